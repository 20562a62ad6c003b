/*
 * Shows the splash layout for two seconds, then routes the user. With auto-login on, it logs in
 * (online through the base login API, or offline against stored credentials) and opens the list
 * screen. Otherwise it opens the agreement screen until agreement is recorded, and the login
 * screen after that. A successful login writes uid, sid and the last-login time before the shimen
 * directory is set up and its data loaded. Failures raise dialogs whose type number picks the
 * follow-up in the click handlers.
 */
package jp.gartanix.viewer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.PushInfo
import jp.gartanix.viewer.listener.APIResponseListenerInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : BaseActivity() {
    /**
     * Bound to the main looper so the delayed routing runs on the UI thread, and kept as a field
     * so onDestroy can cancel it.
     */
    private val handler = Handler(Looper.getMainLooper())

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewNum = Const.SHIMEN_VIEW_NUM_SPLASH
        setContentView(R.layout.activity_splash)
        // The push payload is saved to userSetting only when auto-login is on and checkPushInfo
        // accepts it; otherwise it is dropped.
        var pushInfo: PushInfo? = intent.getSerializableExtra("push_info") as PushInfo?
        if (pushInfo != null && userSetting.autoLogin && checkPushInfo(pushInfo)) {
           userSetting.pushInfo = pushInfo
        }
        startSplashDispDelay()
    }

    /**
     * Type 1 follows every single-button error dialog here, so it drops any held push and falls
     * back to login. Type 2 is the data read error dialog: OK resets the shimen data and opens the
     * list, and a failed reset shows a type 1 dialog, which in turn leads to login.
     */
    override fun onClickPositive(type: Int, itemId: String) {
        super.onClickPositive(type, itemId)
        if (type == 1) {
           userSetting.pushInfo = null
            dispLoginActivity()
        } else if (type == 2) {
            if (shimenSetting.resetShimenData()) {
                dispShimenList()
            } else {
                val title: String = getString(R.string.dialog_title_error)
                val text: String = getString(R.string.dialog_text_data_reset_error)
                showOKAlertDialog(1, "", title, text)
            }
        }
    }

    /**
     * Cancelling the type 2 dialog skips the reset, drops the held push and goes to login.
     */
    override fun onClickNegative(type: Int, itemId: String) {
        super.onClickNegative(type, itemId)
        if (type == 2) {
           userSetting.pushInfo = null
            dispLoginActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left during its delay opens no screen.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Without auto-login, agreement comes first, so a user who has not agreed never reaches the
     * login screen directly.
     */
    private fun startSplashDispDelay() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (userSetting.autoLogin) {
                    callLoginApi()
                } else {
                    if (!userSetting.agree) {
                        dispAgreementActivity()
                    } else {
                        dispLoginActivity()
                    }
                }
            }
        }, 2000)
    }

    private fun callLoginApi() {
        // Offline, login succeeds only when the stored mail and password match and the last login
        // is recent enough; the directory must then exist and the data load before the list opens.
        if (!checkNetworkConnect()) {
            if (userSetting.offlineLogin(userSetting.mail, userSetting.pass)) {
                if (!shimenSetting.setupShimenDir()) {
                    showSystemErrorAlertView(1, "", "1")
                    return
                }
                if (!shimenSetting.loadShimenData()) {
                    showDataReadErrorDialog()
                    return
                }
                dispShimenList()
            } else {
                showNetworkErrorAlertDialog(1, "")
            }
            return
        }
        showProgress()
        callBaseLoginAPI(userSetting.mail, userSetting.pass, object : APIResponseListenerInterface {
            override fun onResponse(body: String) {
                hideProgress()
                try {
                    var jsonObject = JSONObject(body)
                    val rcd: String = jsonObject.getString("rcd")
                    // An rcd of 0 means success. uid comes from the first element of result and
                    // session_id from the top level; a missing key throws JSONException into the
                    // catch below.
                    if (rcd == "0") {
                        val resultArray: JSONArray = jsonObject.getJSONArray("result")
                        val resultObject: JSONObject = resultArray.getJSONObject(0)
                        val uid = resultObject.getString("uid")
                       userSetting.uid = uid
                        val session_id = jsonObject.getString("session_id")
                       userSetting.sid = session_id
                       userSetting.isLogin = true
                       // Null stamps the current time, which later offline logins measure against.
                       userSetting.lastLogin = null
                        if (!shimenSetting.setupShimenDir()) {
                            showSystemErrorAlertView(1, "", "3")
                            return
                        }
                        if (!shimenSetting.loadShimenData()) {
                            showDataReadErrorDialog()
                            return
                        }
                        dispShimenList()
                    } else {
                        val title = getString(R.string.dialog_title_error)
                        val text = getString(R.string.dialog_text_lgoin_error)
                        showOKAlertDialog(1, "", title, text)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val title = getString(R.string.dialog_title_error)
                    val text = getString(R.string.dialog_text_http_status_error)
                    showOKAlertDialog(1, "", title, text)
                }
            }

            override fun onFailure(statusCode: Int, e: Exception?) {
                hideProgress()
                val title = getString(R.string.dialog_title_error)
                val text = getString(R.string.dialog_text_http_status_error)
                showOKAlertDialog(1, "", title, text)
            }
        })
    }

    private fun dispAgreementActivity() {
        val intent = Intent(this, AgreementActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, Const.ACTIVITY_TYPE_AGREEMENT)
        // The splash closes once the next screen starts, so Back does not return to it.
        if (!isFinishing) {
            finish()
        }
    }

    private fun dispLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, Const.ACTIVITY_TYPE_LOGIN)
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * Both buttons are handled above: OK triggers a data reset and Cancel returns to login.
     */
    private fun showDataReadErrorDialog() {
        val title: String = getString(R.string.dialog_title_error)
        val text: String = getString(R.string.dialog_text_data_read_error)
        val okButton: String = getString(R.string.dialog_btn_ok)
        val cancelButton: String = getString(R.string.dialog_btn_cancel)
        showAlertDialog(
            2,
            "",
            title,
            text,
            okButton,
            cancelButton
        )
    }

    private fun dispShimenList() {
        // A free user's uid is non-empty too, so that login is also logged.
        if (userSetting.uid.isNotEmpty()) {
            // イベント送信 ログイン情報
            app.setLogEvent("login", userSetting.uid)
        }
        val intent = Intent(this, ListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, Const.ACTIVITY_TYPE_LIST)
        finish()
    }
}
