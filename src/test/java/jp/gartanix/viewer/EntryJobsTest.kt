/*
 * Runs each entry and account job through the real activities: SplashActivity, AgreementActivity,
 * LoginActivity, ListActivity and its menu. They run against the news API and AWS servers
 * AppTestBase starts. Screens hand over through the intents the app starts: nextScreen takes the
 * next one off Robolectric's queue, and open builds its activity, so a test can check which screen
 * comes next before building it. User state is set and read through UserSetting, and server state
 * through server.sessions, server.appUpdate and aws. Here tap waits real time past the app's tap
 * guard.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.time.Duration
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.fragment.AlertDialogFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The entry and account jobs (1-5, 15, 16, 18, 19), each run through the app's own screens. */
class EntryJobsTest : AppTestBase() {
    /**
     * Getters, so each read returns the instances made anew for this test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val user get() = UserSetting.getInstance()

    @Test
    fun newUserAgreesToTheTermsAndLaterStartsAtLogin() {
        val agreement = open<AgreementActivity>(start())
        val web = agreement.findViewById<View>(R.id.agreementCustomWebView)!!.findViewById<WebView>(R.id.viewCustomeWebviewWebView)!!
        // The agreement screen shows the terms page.
        assertEquals(App.PORICY_HTML_URL, shadowOf(web).lastLoadedUrl)
        tap(agreement.findViewById<View>(R.id.agreementBtnLayout)!!)
        assertTrue(user.agree)
        assertEquals(LoginActivity::class.java.name, nextScreen().component!!.className)
        assertTrue(agreement.isFinishing)

        // With agree stored, a second launch skips the agreement and goes to login.
        assertEquals(LoginActivity::class.java.name, start().component!!.className)
    }

    @Test
    fun autoLoginStartsAtTheListOnlineAndOfflineWithin24Hours() {
        user.agree = true
        user.mail = "user@example.com"
        user.pass = "password1"
        // Stored credentials with autoLogin make the splash log in by itself.
        user.autoLogin = true
        assertEquals(ListActivity::class.java.name, start().component!!.className)
        // server.sessions maps a session id to the user id the server logged in, 10001 here.
        assertEquals("10001", server.sessions[user.sid])

        goOffline()
        // 23 hours after the last login is inside the 24-hour window, so the list opens without
        // the network.
        user.lastLogin = Date(System.currentTimeMillis() - 23 * HOUR)
        assertEquals(ListActivity::class.java.name, start().component!!.className)
    }

    @Test
    fun loginStoresTheUserAndOpensTheListAfterAWrongPassword() {
        // The controller is kept so the same activity can be recreated below.
        val screen = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup()
        logIn(screen.get(), "wrong")
        answerDialog(screen.get(), R.string.dialog_text_lgoin_error)
        // A refused login stores no session id.
        assertEquals("", user.sid)

        // Turned while the error shows, the screen is made again and the login goes on there.
        logIn(screen.get(), "wrong")
        shownDialog(screen.get())
        // recreate destroys and rebuilds the activity while the error dialog shows, as a screen
        // rotation would.
        val login = screen.recreate().get()
        logIn(login, auto = true)
        assertEquals(ListActivity::class.java.name, nextScreen().component!!.className)
        assertEquals("10001", user.uid)
        assertEquals("10001", server.sessions[user.sid])
        assertEquals("user@example.com", user.mail)
        assertEquals("password1", user.pass)
        assertTrue(user.autoLogin)
        // Login creates the folder that holds the page data.
        assertTrue(File(ShimenSetting.getInstance().shimenDataPath).parentFile!!.isDirectory)
    }

    @Test
    fun offlineLoginHoldsFor24HoursAfterTheLastLogin() {
        user.mail = "user@example.com"
        user.pass = "password1"
        goOffline()
        // 25 hours is past the window, so the offline login gives the network error.
        user.lastLogin = Date(System.currentTimeMillis() - 25 * HOUR)
        val login = loginScreen()
        logIn(login)
        answerDialog(login, R.string.dialog_text_network_error)

        user.lastLogin = Date(System.currentTimeMillis() - 23 * HOUR)
        logIn(login)
        assertEquals(ListActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test
    fun freeLoginOpensTheList() {
        tap(loginScreen().findViewById<View>(R.id.loginRealFreeLoginBtnLayout)!!)
        assertEquals(ListActivity::class.java.name, nextScreen().component!!.className)
        assertTrue(user.isFreeLogin())
        // A free login has a session the server maps to an empty user id.
        assertEquals("", server.sessions[user.sid])
    }

    @Test
    fun registrationButtonOpensTheRegistrationPage() {
        tap(loginScreen().findViewById<View>(R.id.loginFreeLoginBtnLayout)!!)
        val page = open<WebViewActivity>(nextScreen())
        assertEquals(App.REGISTER_URL, shadowOf(page.findViewById<WebView>(R.id.viewCustomeWebviewWebView)!!).lastLoadedUrl)
    }

    @Test
    fun expiredSessionIsRenewedWithAutoLoginElseEndsAtLogin() {
        val intent = logInToList(auto = true)
        val oldSid = user.sid
        // The server now answers the current session as expired. With autoLogin the list logs in
        // again and finishes loading with a new session.
        server.expireSessions()
        open<ListActivity>(intent)
        waitUntil { ShimenSetting.getInstance().shimenList.size == server.issues.size }
        assertNotEquals(oldSid, user.sid)
        assertEquals("10001", server.sessions[user.sid])

        user.autoLogin = false
        server.expireSessions()
        // Without autoLogin the expired session ends in the error and a return to login.
        answerDialog(open<ListActivity>(intent), R.string.dialog_text_session_error)
        assertEquals(LoginActivity::class.java.name, nextScreen().component!!.className)

        // A server that still answers expired after the re-login gets one re-login, then the error.
        user.autoLogin = true
        val logins = AtomicInteger()
        stand().dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Every request except login expires the sessions before the server answers. The
                // renewed session is therefore expired too, and the count shows the app logs in
                // again only once.
                if (request.path!!.endsWith("/login")) logins.incrementAndGet() else server.expireSessions()
                return server.dispatch(request)
            }
        }
        answerDialog(open<ListActivity>(intent), R.string.dialog_text_session_error)
        assertEquals(1, logins.get())
    }

    @Test
    fun updateNoticesHoldTheAnswerAndNotShowStoresTheVersion() {
        // A required version of 1.10 makes the login show the forced update notice.
        server.appUpdate.mustVersion = "1.10"
        var login = loginScreen()
        logIn(login)
        answerDialog(login, R.string.dialog_text_app_update)
        val store = nextScreen()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(server.appUpdate.url, store.dataString)
        // Coming back from the store without a result still lets the login go on to the list.
        shadowOf(login).receiveResult(store, Activity.RESULT_CANCELED, null)
        assertEquals(ListActivity::class.java.name, nextScreen().component!!.className)

        server.appUpdate.mustVersion = "1.03"
        server.appUpdate.newVersion = "1.04"
        login = loginScreen()
        logIn(login)
        // A required 1.03 with a new 1.04 gives the optional notice. Its positive button stores
        // 1.04 as the confirmed version.
        answerDialog(login, R.string.dialog_text_confirm_app_update)
        assertEquals("1.04", user.confirmedVersion)
        val listIntent = nextScreen()
        assertEquals(ListActivity::class.java.name, listIntent.component!!.className)

        // The notice holds the list's first answer while a refresh gets its own answer with none.
        var notices = 1
        stand().dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The postfix decrement compares 1 and leaves 0, so only the first getMenujson
                // answer carries 1.10; every later one says 1.03.
                server.appUpdate.mustVersion = if (request.path!!.endsWith("getMenujson") && notices-- > 0) "1.10" else "1.03"
                return server.dispatch(request)
            }
        }
        val list = open<ListActivity>(listIntent)
        // The notice from the first answer is showing before the refresh.
        shownDialog(list)
        tap(list.findViewById<View>(R.id.listRefreshBtnLayout)!!)
        waitUntil { ShimenSetting.getInstance().shimenList.size == server.issues.size }
        // The notice still showing is the one from the first answer; the refresh replaced and
        // closed nothing.
        answerDialog(list, R.string.dialog_text_app_update)
        shadowOf(list).receiveResult(nextScreen(), Activity.RESULT_CANCELED, null)
    }

    @Test
    fun loginWithAPushTokenRegistersTheEndpointTopicAndAppSyncRecord() {
        // try/finally removes the token again, because the store lives for the whole process and
        // would reach later tests.
        keepPushToken("push-token-1")
        try {
            logIn(loginScreen())
            assertEquals(ListActivity::class.java.name, nextScreen().component!!.className)
            // single fails unless exactly one endpoint has the ARN the user stored.
            val endpoint = aws.endpoints.single { it.arn == user.endpointArn }
            assertEquals(App.AWS_SNS_APPLICATION_ARN to "push-token-1", endpoint.application to endpoint.token)
            // The endpoint is subscribed to the app's topic with protocol application.
            assertTrue(aws.subscriptions.any { it.topic == App.AWS_SNS_TOPIC_ARN && it.protocol == "application" && it.endpoint == endpoint.arn })
            // The AppSync record is written after the list opens, so its id appears later.
            waitUntil { user.appSyncId.isNotEmpty() }
            val id = user.appSyncId
            assertEquals(endpoint.arn, record(id)!!.endpointArn())

            // The same token keeps its endpoint, and the app updates its AppSync record.
            logIn(loginScreen())
            assertEquals(ListActivity::class.java.name, nextScreen().component!!.className)
            // A second login with the same token reuses the endpoint and the AppSync id.
            assertEquals(endpoint.arn, user.endpointArn)
            assertEquals("push-token-1", record(id)!!.deviceToken())
            assertEquals(id, user.appSyncId)
        } finally {
            keepPushToken(null)
        }
    }

    @Test
    fun pushRegistrationRefusedBySnsStillCompletesTheLogin() {
        // Without the application, SNS refuses to create the endpoint.
        aws.applications.remove(App.AWS_SNS_APPLICATION_ARN)
        keepPushToken("push-token-2")
        try {
            logIn(loginScreen())
            assertEquals(ListActivity::class.java.name, nextScreen().component!!.className)
        } finally {
            keepPushToken(null)
        }
        // The token is still kept, but no endpoint ARN or AppSync id is stored.
        assertEquals("push-token-2", user.pushToken)
        assertEquals("", user.endpointArn)
        assertEquals("", user.appSyncId)
    }

    @Test
    fun logoutFromTheMenuEndsTheSessionOnlineAndLocallyOffline() {
        val intent = logInToList()
        val sid = user.sid
        // Online logout ends the session on the server and clears the local session id and
        // password.
        tapLogout(open(intent))
        assertEquals(LoginActivity::class.java.name, nextScreen().component!!.className)
        assertFalse(server.sessions.containsKey(sid))
        assertEquals("", user.sid)
        assertEquals("", user.pass)

        val offlineIntent = logInToList()
        // Offline, the server keeps the session, while the app still logs out locally and clears
        // the password.
        goOffline()
        tapLogout(open(offlineIntent))
        assertEquals(LoginActivity::class.java.name, nextScreen().component!!.className)
        assertFalse(user.isLogin)
        assertTrue(server.sessions.containsKey(user.sid))
        assertEquals("", user.pass)
    }

    /** Starts the app from its launcher icon and returns the screen the splash hands over to. */
    private fun start(): Intent {
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // idleFor moves the main looper's clock on 2 seconds, so the splash's delayed tasks run
        // and it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return nextScreen()
    }

