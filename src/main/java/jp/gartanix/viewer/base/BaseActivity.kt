/*
 * Serves as the shared base for the app's screens: it tracks the front activity, clears the badge
 * and notifications on resume, builds toolbars and the title, shows a blocking progress overlay,
 * and keeps at most one tracked alert dialog. Every API call goes through callBasePostAPI on a
 * single OkHttp client. That method hands results back on the main thread and retries once through
 * autoReLogin when the session has expired. It also diverts responses to the app-update dialogs,
 * parking the listener in appInfo until the user answers or returns from the store. Moves between
 * screens travel as result intents carrying check_base_flag plus logout_flag, dist_list_flag or
 * push_shimen_info, which onActivityResult passes on by finishing each screen in turn.
 */
package jp.gartanix.viewer.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

import jp.gartanix.viewer.App
import jp.gartanix.viewer.Const
import jp.gartanix.viewer.ListActivity
import jp.gartanix.viewer.LoginActivity
import jp.gartanix.viewer.R
import jp.gartanix.viewer.ShimenSetting
import jp.gartanix.viewer.SokuhouTextActivity
import jp.gartanix.viewer.UserSetting
import jp.gartanix.viewer.Utility
import jp.gartanix.viewer.WebViewActivity
import jp.gartanix.viewer.aws.AWSRegistration
import jp.gartanix.viewer.data.AppInfo
import jp.gartanix.viewer.data.PushInfo
import jp.gartanix.viewer.data.SearchInfo
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.data.SokuhouInfo
import jp.gartanix.viewer.databinding.ViewProgressBinding
import jp.gartanix.viewer.fragment.AlertDialogFragment
import jp.gartanix.viewer.listener.APIResponseListenerInterface

import me.leolin.shortcutbadger.ShortcutBadger

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the dialog click callbacks, so every AlertDialogFragment shown from here reports back
 * to onClickPositive or onClickNegative with the type and itemId it was given.
 */
open class BaseActivity : AppCompatActivity(), AlertDialogFragment.AlertDialogOnClickListener {
    /**
     * Taken from App.instance when the activity is constructed; the !! throws if the application
     * object has not set its instance yet.
     */
    var app: App = App.instance!!
    var userSetting: UserSetting = UserSetting.getInstance()
    var shimenSetting: ShimenSetting = ShimenSetting.getInstance()
    /**
     * Prefixes the code in showSystemErrorAlertView and stays at SHIMEN_VIEW_NUM_NONE unless a
     * caller changes this public var.
     */
    var viewNum = Const.SHIMEN_VIEW_NUM_NONE
    /**
     * Created on the first API call and reused by all later calls from this activity; onDestroy
     * cancels whatever it still has queued or running.
     */
    private var httpClient: OkHttpClient? = null
    /**
     * The one dialog this activity tracks. showAlertDialog sets it, and the click callbacks and
     * dispPushView clear it; it is what keeps dialogs from stacking.
     */
    private var alertDialogFragment: AlertDialogFragment? = null
    /**
     * Holds an update-check result with the listener and body of the response it interrupted, so
     * that listener can be resumed once the update dialog or the store visit ends.
     */
    internal var appInfo: AppInfo? = null
    /**
     * Bound to the main looper in onCreate; while it is null, every post through it is skipped
     * without error.
     */
    var mainHandler: Handler? = null
    /**
     * Set while an automatic re-login is running, so a second expired-session reply shows the
     * session error instead of starting another re-login.
     */
    var autoLoginFlag = false

    /**
     * Non-null while the progress overlay is attached; dispatchKeyEvent reads it to swallow the
     * back key.
     */
    private var progressBinding: ViewProgressBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainHandler = Handler(mainLooper)

