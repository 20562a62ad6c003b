/*
 * Holds the fields of a push message, filled from a string-to-string payload map using the keys
 * type, shimenid, title, opendatetime and pushid. An absent type becomes 0 and every other absent
 * key becomes an empty string.
 */
package jp.gartanix.viewer.data

import android.annotation.SuppressLint
import android.os.Build
import java.io.Serializable

class PushInfo : Serializable {
    /**
     * 種別
     */
    var type: Int = 0

    /**
     * 紙面ID
     */
    var shimenId: String = ""

    /**
     * プッシュタイトル
     */
    var title: String = ""

    /**
     * 公開日時
     */
    var openDateTime: String = ""

    /**
     * プッシュID
     */
    var pushId: String = ""

    /**
     * Map.getOrDefault needs API 24 or later, hence the lint suppression. Both branches give the
     * same result, and API 24 itself takes the manual branch. A type value that is not an integer
     * throws NumberFormatException out of this method.
     */
    @SuppressLint("NewApi")
    fun setInfoData(data: MutableMap<String, String>) {
        // APIが24以下ではgetOrDefaultを使用しない
        if (Build.VERSION.SDK_INT <= 24) {
            var tmpParam: String? = "0"
            if (data.containsKey("type")) tmpParam = data["type"]
            type = tmpParam!!.toInt()
            tmpParam = ""
            if (data.containsKey("shimenid")) tmpParam = data["shimenid"]
            shimenId = tmpParam!!
            tmpParam = ""
            if (data.containsKey("title")) tmpParam = data["title"]
            title = tmpParam!!
            tmpParam = ""
            if (data.containsKey("opendatetime")) tmpParam = data["opendatetime"]
            openDateTime = tmpParam!!
            tmpParam = ""
            if (data.containsKey("pushid")) tmpParam = data["pushid"]
            pushId = tmpParam!!
        } else {
            type = data.getOrDefault("type", "0").toInt()
            shimenId = data.getOrDefault("shimenid", "")
            title = data.getOrDefault("title", "")
            openDateTime = data.getOrDefault("opendatetime", "")
            pushId = data.getOrDefault("pushid", "")
        }
    }
}