    /** The login screen as the splash opens it. */
    private fun loginScreen(): LoginActivity = open(Intent(app, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    private fun logIn(login: LoginActivity, pass: String = "password1", auto: Boolean = false) {
        login.findViewById<EditText>(R.id.loginMailEditText)!!.setText("user@example.com")
        login.findViewById<EditText>(R.id.loginPassEditText)!!.setText(pass)
        // The switch is set on every call, so an earlier call leaves nothing behind.
        login.findViewById<SwitchCompat>(R.id.loginAutoLoginSwitch)!!.isChecked = auto
        tap(login.findViewById<View>(R.id.loginLoginBtnLayout)!!)
    }

    /** Logs in and returns the list screen's intent. */
    private fun logInToList(auto: Boolean = false): Intent {
        logIn(loginScreen(), auto = auto)
        return nextScreen()
    }

    /** Opens the menu tab, scrolls to its logout row and taps it. */
    private fun tapLogout(list: ListActivity) {
        // Index 3 is the menu tab.
        list.findViewById<TabLayout>(R.id.listTabLayout)!!.getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // RecyclerView binds only rows near the visible ones, so the row is scrolled to before its
        // text is searched for.
        list.findViewById<RecyclerView>(R.id.menuRecyclerView)!!.scrollToPosition(App.MENU_CELL_LIST.indexOf(9))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val found = ArrayList<View>()
        list.window.decorView.findViewsWithText(found, list.getString(R.string.menu_type_logout), View.FIND_VIEWS_WITH_TEXT)
        // The match is the row's text view, and its parent is the clickable row. single fails on
        // zero or several matches.
        tap(found.single().parent as View)
    }

    /** The app's double-tap guard takes taps at least 200 ms apart. */
    private fun tap(view: View) {
        // 250 ms clears the guard's 200 ms, since each tap here waits in real time.
        Thread.sleep(250)
        view.performClick()
    }

    /** Waits until the app's alert shows. */
    private fun shownDialog(activity: BaseActivity): AlertDialogFragment {
        var fragment: AlertDialogFragment? = null
        waitUntil {
            fragment = activity.supportFragmentManager.findFragmentByTag("shimen_dialog") as AlertDialogFragment?
            fragment?.dialog?.isShowing == true
        }
        return fragment!!
    }

    /** Waits for the app's alert, checks its message and taps its positive button. */
    private fun answerDialog(activity: BaseActivity, message: Int) {
        val fragment = shownDialog(activity)
        // Compares the message the fragment was given with the expected string.
        assertEquals(activity.getString(message), fragment.requireArguments().getString("message"))
        (fragment.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nextScreen(timeoutMs: Long = 15000): Intent {
        var intent: Intent? = null
        // Each call takes one intent off the queue, so successive calls see successive screens.
        waitUntil(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** No network, as BaseActivity.checkNetworkConnect reads it: the active network has no transport. */
    private fun goOffline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // A capabilities object with nothing set has no transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
    }

    /**
     * A push token as Firebase keeps it from an earlier start (Google's token service is not here),
     * put in the one token store FirebaseMessaging keeps for the whole process; null takes it away.
     */
    private fun keepPushToken(token: String?) {
        // Calling getInstance first makes sure the static store exists before it is read.
        FirebaseMessaging.getInstance()
        val store = FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)!!
        if (token == null) {
            store.javaClass.getMethod("deleteAll").apply { isAccessible = true }.invoke(store)
            return
        }
        // The version code is stored with the token, as the store's saveToken takes it.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toString()
        store.javaClass.getMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(store, "", app.getString(R.string.gcm_defaultSenderId), token, version)
    }

    companion object {
        /**
         * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
         */
        const val HOUR = 60 * 60 * 1000L
    }
}
