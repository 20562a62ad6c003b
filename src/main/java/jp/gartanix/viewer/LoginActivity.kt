/*
 * Drives the login screen: three buttons lead to a credential login, a free login, or a web view
 * for member registration, and every successful login ends in dispShimenList, which opens
 * ListActivity and finishes this screen. Credential login is checked offline against saved
 * userSetting data when checkNetworkConnect fails; otherwise it is posted through callBaseLoginAPI
 * and the JSON reply is parsed. Every login path must run shimenSetting.setupShimenDir before
 * loadShimenData. A failed load raises a type-1 confirm dialog, and its positive button, handled
 * in onClickPositive, resets the data and then proceeds to the list. The soft keyboard is hidden
 * before each button action and on every touch.
 */
package jp.gartanix.viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.databinding.ActivityLoginBinding
import jp.gartanix.viewer.listener.APIResponseListenerInterface

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Cached once in onCreate; closeKeyBoard checks it for null before hiding the keyboard.
     */
    private var inputMethodManager: InputMethodManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // viewNum is shared with BaseActivity; this screen sets it to the login constant first
        // thing in onCreate.
        viewNum = Const.SHIMEN_VIEW_NUM_LOGIN

        this.binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        this.binding.loginLoginBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeKeyBoard()
                // The keyboard is always closed, but the login itself runs only when
                // app.checkTapEvent() returns true; the other two buttons use the same guard.
                if (app.checkTapEvent()) {
                    checkInputParam()
                }
            }
        })

        val res = resources
        // This button is looked up by resource name at runtime instead of through the binding, so
        // a layout without a view of that id simply gets no listener; getIdentifier returns 0 when
        // the id is absent, hence the test for a value above zero.
        val loginRealFreeLoginBtnLayout = res.getIdentifier("loginRealFreeLoginBtnLayout", "id", packageName)
        if (loginRealFreeLoginBtnLayout > 0) {
            val layout: RelativeLayout = findViewById<RelativeLayout>(loginRealFreeLoginBtnLayout)!!
            layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    closeKeyBoard()
                    if (app.checkTapEvent()) {
                        callFreeLoginAPI()
                    }
                }
            })
        }

        this.binding.loginFreeLoginBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeKeyBoard()
                if (app.checkTapEvent()) {
                    // Member registration opens WebViewActivity with disp_type set to
                    // WEB_TYPE_MEMBERREGISTER, and its result is requested under
                    // ACTIVITY_TYPE_WEBVIEW. Unlike the login paths, this screen is not finished
                    // here.
                    val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("disp_type", Const.WEB_TYPE_MEMBERREGISTER)

                    startActivityForResult(intent, Const.ACTIVITY_TYPE_WEBVIEW)
                }
            }
        })

        val placeName = "iwate"
        // With placeName fixed to "iwate", only userSetting.autoLogin decides whether the saved
        // mail and password are refilled and the switch is turned on.
        if (placeName != "sanyo" && userSetting.autoLogin) {
            this.binding.loginMailEditText.setText(userSetting.mail)
            this.binding.loginPassEditText.setText(userSetting.pass)
            this.binding.loginAutoLoginSwitch.isChecked = true
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs for every touch on the window, then hands the event on unchanged, so views still
        // receive it.
        closeKeyBoard()
        return super.dispatchTouchEvent(ev)
    }

    override fun onClickPositive(type: Int, itemId: String) {
        super.onClickPositive(type, itemId)

        // Type 1 comes only from showDataReadErrorDialog. A successful reset goes on to the list,
        // and a failed reset shows a plain type-0 error alert instead. Other types get only the
        // BaseActivity handling.
        when (type) {
            1 -> {
                // 紙面データをリセット
                if (shimenSetting.resetShimenData()) {
                    dispShimenList()
                } else {
                    val title = getString(R.string.dialog_title_error)
                    val message = getString(R.string.dialog_text_data_reset_error)
                    showOKAlertDialog(0, "", title, message)
                }
            }
        }
    }

    /**
     * キーボードを閉じる
     */
    private fun closeKeyBoard() {
        if (inputMethodManager != null) {
            // hideSoftInputFromWindow uses the base layout's window token. Moving focus to that
            // layout afterward pulls focus away from the text fields.
            inputMethodManager!!.hideSoftInputFromWindow(this.binding.loginBaseLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
        this.binding.loginBaseLayout.requestFocus()
    }

    /**
     * 入力内容でログインする
     */
    private fun checkInputParam() {
        callLoginAPI()
    }

    /**
     * ログイン API
     */
    private fun callLoginAPI() {
        // Offline, the typed mail and password are checked by userSetting.offlineLogin. On a
        // match, the auto-login choice is saved and the stored data is prepared and loaded. On a
        // mismatch, a network error dialog is shown. Either way the method returns before any
        // request is sent.
        if (!checkNetworkConnect()) {
            // オフラインログインを試す
            if (userSetting.offlineLogin(this.binding.loginMailEditText.text.toString(), this.binding.loginPassEditText.text.toString())) {
                userSetting.autoLogin = this.binding.loginAutoLoginSwitch.isChecked
                // Each login path passes its own code to showSystemErrorAlertView, so this offline
                // failure is told apart from the free-login ("2") and online ("3") failures.
                if (!shimenSetting.setupShimenDir()) {
                    showSystemErrorAlertView(0, "", "1")
                    return
                }
                if (!shimenSetting.loadShimenData()) {
                    showDataReadErrorDialog()
                    return
                }
                dispShimenList()
            } else {
                showNetworkErrorAlertDialog(0, "")
            }
            return
        }
        // Both callbacks call hideProgress first, so the spinner is cleared on every outcome.
        showProgress()
        callBaseLoginAPI(
            this.binding.loginMailEditText.text.toString(),
            this.binding.loginPassEditText.text.toString(),
            object : APIResponseListenerInterface {
                override fun onResponse(body: String) {
                    hideProgress()

                    try {
                        val rootObject = JSONObject(body)
                        val rcd = rootObject.getString("rcd")

                        // Only an rcd of "0" counts as success. Any other value shows the login
                        // error dialog.
                        if (rcd == "0") {
                            // Userオブジェクト
                            val userArray = rootObject.getJSONArray("result")
                            // The uid is read from the first element of "result", while session_id
                            // sits at the root. An empty array or a missing key throws
                            // JSONException and ends in the same HTTP error dialog as onFailure.
                            val userObject = userArray.getJSONObject(0)
                            val uid = userObject.getString("uid")
                            userSetting.uid = uid
                            // The mail and password are read from the fields when the response
                            // arrives, not when the button was tapped.
                            userSetting.mail = this@LoginActivity.binding.loginMailEditText.text.toString()
                            userSetting.pass = this@LoginActivity.binding.loginPassEditText.text.toString()
                            val session_id = rootObject.getString("session_id")
                            userSetting.sid = session_id
                            userSetting.isLogin = true
                            userSetting.autoLogin = this@LoginActivity.binding.loginAutoLoginSwitch.isChecked
                            userSetting.lastLogin = null
                            if (!shimenSetting.setupShimenDir()) {
                                showSystemErrorAlertView(0, "", "3")
                                return
                            }
                            if (!shimenSetting.loadShimenData()) {
                                showDataReadErrorDialog()
                                return
                            }
                            dispShimenList()
                        } else {
                            val title = getString(R.string.dialog_title_error)
                            val message = getString(R.string.dialog_text_lgoin_error)
                            showOKAlertDialog(0, "", title, message)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val title = getString(R.string.dialog_title_error)
                        val message = getString(R.string.dialog_text_http_status_error)
                        showOKAlertDialog(0, "", title, message)
                    }
                }

                // statusCode and e are not inspected. Every transport failure gets the same
                // dialog.
                override fun onFailure(statusCode: Int, e: Exception?) {
                    hideProgress()
                    val title = getString(R.string.dialog_title_error)
                    val message = getString(R.string.dialog_text_http_status_error)
                    showOKAlertDialog(0, "", title, message)
                }
            }
        )
    }

    /**
     * フリーログイン API
     */
    private fun callFreeLoginAPI() {
        if (!checkNetworkConnect()) {
            showNetworkErrorAlertDialog(0, "")
            return
        }

        showProgress()

        // The stored sid is sent only when both the saved mail and the saved password are empty.
        // If the saved mail is non-empty, an empty sid is posted even if a session exists.
        var sendSid = ""
        if (userSetting.mail == "" && userSetting.pass == "") {
            sendSid = userSetting.sid
        }
        // The request is posted to API_BASE_URL + "freeLogin", with sendSid as the session and
        // null as the third argument.
        callBasePostAPI(App.API_BASE_URL + "freeLogin", sendSid, null, object : APIResponseListenerInterface {
            override fun onResponse(body: String) {
                hideProgress()
                try {
                    val rootObject = JSONObject(body)
                    val rcd = rootObject.getString("rcd")
                    if (rcd == "0") {
                        val session_id = rootObject.getString("session_id")
                        // The new session is handed to userSetting.freeLogin; no uid is read from
                        // this reply.
                        userSetting.freeLogin(session_id)
                        if (!shimenSetting.setupShimenDir()) {
                            showSystemErrorAlertView(0, "", "2")
                            return
                        }
                        if (!shimenSetting.loadShimenData()) {
                            showDataReadErrorDialog()
                            return
                        }
                        dispShimenList()
                    } else {
                        // エラー
                        val title = getString(R.string.dialog_title_error)
                        val message = getString(R.string.dialog_text_http_status_error)
                        showOKAlertDialog(0, "", title, message)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val title = getString(R.string.dialog_title_error)
                    val message = getString(R.string.dialog_text_http_status_error)
                    showOKAlertDialog(0, "", title, message)
                }
            }

            override fun onFailure(statusCode: Int, e: Exception?) {
                hideProgress()
                val title = getString(R.string.dialog_title_error)
                val message = getString(R.string.dialog_text_http_status_error)
                showOKAlertDialog(0, "", title, message)
            }
        })
    }

    /**
     * データ削除の確認アラート
     */
    private fun showDataReadErrorDialog() {
        val title = getString(R.string.dialog_title_error)
        val message = getString(R.string.dialog_text_data_read_error)
        val ok_button = getString(R.string.dialog_btn_ok)
        val cancel_button = getString(R.string.dialog_btn_cancel)
        // Type 1 ties this dialog to the reset branch in onClickPositive; the cancel button leads
        // to no handling on this screen.
        showAlertDialog(1, "", title, message, ok_button, cancel_button)
    }

    /**
     * 紙面一覧に遷移
     */
    private fun dispShimenList() {
        // The login event is logged only when a uid is stored, and the uid is passed along with
        // it.
        if (userSetting.uid.length > 0) {
            app.setLogEvent("login", userSetting.uid)
        }

        val intent = Intent(this, ListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, Const.ACTIVITY_TYPE_LIST)
        // The list is started with CLEAR_TOP and this activity is finished right away, so going
        // back from the list does not return here.
        finish()
    }
}
