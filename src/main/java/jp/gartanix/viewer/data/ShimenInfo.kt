/*
 * Holds one page entry. setInfoData fills the fields from a list JSON object. The per-page methods
 * and properties parse the raw `json` string again on every call. Parse failures are printed, not
 * thrown, and fall back to "", 0 or an unchanged date.
 */
package jp.gartanix.viewer.data

import java.io.Serializable
import java.util.Date
import jp.gartanix.viewer.Utility
import org.json.JSONObject

class ShimenInfo : BaseInfo(), Serializable {
    var date: Date? = null
    var shimenId: String = ""
    var title: String = ""
    var url: String = ""
    var thumbnailUrl: String = ""
    var json: String = ""
    var openDateTime: String = ""
    var ppkbn: String = ""
        get() = field ?: ""
    var sign: String = ""

    companion object {
        private const val serialVersionUID = 3316448451130197259L
    }

    fun setInfoData(jsonObject: JSONObject) {
        shimenId = getInfoString(jsonObject, "shimen")
        val dateString = getInfoString(jsonObject, "date")
        // The list feed writes dates as year年month月day日, while setJsonDate reads `json` in slash
        // form, so the two paths need different patterns.
        date = Utility.convertStringToDate(dateString, "yyyy年MM月dd日")
        title = getInfoString(jsonObject, "title")
        url = getInfoString(jsonObject, "url")
        thumbnailUrl = getInfoString(jsonObject, "thumbnail")
        openDateTime = getInfoString(jsonObject, "opendatetime")
        ppkbn = getInfoString(jsonObject, "ppkbn")
    }

    /**
     * Takes the text after the last slash of thumbnailUrl, drops any query part and adds
     * openDateTime in front. For example, "a/b.jpg?x=1" with openDateTime "T" gives "T_b.jpg". A
     * URL with no slash gives "".
     */
    val thumbFileName: String
        get() {
            var fileName = ""
            val lastIndex = thumbnailUrl.lastIndexOf("/")
            if (lastIndex != -1) {
                val str = thumbnailUrl.substring(lastIndex + 1)
                val strArray = str.split("?")
                fileName = "${openDateTime}_${strArray[0]}"
            }
            return fileName
        }

    /**
     * Reads the "page" count from `json`. If `json` is empty, malformed or has no "page" key, the
     * result is 0.
     */
    val totalPage: Int get() {
        try {
            val rootObject = JSONObject(json)
            return rootObject.getInt("page")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Scans the whole "pagelist" for an entry whose "num" equals page, without stopping early. If
     * several entries match, the last one's "ver" wins. No match gives "".
     */
    fun getPageVersion(page: Int): String {
        var version = ""

        try {
            val rootObject = JSONObject(json)
            val arrayPageList = rootObject.getJSONArray("pagelist")
            val count = arrayPageList.length()
            for (i in 0 until count) {
                val objectPageList = arrayPageList.getJSONObject(i)
                if (objectPageList.getInt("num") == page) {
                    version = getInfoString(objectPageList, "ver")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }

    /**
     * Uses the same scan as getPageVersion, but reads "name" instead. The last matching entry
     * wins, and no match or a parse error gives "".
     */
    fun getPageName(page: Int): String {
        var name = ""
        try {
            val rootObject = JSONObject(json)
            val arrayPageList = rootObject.getJSONArray("pagelist")
            val count = arrayPageList.length()
            for (i in 0 until count) {
                val objectPageList = arrayPageList.getJSONObject(i)
                if (objectPageList.getInt("num") == page) {
                    name = getInfoString(objectPageList, "name")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return name
    }

    /**
     * Overwrites date from the "date" key inside `json`. If `json` cannot be parsed, date keeps
     * its previous value.
     */
    fun setJsonDate() {
        try {
            val rootObject = JSONObject(json)
            val dateString = rootObject.getString("date")
            date = Utility.convertStringToDate(dateString, "yyyy/MM/dd")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