        // After recreation the fragment manager restores a dialog shown under the shimen_dialog
        // tag. This new instance starts with alertDialogFragment and appInfo both null, so the
        // restored dialog is dismissed rather than left untracked.
        if (savedInstanceState != null) {
            val fragment = supportFragmentManager.findFragmentByTag("shimen_dialog")
            if (fragment != null) {
                (fragment as AlertDialogFragment).dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // activeFlag and nowActivity tell App-level code which screen is in front. onPause clears
        // only the flag, so nowActivity keeps pointing at the last resumed activity.
        App.activeFlag = true
        App.nowActivity = this

        // Resuming any screen resets the launcher badge to zero and removes all of the app's
        // notifications.
        ShortcutBadger.applyCount(applicationContext, 0)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    override fun onPause() {
        super.onPause()
        App.activeFlag = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled calls still reach onFailure, where the Canceled message check keeps them from
        // the listener.
        httpClient?.dispatcher?.cancelAll()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A push tapped while this activity already exists arrives here. It is used only for a
        // logged-in user and a PushInfo that passes checkPushInfo, and it is stored in userSetting
        // before dispPushView reads it back.
        if (intent != null && intent.extras != null && intent.hasExtra("push_info")) {
            val pushInfo = intent.getSerializableExtra("push_info") as PushInfo

            if (userSetting.isLogin && checkPushInfo(pushInfo)) {
                userSetting.pushInfo = pushInfo
                dispPushView()
            }
        }
    }

    /**
     * color must hold an Int when non-null, or the cast throws; null falls back to
     * R.color.enable_btn. The back arrow is tinted SRC_ATOP through BlendModeColorFilter on API 29
     * and later, and through the PorterDuff call below that.
     */
    fun setToolBar(toolbar: Toolbar, title: String, color: Any?) {
        toolbar.setTitle(title)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(true)

        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.org_abc_back_material, theme)
        if (color != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable?.colorFilter = BlendModeColorFilter(color as Int, BlendMode.SRC_ATOP)
            } else {
                drawable?.setColorFilter(color as Int, PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable?.colorFilter = BlendModeColorFilter(ContextCompat.getColor(this, R.color.enable_btn), BlendMode.SRC_ATOP)
            } else {
                drawable?.setColorFilter(ContextCompat.getColor(this, R.color.enable_btn), PorterDuff.Mode.SRC_ATOP)
            }
        }

        supportActionBar?.setHomeAsUpIndicator(drawable)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    fun initTitleLayout(titleLayout: RelativeLayout) {
        // Only TYPE1 reveals the layout; other types keep whatever visibility the layout file
        // gives it.
        if (App.SHIMEN_TITLE_DISP_TYPE == Const.SHIMEN_TITLE_DISP_TYPE1) {
            titleLayout.visibility = View.VISIBLE
        }
    }

    /**
     * For TYPE1 the formatted date and the title are joined with a space into the custom title
     * view. Other types put the title in the toolbar and the date in its subtitle.
     */
    fun setShimenTitleDate(baseToolbar: Toolbar, shimenTitleTextView: TextView, title: String, openDate: Date?) {
        var titleDateFormat = "yyyy/MM/dd"
        if ("iwate" == "toonippo") titleDateFormat = "yyyy年MM月dd日"
        val shimenDate = Utility.convertDateToString(openDate, titleDateFormat)

        if (App.SHIMEN_TITLE_DISP_TYPE == Const.SHIMEN_TITLE_DISP_TYPE1) {
            val shimenTitle = "$shimenDate $title"
            // The width is zero until the view has been laid out, so the measuring waits for the
            // first global layout and then removes its listener so it runs only once.
            if (shimenTitleTextView.width > 0) {
                adjustShimenTitleDate(shimenTitleTextView, shimenTitle)
            } else {
                val vto = shimenTitleTextView.viewTreeObserver
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        adjustShimenTitleDate(shimenTitleTextView, shimenTitle)
                        shimenTitleTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        } else {
            baseToolbar.title = title
            baseToolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.subtitle))
            baseToolbar.subtitle = shimenDate
        }
    }

    /**
     * Centres the text only if it fits with 72dp kept clear on each side. For example, at 3x
     * density 72dp is 216px, so a 1080px view centres titles up to 648px wide. Longer titles get a
     * 216px left padding and start alignment.
     */
    fun adjustShimenTitleDate(shimenTitleTextView: TextView, shimenTitle: String) {
        // Only the text size is copied from the view, so the measured width uses Paint's default
        // typeface.
        val paint = Paint()
        paint.textSize = shimenTitleTextView.textSize
        val titleWidth = paint.measureText(shimenTitle)
        val marginSide = getDpPixcel(72)
        if (shimenTitleTextView.width >= titleWidth + marginSide * 2) {
            shimenTitleTextView.gravity = Gravity.CENTER
        } else {
            shimenTitleTextView.setPadding(marginSide, 0, 0, 0)
            shimenTitleTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        shimenTitleTextView.text = shimenTitle
    }

    /**
     * Up navigation finishes the screen, and every item is reported as handled, so a subclass must
     * deal with its own items itself rather than rely on a false return here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return true
    }

    override fun dispatchKeyEvent(event: KeyEvent?) : Boolean {
        // Block the back key while the progress view is shown
        if (progressBinding != null && event != null) {
            // Only the press is consumed; the back key's release still goes to super.
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * With API 29 and later, the active network counts only if it offers cellular, Wi-Fi or
     * Ethernet transport. Older versions rely on NetworkInfo.isConnected. No active network gives
     * false either way.
     */
    fun checkNetworkConnect(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            return if (networkCapabilities != null) {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } else {
                false
            }
        } else {
            val networkInfo = cm.activeNetworkInfo
            return if (networkInfo != null) {
                networkInfo.isConnected
            } else {
                false
            }
        }
    }

    @JvmOverloads
    fun showProgress(message: String = "通信中...") {
        hideProgress()
        mainHandler?.post {
            val content = findViewById<ViewGroup>(android.R.id.content)!!
            progressBinding = ViewProgressBinding.bind(View.inflate(this, R.layout.view_progress, null))
            // Returning true consumes every touch, so taps do not reach the screen under the
            // overlay.
            progressBinding?.root?.setOnTouchListener(View.OnTouchListener { v, event -> true })
            progressBinding?.viewProgressTextView?.text = message
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The overlay is added over android.R.id.content at full size.
            content.addView(progressBinding!!.root, lp)
        }
    }

    /**
     * Posted rather than run directly, so it is safe to call from OkHttp's background threads.
     * Nulling progressBinding lets the back key through again.
     */
    fun hideProgress() {
        mainHandler?.post {
            if (progressBinding != null) {
                val content = findViewById<ViewGroup>(android.R.id.content)!!
                content.removeView(progressBinding!!.root)
                progressBinding = null
            }
        }
    }

    /**
     * Runs on the main thread via mainHandler. Only a tracked dialog that is currently showing
     * gets replaced. The arguments travel in a Bundle, negativeMessage is left out when null, and
     * the shimen_dialog tag is what onCreate looks for after recreation.
     */
    fun showAlertDialog(type: Int, itemId: String, title: String, message: String, positiveMessage: String, negativeMessage: String?) {
        mainHandler?.post {
            if (alertDialogFragment != null) {
                // A dialog that exists but is not showing blocks a new one
                if (alertDialogFragment?.dialog == null) return@post
                if (!alertDialogFragment!!.dialog!!.isShowing) return@post
                alertDialogFragment?.dismiss()
                alertDialogFragment = null
            }

            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("itemId", itemId)
            bundle.putString("title", title)
            bundle.putString("message", message)
            bundle.putString("positiveMessage", positiveMessage)
            if (negativeMessage != null) {
                bundle.putString("negativeMessage", negativeMessage)
            }

            alertDialogFragment = AlertDialogFragment()
            alertDialogFragment?.arguments = bundle
            alertDialogFragment?.show(supportFragmentManager, "shimen_dialog")
        }
    }

    /**
     * Clears the tracked dialog first so the next showAlertDialog is not blocked. Session and sign
     * errors go to login. The other two types resume or redirect the call held in appInfo.
     */
    override fun onClickPositive(type: Int, itemId: String) {
        alertDialogFragment = null

        when (type) {
            Const.DIALOG_TYPE_SESSION_ERROR -> dispBaseLoginActivity()
            Const.DIALOG_TYPE_SIGN_ERROR -> dispBaseLoginActivity()
            // Opens the store link and waits for onActivityResult. If no activity can handle the
            // URL, the interrupted call continues at once, as if the dialog had not appeared.
            Const.DIALOG_TYPE_APP_UPDATE -> try {
                val uri = Uri.parse(appInfo!!.url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivityForResult(intent, Const.ACTIVITY_TYPE_APP_STORE)
            } catch (e: Exception) {
                e.printStackTrace()

                appInfo!!.listener!!.onResponse(appInfo!!.body)
                appInfo = null
            }
            Const.DIALOG_TYPE_CONFIRM_APP_UPDATE -> {
                // The positive button of this dialog carries the do-not-show text: it records
                // newVersion as confirmedVersion and hands the original body to the waiting
                // listener.
                userSetting.confirmedVersion = appInfo!!.newVersion
                appInfo!!.listener!!.onResponse(appInfo!!.body)
                appInfo = null
            }
        }
    }

    /**
     * For the confirm-update dialog, the negative button carries the OK text and opens the store
     * the same way APP_UPDATE does. For every other type, it only clears the tracked dialog.
     */
    override fun onClickNegative(type: Int, itemId: String) {
        alertDialogFragment = null
        if (type == Const.DIALOG_TYPE_CONFIRM_APP_UPDATE) {
            try {
                val uri = Uri.parse(appInfo!!.url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivityForResult(intent, Const.ACTIVITY_TYPE_APP_STORE)
            } catch (e: Exception) {
                e.printStackTrace()

                appInfo!!.listener!!.onResponse(appInfo!!.body)
                appInfo = null
            }
        }
    }

    fun showNetworkErrorAlertDialog(type: Int, itemId: String) {
        val title = getString(R.string.dialog_title_error)
        val message = getString(R.string.dialog_text_network_error)
        val okText = getString(R.string.dialog_btn_ok)
        showAlertDialog(type, itemId, title, message, okText, null)
    }

    fun showOKAlertDialog(type: Int, itemId: String, title: String, message: String) {
        val okText = getString(R.string.dialog_btn_ok)
        showAlertDialog(type, itemId, title, message, okText, null)
    }

    /**
     * For example, viewNum 3 and errorCode "E01" append "3-E01" to the system error text.
     */
    fun showSystemErrorAlertView(type: Int, itemId: String, errorCode: String) {
        val code = "$viewNum-$errorCode"
        val title = getString(R.string.dialog_title_error)
        val message = getString(R.string.dialog_text_system_error) + code
        showOKAlertDialog(type, itemId, title, message)
    }

    fun showSessionErrorAlertView() {
        val title = getString(R.string.dialog_title_error)
        val message = getString(R.string.dialog_text_session_error)
        // The session-error type makes onClickPositive send the user to the login screen.
        showOKAlertDialog(Const.DIALOG_TYPE_SESSION_ERROR, "", title, message)
    }

    fun showSignErrorAlertView() {
        val title = getString(R.string.dialog_title_error)
        val message = getString(R.string.dialog_text_shimen_disp_error)
        showOKAlertDialog(Const.DIALOG_TYPE_SIGN_ERROR, "", title, message)
    }

    fun showAppUpdateAlertView() {
        val title = getString(R.string.dialog_title_app_update)
        val message = getString(R.string.dialog_text_app_update)
        // A single OK button, which onClickPositive handles by opening the store.
        showOKAlertDialog(Const.DIALOG_TYPE_APP_UPDATE, "", title, message)
    }

    /**
     * The positive button shows the do-not-show text and the negative shows OK, which is why
     * onClickNegative opens the store for this type.
     */
    fun showConfirmAppUpdateAlertView() {
        val title = getString(R.string.dialog_title_app_update)
        val message = getString(R.string.dialog_text_confirm_app_update)
        val positiveMessage = getString(R.string.dialog_btn_not_show)
        val negativeMessage = getString(R.string.dialog_btn_ok)
        showAlertDialog(Const.DIALOG_TYPE_CONFIRM_APP_UPDATE, "", title, message, positiveMessage, negativeMessage)
    }

    /**
     * Reads userSetting.sid at call time, so a retry made after re-login picks up the new session
     * id.
     */
    fun callPostAPI(url: String, param: RequestBody?, listener: APIResponseListenerInterface) {
        callBasePostAPI(url, userSetting.sid, param, listener)
    }

    /**
     * sid is sent as the whole Cookie header, and an empty sid still adds an empty Cookie header.
     * A null body is sent as an empty form, so every call is a POST.
     */
    fun callBasePostAPI(url: String, sid: String, param: RequestBody?, listener: APIResponseListenerInterface) {
        if (httpClient == null) {
            httpClient = OkHttpClient.Builder()
                    .connectTimeout(Const.NETWORK_DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(Const.NETWORK_DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .build()
        }

        val builder = Request.Builder().url(url)
        if (param != null) {
            builder.post(param)
        } else {
            builder.post(FormBody.Builder().build())
        }
        if (sid.isNotEmpty()) {
            builder.addHeader("Cookie", sid)
        } else {
            builder.addHeader("Cookie", "")
        }
        builder.addHeader("User-Agent", Utility.getUserAgent(this))
        val request = builder.build()

        // OkHttp runs these callbacks on a background thread; the listeners open screens and touch
        // views, so they are called on the main thread through mainHandler.
        httpClient?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The Canceled check filters out calls cancelled by onDestroy. Any call other than
                // login clears autoLoginFlag on failure, so a failed retry after re-login does not
                // leave it set.
                if (e.message != "Canceled") {
                    mainHandler?.post { listener.onFailure(0, e) }
                }
                if (!url.contains("login")) autoLoginFlag = false
            }

            // Only status 200 is parsed. Any other code closes the response and reports that code
            // with a null exception; for example, a 500 reaches listener.onFailure(500, null).
            override fun onResponse(call: Call, response: Response) {
                var reLogin = false
                if (response.code == 200) {
                    try {
                        val responseBody = response.body!!.string()

                        val json = JSONObject(responseBody)
                        val rcd = json.getString("rcd")

                        // rcd "13": session expired
                        if ((!url.contains("login") && !url.contains("logout")) && rcd == Const.SESSION_ERROR_RCD) {
                            // Only one automatic re-login is tried per expired session.
                            // autoLoginFlag stays set through the login call, because login URLs
                            // skip the reset below, and through the retried call. If the retry
                            // also reports an expired session, the else branch shows the error
                            // instead of looping. The retry reuses the same url, body and original
                            // listener.
                            if (userSetting.autoLogin && !autoLoginFlag) {
                                autoLoginFlag = true
                                reLogin = true
                                autoReLogin(object : APIResponseListenerInterface {
                                    override fun onFailure(statusCode: Int, e: Exception?) {
                                        hideProgress()
                                        showSessionErrorAlertView()
                                    }

                                    override fun onResponse(body: String) {
                                        callBasePostAPI(url, userSetting.sid, param, listener)
                                    }
                                })
                            } else {
                                // Without auto-login, or while a re-login is already running, the
                                // listener is never called. The overlay is hidden and the session
                                // dialog leads to login.
                                hideProgress()
                                showSessionErrorAlertView()
                            }
                        } else {
                            // Every other reply, including other error rcd values and login
                            // replies, is checked for update fields first. While an update dialog
                            // is up, the listener is held in appInfo and called only after the
                            // user's choice.
                            val info = AppInfo()
                            info.setInfoData(json)

                            if (info.checkAppUpdate()) {
                                info.listener = listener
                                info.body = responseBody
                                appInfo = info
                                showAppUpdateAlertView()
                            } else if (info.checkConfirmAppUpdate()) {
                                info.listener = listener
                                info.body = responseBody
                                appInfo = info
                                showConfirmAppUpdateAlertView()
                            } else {
                                mainHandler?.post { listener.onResponse(responseBody) }
                            }
                        }
                    } catch (e: Exception) {
                        // A missing body, invalid JSON or a missing rcd all end here as
                        // onFailure(0, e).
                        e.printStackTrace()
                        mainHandler?.post { listener.onFailure(0, e) }
                    }
                } else {
                    response.close()
                    mainHandler?.post { listener.onFailure(response.code, null) }
                }

                // Every call except login clears autoLoginFlag when it ends, unless it has just
                // started a re-login (the retried call clears it); calls other than login and
                // logout also clear lastLogin.
                if (!url.contains("login")) {
                    if (!reLogin) autoLoginFlag = false

                    if (!url.contains("logout")) {
                        userSetting.lastLogin = null
                    }
                }
            }
        })
    }

    /**
     * Fetches the Firebase messaging token before logging in. The login is sent on either outcome;
     * a failed fetch stores an empty token, so baseLogin skips the AWS registration step. The
     * token kept in UserSetting is also what autoReLogin later sends as devtoken.
     */
    fun callBaseLoginAPI(mail: String, pass: String, listener: APIResponseListenerInterface) {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.getToken().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                UserSetting.getInstance().pushToken = task.result!!;
            } else {
                UserSetting.getInstance().pushToken = "";
            }

            baseLogin(mail, pass, listener)
        }
    }

