/*
 * Holds the app's update rules read from a server JSON response and decides whether an update is
 * required or only suggested. setInfoData must run first; until then every version field stays
 * "0". checkAppUpdate compares the device SDK and App.APP_VERSION against the required values.
 * checkConfirmAppUpdate does the same against the recommended values, and also against the version
 * the user has already confirmed in UserSetting. Both share checkVersion and return false if
 * parsing throws.
 */
package jp.gartanix.viewer.data

import android.os.Build
import jp.gartanix.viewer.App
import jp.gartanix.viewer.UserSetting
import jp.gartanix.viewer.listener.APIResponseListenerInterface
import org.json.JSONException
import org.json.JSONObject

/**
 * アプリの更新状態給維持するクラス
 * バージョンの強制、推奨を判断する
 */
class AppInfo() : BaseInfo(){
    var mustVersion: String = "0"
    var mustSDKVersion: String = "0"
    var newVersion: String = "0"
    var newSDKVersion: String = "0"
    var url: String = ""
    var body: String = ""

    /**
     * バージョン情報をセット
     */
    @Throws(JSONException::class)
    fun setInfoData(json: JSONObject) {
        if (json.has("app_info")) {
            val jsonSub = json.getJSONObject("app_info")
            if (jsonSub.has("android")) {
                val jsonAndroid = jsonSub.getJSONObject("android")
                mustVersion = getInfoString(jsonAndroid,"must_version")
                mustSDKVersion = getInfoString(jsonAndroid,"must_sdk_version")
                newVersion = getInfoString(jsonAndroid,"new_version")
                newSDKVersion = getInfoString(jsonAndroid,"new_sdk_version")
                url = getInfoString(jsonAndroid,"url")
            }
        }
    }

    fun checkAppUpdate(): Boolean {
        var isResult = false
        try {
            // 最低必用バージョンの判定
            if (checkVersion(Build.VERSION.SDK_INT.toString(),mustSDKVersion)) {
                if (!checkVersion(App.APP_VERSION,mustVersion)) {
                    isResult = true
                }
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
        return isResult

    }

    fun checkConfirmAppUpdate(): Boolean {
        var isResult = false
        try {
            // バージョン確認済みがでないか
            if (!checkVersion(UserSetting.getInstance().confirmedVersion,newVersion)) {
                // 推奨バージョンの判定
                if (checkVersion(Build.VERSION.SDK_INT.toString(),newSDKVersion)) {
                    if (!checkVersion(App.APP_VERSION,newVersion)) {
                        isResult = true
                    }
                }
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
        return isResult
    }

    /**
     * 現在のバージョンと判定バージョンを引数とし、判定バージョンを満たしているかの結果を取る
     */
    private fun checkVersion(now: String,target: String) : Boolean {
        // Compares dot-separated segments as integers, and missing segments count as 0. "1.2" vs
        // "1.2.0" gives true, "2.0" vs "1.9.9" stops at 2>1 and gives true, and "1.2.0" vs "1.10"
        // gives false at 2<10. A non-numeric segment throws NumberFormatException to the caller.
        val list = now.split(".")
        val listNew = target.split(".")
        val checkSize = if (list.size > listNew.size) list.size else listNew.size

        for (index in 0 until checkSize) {
            // 端末のバージョン値
            val value: Int = if (list.size > index) {
                list[index].toInt()
            } else {
                0
            }
            val newVal = if (listNew.size > index) {
                listNew[index].toInt()
            } else {
                0
            }
            if (value > newVal) {
                break
            } else if (value < newVal) {
                return false
            }
        }
        return true
    }

    /**
     * @see APIResponseListenerInterface
     */
    var listener: APIResponseListenerInterface? = null
}
