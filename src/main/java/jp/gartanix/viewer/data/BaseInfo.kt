/*
 * Base for the data classes, offering JSON getters that print the stack trace and return a default
 * instead of throwing when a key is missing or has the wrong type.
 */
package jp.gartanix.viewer.data

import org.json.JSONException
import org.json.JSONObject

open class BaseInfo {
    /**
     * JSONObjectから文字列を取り出す。エラーの場合は空文字を返す
     */
    fun getInfoString(json: JSONObject,param: String): String {
        try {
            return json.getString(param)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as an int.
     */
    fun getInfoInt(json: JSONObject,param: String): Int {
        var retInt = 0
        try {
            retInt = json.getInt(param)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        return retInt
    }

    /**
     * JSONObjectから真偽値を取り出す。エラーの場合はfalseを返す
     */
    fun getInfoBool(json: JSONObject,param: String): Boolean {
        var retBool = false
        try {
            retBool = json.getBoolean(param)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        return retBool
    }
}