    private fun baseLogin(mail: String, pass: String, listener: APIResponseListenerInterface) {
        val formBody = FormBody.Builder()
                .add("mla", mail)
                .add("ups", pass)
                .add("devtoken", UserSetting.getInstance().pushToken)
                .add("devtype", "2")
                .build()
        var sessionId = ""
        // The stored sid goes out as the Cookie only when logging in again with the saved mail and
        // password; any other account starts with an empty Cookie.
        if (userSetting.mail == mail && userSetting.pass == pass) {
            sessionId = userSetting.sid
        }
        // The URL contains login, so callBasePostAPI skips the expired-session handling and leaves
        // autoLoginFlag and lastLogin alone for this call.
        callBasePostAPI(App.Companion.API_BASE_URL + "login", sessionId, formBody, object : APIResponseListenerInterface {
            override fun onFailure(statusCode: Int, e: Exception?) {
                listener.onFailure(statusCode, e)
            }

            override fun onResponse(body: String) {
                // With a token and rcd "0", AWSRegistration runs before the caller hears back. Its
                // success and failure both pass the body on, so a failed registration does not
                // fail the login. A JSON error or any other rcd forwards the body at once.
                if (userSetting.pushToken.isNotEmpty()) {
                    try {
                        val json = JSONObject(body)
                        val rcd = json.getString("rcd")

                        if (rcd == "0") {
                            val aws = AWSRegistration()
                            aws.registration(object : AWSRegistration.AWSRegistrationCallback {
                                override fun success() {
                                    listener.onResponse(body)
                                }

                                override fun failure() {
                                    listener.onResponse(body)
                                }
                            })
                        } else {
                            listener.onResponse(body)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listener.onResponse(body)
                    }
                } else {
                    listener.onResponse(body)
                }
            }
        })
    }

    /**
     * Logs in again with the saved mail, password and push token. It goes through callPostAPI, so
     * the current expired sid is sent as the Cookie. On rcd "0" the new session_id is stored
     * before the listener runs, which is how the retry in callBasePostAPI gets it. Any other rcd
     * or a malformed reply becomes onFailure(0, null).
     */
    fun autoReLogin(listener: APIResponseListenerInterface) {
        val formBody = FormBody.Builder()
                .add("mla", userSetting.mail)
                .add("ups", userSetting.pass)
                .add("devtoken", userSetting.pushToken)
                .add("devtype", "2")
                .build()
        callPostAPI(App.API_BASE_URL + "login", formBody, object : APIResponseListenerInterface {
            override fun onFailure(statusCode: Int, e: Exception?) {
                listener.onFailure(statusCode, e)
            }

            override fun onResponse(body: String) {
                try {
                    val json = JSONObject(body)
                    val rcd = json.getString("rcd")

                    if (rcd == "0") {
                        val sessionId = json.getString("session_id")
                        userSetting.sid = sessionId
                        userSetting.isLogin = true
                        userSetting.lastLogin = null

                        // Reads uid from the first element of result, only to log the login event.
                        val result = json.getJSONArray("result")
                        val resultObject = result.getJSONObject(0)
                        val uid = resultObject.getString("uid")
                        app.setLogEvent("login", uid)

                        listener.onResponse(body)
                    } else {
                        listener.onFailure(0, null)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    listener.onFailure(0, null)
                }
            }
        })
    }

    /**
     * When offline, the user is logged out locally without contacting the server. When online,
     * every outcome ends on the login screen. With rcd "0", logout(true) runs as decided by the
     * check below. Failures, other rcd values and bad JSON all call logout(false).
     */
    fun callLogoutAPI() {
        if (!checkNetworkConnect()) {
            userSetting.logout(false)
            dispBaseLoginActivity()
            return
        }

        // The overlay is hidden in both callbacks before leaving for the login screen.
        showProgress()
        callPostAPI(App.Companion.API_BASE_URL + "logout", null, object : APIResponseListenerInterface {
            override fun onFailure(statusCode: Int, e: Exception?) {
                hideProgress()

                userSetting.logout(false)
                dispBaseLoginActivity()
            }

            override fun onResponse(body: String) {
                hideProgress()

                try {
                    val json = JSONObject(body)
                    val rcd = json.getString("rcd")
                    if (rcd == "0") {
                        if ("iwate" != "toonippo" || !userSetting.autoLogin) {
                            userSetting.logout(true)
                        }

                        dispBaseLoginActivity()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                userSetting.logout(false)
                dispBaseLoginActivity()
            }
        })
    }

    /**
     * In a ListActivity, this marks the user logged out, opens LoginActivity with CLEAR_TOP and
     * finishes itself. In any other screen, it only returns logout_flag and finishes, so each
     * caller's onActivityResult repeats this until a ListActivity takes the first branch.
     */
    fun dispBaseLoginActivity() {
        if (this is ListActivity) {
            userSetting.isLogin = false

            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivityForResult(intent, Const.ACTIVITY_TYPE_LOGIN)
        } else {
            val intent = Intent()
            intent.putExtra("check_base_flag", true)
            intent.putExtra("logout_flag", true)
            setResult(Activity.RESULT_OK, intent)
        }

        finish()
    }

    /**
     * Each screen returns dist_list_flag and finishes, unwinding back. The chain stops in a
     * ListActivity, which does nothing here.
     */
    private fun dispListActivity() {
        if (this is ListActivity) {
            return
        }

        val intent = Intent()
        intent.putExtra("check_base_flag", true)
        intent.putExtra("dist_list_flag", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Truncates rather than rounds. For example, at density 2.625, 72dp gives 189px exactly, while
     * 10dp gives 26.25 and so 26.
     */
    fun getDpPixcel(dp: Int): Int {
        val r = resources
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics)
        return px.toInt()
    }

    /**
     * A PUSH_TYPE_SHIMEN push needs shimenId, title and openDateTime all non-empty. A
     * PUSH_TYPE_SOKUHOU push needs only pushId. Any other type is rejected.
     */
    fun checkPushInfo(pushInfo: PushInfo): Boolean {
        var checkFlag = false

        if (pushInfo.type == Const.PUSH_TYPE_SHIMEN) {
            checkFlag = pushInfo.shimenId.isNotEmpty()
                    && pushInfo.title.isNotEmpty()
                    && pushInfo.openDateTime.isNotEmpty()
        } else if (pushInfo.type == Const.PUSH_TYPE_SOKUHOU) {
            checkFlag = pushInfo.pushId.isNotEmpty()
        }

        return checkFlag
    }

    /**
     * Reads the push stored by onNewIntent. A showing dialog is dismissed first so it does not
     * stay over the next screen, and both push types reset SearchInfo's selectDate.
     */
    fun dispPushView() {
        val pushInfo = userSetting.pushInfo
        if (pushInfo != null) {
            if (alertDialogFragment != null
                    && alertDialogFragment!!.dialog != null
                    && alertDialogFragment!!.dialog!!.isShowing) {
                alertDialogFragment!!.dismiss()
                alertDialogFragment = null
            }

            if (pushInfo.type == Const.PUSH_TYPE_SHIMEN) {
                SearchInfo.instance.selectDate = null
                val shimenInfo = ShimenInfo()
                shimenInfo.shimenId = pushInfo.shimenId
                shimenInfo.title = pushInfo.title
                shimenInfo.openDateTime = pushInfo.openDateTime

                // By default this returns the ShimenInfo to the previous screen and finishes, so
                // it is relayed down the stack through onActivityResult.
                dispShimenActivity(shimenInfo)

                app.setLogEvent("push_shimen_view", pushInfo.title + "_" + pushInfo.shimenId)
            } else if (pushInfo.type == Const.PUSH_TYPE_SOKUHOU) {
                SearchInfo.instance.selectDate = null
                // SOKUHOU pushes carry only an id, so the details are fetched from the server
                // before any screen opens.
                getPushInfo(pushInfo.pushId)

                app.setLogEvent("push_sokuhou_view", pushInfo.pushId)
            }
        }
    }

    /**
     * When offline, this shows the network error and drops the stored push. Otherwise the
     * push_info object from the reply opens a text or link screen, and App.sokuhouListUpdateFlag
     * is set.
     */
    private fun getPushInfo(pushId: String) {

        if (!checkNetworkConnect()) {
            showNetworkErrorAlertDialog(0, "")
            userSetting.pushInfo = null
            return
        }

        showProgress()
        val formBody = FormBody.Builder()
                .add("pushid", pushId)
                .build()
        callPostAPI(App.Companion.API_BASE_URL + "getPushInfo", formBody, object : APIResponseListenerInterface {
            override fun onFailure(statusCode: Int, e: Exception?) {
                hideProgress()

                val title = getString(R.string.dialog_title_error)
                val message = getString(R.string.dialog_text_sokuhou_dsip_error)
                showOKAlertDialog(0, "", title, message)
                userSetting.pushInfo = null
            }

            override fun onResponse(body: String) {
                hideProgress()

                try {
                    val json = JSONObject(body)
                    val rcd = json.getString("rcd")
                    // A non-zero rcd and a JSON error both fall through to the same error dialog
                    // as a network failure, and the stored push is dropped.
                    if (rcd == "0") {
                        val pushInfoJson = json.getJSONObject("push_info")
                        val sokuhouInfo = SokuhouInfo()
                        sokuhouInfo.setInfoData(pushInfoJson)
                        dispSokuhouInfoView(sokuhouInfo)
                        App.sokuhouListUpdateFlag = true
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val title = getString(R.string.dialog_title_error)
                val message = getString(R.string.dialog_text_sokuhou_dsip_error)
                showOKAlertDialog(0, "", title, message)
                userSetting.pushInfo = null
            }
        })
    }

    /**
     * Open, so a subclass can replace the default, which returns the ShimenInfo under
     * push_shimen_info with check_base_flag and finishes.
     */
    open fun dispShimenActivity(shimeninfo: ShimenInfo) {
        val intent = Intent()
        intent.putExtra("check_base_flag", true)
        intent.putExtra("push_shimen_info", shimeninfo)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Link items open WebViewActivity in WEB_TYPE_SOKUHOU mode, and text items open
     * SokuhouTextActivity. Any other dataType opens nothing.
     */
    fun dispSokuhouInfoView(sokuhouInfo: SokuhouInfo) {
        if (sokuhouInfo.dataType == Const.SOKUHOU_TYPE_LINK) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("disp_type", Const.WEB_TYPE_SOKUHOU)
            intent.putExtra("sokuhou_info", sokuhouInfo)
            startActivityForResult(intent, Const.ACTIVITY_TYPE_WEBVIEW)
        } else if (sokuhouInfo.dataType == Const.SOKUHOU_TYPE_TEXT) {
            val intent = Intent(this, SokuhouTextActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("sokuhou_info", sokuhouInfo)
            startActivityForResult(intent, Const.ACTIVITY_TYPE_SOKUHOU_TEXT)
        }
    }

    /**
     * A return from the store resumes the listener parked in appInfo, whatever the result code,
     * and stops there. Otherwise the extras are checked in order: logout first, then dist_list,
     * then push_shimen_info, so at most one relay action runs. resultCode itself is never checked.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Const.ACTIVITY_TYPE_APP_STORE) {
            if (appInfo != null) {
                appInfo!!.listener!!.onResponse(appInfo!!.body)
                appInfo = null
                return
            }
        }

        if (data != null) {
            val logoutFlag = data.getBooleanExtra("logout_flag", false)
            val distListFlag = data.getBooleanExtra("dist_list_flag", false)
            // The cast to ShimenInfo? yields null when the extra is absent, which skips the last
            // branch.
            val shimenInfo = data.getSerializableExtra("push_shimen_info") as ShimenInfo?

            if (logoutFlag) {
                dispBaseLoginActivity()
            } else if (distListFlag) {
                dispListActivity()
            } else if (shimenInfo != null) {
                dispShimenActivity(shimenInfo)
            }
        }
    }
}
