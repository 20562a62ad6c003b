/*
 * Holds one push notice read from a JSON object. The notice's date is taken from the push id
 * instead of a separate date field.
 */
package jp.gartanix.viewer.data

import java.io.Serializable
import java.util.Date
import jp.gartanix.viewer.Utility
import org.json.JSONObject

class SokuhouInfo : BaseInfo(), Serializable {
    var pushId = ""
    var dataType = 0
    var date: Date? = null
    var title = ""
    var text = ""
    var url = ""

    fun setInfoData(jsonObject: JSONObject) {
        pushId = getInfoString(jsonObject, "pushid")
        dataType = getInfoInt(jsonObject, "data_type")
        title = getInfoString(jsonObject, "title")
        text = getInfoString(jsonObject, "text")
        url = getInfoString(jsonObject, "url")
        // The first 14 characters of the push id hold its timestamp
        if (pushId.length >= 14) {
            val dateString = pushId.substring(0, 14)
            date = Utility.convertStringToDate(dateString, "yyyyMMddHHmmss")
        }
    }
}
