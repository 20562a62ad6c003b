/*
 * Holds one area's id, name and display flag taken from a JSON object, with a fixed
 * serialVersionUID for serialized instances.
 */
package jp.gartanix.viewer.data

import java.io.Serializable
import org.json.JSONObject

class AreaInfo : BaseInfo(), Serializable {

    companion object {
        private const val serialVersionUID: Long = 9133609823281348192L
    }

    var areaId: String = ""
    var name: String = ""
    var dispFlg: Boolean = false // true:表示対象

    /**
     * Missing keys fall back to "" and false.
     */
    fun setInfoData(json: JSONObject) {
        areaId = getInfoString(json,"area_id")
        name = getInfoString(json,"name")
        dispFlg = getInfoBool(json,"disp_flg")
    }

}
