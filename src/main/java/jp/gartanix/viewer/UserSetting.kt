/*
 * Holds the user's state as a lazily created singleton. Credentials, ids, consent, the auto-login
 * flag and the last-login time persist in the private SharedPreferences file shimenviewer.
 * pushToken, endpointArn, pushInfo and isLogin live only in memory and reset with the process.
 * Reads return an empty string or false for an absent key, and writes use apply, so they are
 * queued asynchronously. offlineLogin, freeLogin and logout combine these properties to decide or
 * reset the login state.
 */
package jp.gartanix.viewer

import android.content.Context
import android.content.SharedPreferences

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import jp.gartanix.viewer.data.PushInfo

class UserSetting {
    private val preferenceKeyUid: String = "uid"
    private val preferenceKeyMail: String = "mail"
    private val preferenceKeyPass: String = "pass"
    private val preferenceKeySid: String = "sid"
    private val preferenceKeyAutologin: String = "autologin"
    private val preferenceKeyAgree: String = "agree"
    private val preferenceKeyLastlogin: String = "lastlogin"
    private val preferenceKeyAppsyncId: String = "appsync_id"
    private val preferenceKeyConfirmedVersion: String = "confirmed_version"

    var pushToken: String = ""
    var endpointArn:String = ""

    companion object {
        private var instance: UserSetting? = null
        fun getInstance(): UserSetting {
            if (instance == null) {
                instance = UserSetting()
            }
            return instance!!
        }
    }

    /**
     * Taken from App.instance at construction, so getInstance must not run before that instance
     * exists, or the !! throws.
     */
    private var context: Context? = App.instance!!.applicationContext
    var pushInfo:PushInfo? = null
    var isLogin = false

    var uid: String
        get() = getPreferenceString(preferenceKeyUid)
        set(value) {
           setPreferenceString(preferenceKeyUid, value)
        }

    var mail: String
        get() = getPreferenceString(preferenceKeyMail)
        set(value) {
            setPreferenceString(preferenceKeyMail, value)
        }

    var pass: String
        get() = getPreferenceString(preferenceKeyPass)
        set(value) {
            setPreferenceString(preferenceKeyPass, value)
        }

    var autoLogin: Boolean
        get() = if ("iwate" == "sanyo") {
            mail.isNotEmpty() && pass.isNotEmpty()
        } else {
            getPreferenceBool(preferenceKeyAutologin)
        }
        set(value) {
            setPreferenceBool(preferenceKeyAutologin, value)
        }

    var agree: Boolean
        get() = getPreferenceBool(preferenceKeyAgree)
        set(value) {
            setPreferenceBool(preferenceKeyAgree, value)
        }

    var lastLogin: Date?
        get() {
            var calendar: Calendar = Calendar.getInstance()
            // An absent key defaults to now, so this getter never returns null, and a never-stored
            // time reads as a fresh login.
            calendar.timeInMillis = getPrefernce().getLong(preferenceKeyLastlogin, Date().time)
            val tz: TimeZone = TimeZone.getDefault()
            // Setting the zone to the default's own ID leaves the instant, and so the returned
            // Date, unchanged.
            calendar.timeZone = TimeZone.getTimeZone(tz.getID()) // タイムゾーンを指定
            return calendar.time
        }
        set(value) {
            // A free user never records a last-login time. Assigning null records the current
            // moment rather than clearing it.
            if (isFreeLogin()){
                return
            }
            val preferences = getPrefernce()
            if (value != null) {
                preferences.edit().putLong(preferenceKeyLastlogin, value.time).apply()
            } else {
                preferences.edit().putLong(preferenceKeyLastlogin, Date().time).apply()
            }
        }

    var appSyncId: String
        get() = getPreferenceString(preferenceKeyAppsyncId)
        set(value) {
            setPreferenceString(preferenceKeyAppsyncId, value)
        }

    var confirmedVersion: String
        get() {
            // Callers never see an empty string; an unset version comes back as 0.
            var value:String = getPreferenceString(preferenceKeyConfirmedVersion)
            if (value.isEmpty()) {
                value = "0"
            }
            return value
        }
        set(value) {
            setPreferenceString(preferenceKeyConfirmedVersion, value)
        }

    var sid: String
        get() = getPreferenceString(preferenceKeySid)
        set(value) {
            setPreferenceString(preferenceKeySid, value)
        }

    private fun getPrefernce(): SharedPreferences {
        return context!!.getSharedPreferences("shimenviewer", Context.MODE_PRIVATE)
    }

    private fun getPreferenceString(key: String): String {
        return getPrefernce().getString(key, "")!!
    }

    /**
     * Null is stored as an empty string, matching what the getter returns for a missing key.
     */
    private fun setPreferenceString(key: String, value: String?) {
        var _value = ""
        if (value != null) {
            _value = value
        }
        val prefs = getPrefernce().edit()
        prefs.putString(key, _value)
        prefs.apply()
    }

    private fun getPreferenceBool(key: String): Boolean {
        return getPrefernce().getBoolean(key, false)
    }

    private fun setPreferenceBool(key: String, value: Boolean) {
        val prefs = getPrefernce().edit()
        prefs.putBoolean(key, value)
        prefs.apply()
    }

    /**
     * Both arguments must be non-empty and equal the stored mail and password. The age is then
     * compared in seconds against Const.OFFLINE_LOGIN_INTERVAL_TIME: a login stamped 3600000 ms
     * ago gives diff 3600, which is accepted when the limit is at least 3600.
     */
    fun offlineLogin(_mail: String, _pass:String): Boolean {
        if (_mail.isNotEmpty() && _pass.isNotEmpty()) {
            if (mail == _mail && pass == _pass && lastLogin != null) {
                // 24時間以内ならTRUE
                val time: Long = Date().time
                val lastLoginTime: Long = lastLogin!!.time
                val diff: Long = (time - lastLoginTime) / 1000
                return diff <= Const.OFFLINE_LOGIN_INTERVAL_TIME
            }
        }
        return false
    }

    fun freeLogin(_sid:String) {
        // The fixed uid free_user is what isFreeLogin tests. Turning auto-login off sends the next
        // splash to agreement or login.
        uid = "free_user"
        mail = ""
        pass = ""
        sid = _sid
        isLogin = false
        autoLogin = false
    }

    fun isFreeLogin():Boolean {
        return uid == "free_user"
    }

    /**
     * Clears the password but keeps the mail, disables auto-login, optionally clears the session
     * id, then resets the shimen data through ShimenSetting.
     */
    fun logout(sidClear: Boolean) {
        if ("iwate" == "sanyo") {
            this.mail = ""
            this.pass = ""
        }
        this.pass = ""
        autoLogin = false
        isLogin = false
        if (sidClear) {
            sid = ""
        }
       ShimenSetting.getInstance().initShimenData()
    }
}
