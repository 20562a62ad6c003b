/*
 * Drives breaking news, the menu and push notices end to end under Robolectric, through the
 * screens the app itself starts. startLoggedIn stores consent and an auto-login in UserSetting,
 * launches SplashActivity with the given intent and returns the next activity intent it records.
 * open builds that activity from the intent, so each test follows the app's own chain of screens.
 * settle moves both the paused main looper and the real clock forward, because layout needs the
 * looper and the tap guard reads wall time. push sends a RemoteMessage to GCMListenerService and
 * returns the intent inside the notice's PendingIntent, so a test can open what a tap on the
 * notice would.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.gcm.GCMListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 12 to 14 (breaking news, the menu, push notices) run from the screens the app opens after
 * an auto-login at start against the news API stand-in.
 */
class NewsPushMenuJobsTest : AppTestBase() {
    /**
     * shadowOf(app) records every activity and service started through this application, and the
     * tests read those records in order.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Starts the app as the launcher does with the user's auto-login stored and returns the screen it opens. */
    private fun startLoggedIn(intent: Intent = Intent(app, SplashActivity::class.java)): Intent {
        // All four fields are set before the splash screen is built, because it reads them when it
        // starts.
        UserSetting.getInstance().apply { agree = true; mail = "user@example.com"; pass = "password1"; autoLogin = true }
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        // Two seconds of looper time let the splash screen's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var next: Intent? = null
        // Login finishes off the main thread, so this polls for it. nextStartedActivity removes
        // the intent it returns, which is why the intent is kept in next.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * The class comes from the intent's component, so the caller gets whichever screen the app
     * chose; the cast is unchecked.
     */
    private fun <T : Activity> open(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Lets the views lay out and the app's double-tap guard (200 ms by the wall clock) pass. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Real sleep, because the tap guard compares wall-clock time, which idleFor does not move.
        Thread.sleep(250)
    }

    @Test
    fun breakingNewsPagesBy20ToItsEndAndOpensLinkAndTextItems() {
        val list = open<ListActivity>(startLoggedIn())
        // A finger swipe from the issue list reaches the news tab.
        val pager = list.findViewById<ViewPager>(R.id.listViewpager)!!
        // The swipe runs along the middle of the pager, from 90% to 10% of its width in eleven
        // steps (0.9 − 0.08 × 10 = 0.1), each step 10 ms after the last.
        val y = pager.height / 2f
        val xs = (0..10).map { pager.width * (0.9f - 0.08f * it) }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], y, 0))
        xs.forEachIndexed { i, x -> pager.dispatchTouchEvent(MotionEvent.obtain(0, 10L * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0)) }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, xs.last(), y, 0))
        // App.dispListTabType records which list tab the swipe left in view.
        assertEquals(2, App.dispListTabType)
        val recycler = list.findViewById<RecyclerView>(R.id.sokuhouListRecyclerView)!!
        // The first page of news holds 20 items.
        waitUntil { recycler.adapter!!.itemCount == 20 }
        settle()
        // Scrolling to the last loaded row asks for the next page, which adds the 5 remaining
        // items.
        recycler.scrollToPosition(19)
        waitUntil { recycler.adapter!!.itemCount == 25 }
        // Scrolling to the new end loads nothing more, so the count stays at 25.
        recycler.scrollToPosition(24)
        settle()
        assertEquals(25, recycler.adapter!!.itemCount)

        // The newest item links to a page, the next one is text only.
        recycler.scrollToPosition(0)
        settle()
        val newest = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("12月03日 18時00分", newest.findViewById<TextView>(R.id.recyclerSokuhouListItemDateTextView)!!.text.toString())
        // The newest item has a url, so tapping it starts WebViewActivity, which loads that url.
        newest.performClick()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        val webView = open<WebViewActivity>(web).findViewById<WebView>(R.id.viewCustomeWebviewWebView)!!
        assertEquals(server.news[0].url, shadowOf(webView).lastLoadedUrl)
        // Settling before the next click lets it pass the tap guard.
        settle()
        // Item 1 has no url, so it opens SokuhouTextActivity, which shows the item's text.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val text = open<SokuhouTextActivity>(shadowOf(app).nextStartedActivity)
        assertEquals(server.news[1].text, text.findViewById<TextView>(R.id.sokuhouTextTextView)!!.text.toString())
    }

    /** The menu row at the position, scrolled into view. */
    private fun row(recycler: RecyclerView, position: Int): View {
        recycler.scrollToPosition(position)
        settle()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun menuRowsReachTheirScreens() {
        val list = open<ListActivity>(startLoggedIn())
        // Selecting the tab at index 3 brings menuRecyclerView into view.
        list.findViewById<TabLayout>(R.id.listTabLayout)!!.getTabAt(3)!!.select()
        val recycler = list.findViewById<RecyclerView>(R.id.menuRecyclerView)!!
        settle()
        // This product's rows: area, notification settings, policy, support, cache clear, logout, version.
        row(recycler, 1).performClick()
        assertEquals(AreaSelectActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        row(recycler, 2).performClick()
        val settings = shadowOf(app).nextStartedActivity
        // Notification settings open the system's app details page for this package, not a screen
        // of the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:jp.gartanix.viewer", settings.dataString)

        row(recycler, 4).performClick()
        val policy = open<WebViewActivity>(shadowOf(app).nextStartedActivity)
        val policyView = shadowOf(policy.findViewById<WebView>(R.id.viewCustomeWebviewWebView)!!)
        assertEquals(App.PORICY_HTML_URL, policyView.lastLoadedUrl)
        // A connection error on the policy page makes the client load the bundled conditions page
        // from assets.
        policyView.webViewClient.onReceivedError(policy.findViewById(R.id.viewCustomeWebviewWebView)!!, WebViewClient.ERROR_CONNECT, "", App.PORICY_HTML_URL)
        assertEquals("file:///android_asset/conditions.html", policyView.lastLoadedUrl)
        row(recycler, 5).performClick()
        val support = open<WebViewActivity>(shadowOf(app).nextStartedActivity)
        assertEquals(App.SUPPORT_URL, shadowOf(support.findViewById<WebView>(R.id.viewCustomeWebviewWebView)!!).lastLoadedUrl)

        // The version row shows the version name after a Ver. prefix.
        assertEquals("Ver.1.03", row(recycler, 9).findViewById<TextView>(R.id.recyclerMenuVersionItemTextView)!!.text.toString())
        row(recycler, 7).performClick()
        settle()
        // The cache-clear row first opens a dialog fragment tagged shimen_dialog whose title
        // argument is the cache-clear title; it is dismissed here without confirming.
        val dialog = list.supportFragmentManager.findFragmentByTag("shimen_dialog")!!
        assertEquals(list.getString(R.string.dialog_title_cacheclear), dialog.requireArguments().getString("title"))
        (dialog as DialogFragment).dismiss()
        settle()
        // Logout finishes off the main thread, so the test waits before reading the LoginActivity
        // start.
        row(recycler, 8).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Posts a push as FCM hands it to the app's messaging service; returns the intent its notification opens. */
    private fun push(data: Map<String, String>): Intent {
        // create() runs only onCreate, and the test then calls onMessageReceived directly, as FCM
        // would.
        val service = Robolectric.buildService(GCMListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())
        // The notice is posted with id 1, and its content text is the push's text field.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)!!
        assertEquals(data["text"], shadowOf(notification).contentText.toString())
        // savedIntent is the intent wrapped in the PendingIntent, the one a tap on the notice
        // would send.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun pushWhileNotInFrontPostsNoticeThatOpensIssueOrNewsItem() {
        // Not running: the notice starts the app, which logs in and opens the issue.
        App.activeFlag = false
        // With activeFlag false and no current activity, the app counts as not running, so the
        // notice's intent is used below as the launch intent.
        App.nowActivity = null
        val issue = server.issues[0]
        val opened = push(mapOf("type" to "1", "shimenid" to issue.id, "title" to issue.title, "opendatetime" to issue.openTime, "text" to "朝刊が届きました"))
        // After login, the list screen handles the notice's issue fields and starts ShimenActivity
        // for that issue.
        val list = Robolectric.buildActivity(ListActivity::class.java, startLoggedIn(opened)).setup()
        val shimen = shadowOf(app).nextStartedActivity
        assertEquals(ShimenActivity::class.java.name, shimen.component!!.className)
        assertEquals(issue.id, (shimen.getSerializableExtra("shimen_info") as ShimenInfo).shimenId)

        // In the background: the notice goes to the screen last shown, which fetches the news item.
        list.pause().stop()
        val item = server.news[1]
        val reopened = push(mapOf("type" to "2", "pushid" to item.pushId, "title" to item.title, "text" to item.text))
        // With the app in the background, the notice opens ListActivity itself instead of the
        // splash screen.
        assertEquals(ListActivity::class.java.name, reopened.component!!.className)
        // SINGLE_TOP with CLEAR_TOP: Android hands it to that screen's onNewIntent.
        assertTrue(reopened.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
        // newIntent delivers the notice's intent; after resuming, the list fetches the news item
        // by pushid and opens its text screen.
        list.newIntent(reopened).restart().resume()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val text = open<SokuhouTextActivity>(shadowOf(app).nextStartedActivity)
        assertEquals(item.text, text.findViewById<TextView>(R.id.sokuhouTextTextView)!!.text.toString())
    }
}
