/*
 * Checks the smaller rules behind push data, news items and the web screen by calling their
 * methods directly with hand-built input. PushInfo and SokuhouInfo are filled through setInfoData
 * from a map or from JSON, in the shape of the data they receive. The web tests build
 * WebViewActivity with a disp_type and an optional news item, then call the shadow WebViewClient's
 * callbacks by hand. This lets them go through page start, page finish, errors and timeouts in the
 * order a real WebView would call them.
 */
package jp.gartanix.viewer

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import java.util.Calendar
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.PushInfo
import jp.gartanix.viewer.data.SokuhouInfo
import jp.gartanix.viewer.gcm.GCMListenerService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules breaking news, the menu's pages and push notices rest on. */
class NewsPushMenuRulesTest : AppTestBase() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pushDataDefaultsAndWhichPushesOpenAndWhenOneIsShown() {
        // An empty map leaves every field at its default: type 0 and empty strings.
        val empty = PushInfo().apply { setInfoData(mutableMapOf()) }
        assertEquals(listOf<Any>(0, "", "", "", ""), listOf(empty.type, empty.shimenId, empty.title, empty.openDateTime, empty.pushId))
        // The string values are parsed: "1" becomes the Int 1, and the missing pushid stays empty.
        val issue = PushInfo().apply { setInfoData(mutableMapOf("type" to "1", "shimenid" to "20261201_1", "title" to "朝刊", "opendatetime" to "202612010500")) }
        assertEquals(listOf<Any>(1, "20261201_1", "朝刊", "202612010500", ""), listOf(issue.type, issue.shimenId, issue.title, issue.openDateTime, issue.pushId))

        // An issue push needs its id, title and open time; a news push its push id; other types open nothing.
        val screen = Robolectric.buildActivity(BaseActivity::class.java).create().get()
        assertTrue(screen.checkPushInfo(issue))
        // apply changes issue itself, so from here on it keeps the empty title.
        assertFalse(screen.checkPushInfo(issue.apply { title = "" }))
        assertTrue(screen.checkPushInfo(PushInfo().apply { type = 2; pushId = "2026120318000001" }))
        assertFalse(screen.checkPushInfo(PushInfo().apply { type = 2 }))
        assertFalse(screen.checkPushInfo(PushInfo().apply { type = 3; pushId = "2026120318000001" }))

        // While a screen of the app is in front a push posts nothing.
        App.activeFlag = true
        Robolectric.buildService(GCMListenerService::class.java).create().get()
                .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf("type" to "2", "pushid" to "2026120318000001", "text" to "速報")).build())
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun newsItemDateComesFromItsPushId() {
        // The date is parsed from the first fourteen digits of pushid: four for the year, then two
        // each for month, day, hour, minute and second. The last two digits do not enter the date.
        val item = SokuhouInfo().apply { setInfoData(JSONObject().put("pushid", "2026120318300501").put("data_type", 2)) }
        val date = Calendar.getInstance().apply { time = item.date!! }
        assertEquals(listOf(2026, Calendar.DECEMBER, 3, 18, 30, 5), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { date.get(it) })
        assertEquals(2, item.dataType)
        // A pushid too short to hold the full timestamp gives a null date instead of an exception.
        assertNull(SokuhouInfo().apply { setInfoData(JSONObject().put("pushid", "2026120318")) }.date)
    }

    /** Opens the web screen as the app does for the given type; returns it with its WebView. */
    private fun web(type: Int, item: SokuhouInfo? = null): Pair<WebViewActivity, WebView> {
        // disp_type picks the page the screen loads; sokuhou_info carries the news item and is
        // null for the fixed pages.
        val intent = Intent(app, WebViewActivity::class.java).putExtra("disp_type", type).putExtra("sokuhou_info", item)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        return screen to screen.findViewById<WebView>(R.id.viewCustomeWebviewWebView)!!
    }

    @Test
    fun webScreenHandsLinksToOtherAppsOnceLoaded() {
        val item = SokuhouInfo().apply { setInfoData(JSONObject().put("pushid", "2026120318000001").put("data_type", 1).put("title", "速報").put("url", "https://www.viewer-news.example/a.html")) }
        val (_, view) = web(4, item)
        val client = shadowOf(view).webViewClient
        val link = "https://www.viewer-news.example/b.html"
        // A hand-built main-frame request with a gesture, so the request overload of
        // shouldOverrideUrlLoading can be tested alongside the String overload.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // While the page loads (redirects included) the WebView follows links itself.
        client.onPageStarted(view, item.url, null)
        // Both overloads return false during loading and start no activity.
        assertFalse(client.shouldOverrideUrlLoading(view, request))
        assertFalse(client.shouldOverrideUrlLoading(view, link))
        assertNull(shadowOf(app).nextStartedActivity)

        // After onPageFinished, both overloads return true and start an ACTION_VIEW intent for the
        // link.
        client.onPageFinished(view, item.url)
        for (handled in listOf(client.shouldOverrideUrlLoading(view, request), client.shouldOverrideUrlLoading(view, link))) {
            assertTrue(handled)
            val other = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to link, other.action to other.dataString)
        }
        // A link that no installed app takes is dropped, and the page stays.
        shadowOf(app).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(view, "no-app-scheme:page"))
    }

    @Test
    fun onlyCopyrightAndPolicyFallBackToBundledPages() {
        // A copyright page not loaded within 10 s gives way to the bundled one; one that finishes stays.
        val (_, copyright) = web(1)
        val client = shadowOf(copyright).webViewClient
        client.onPageStarted(copyright, App.COPYRIGHT_HTML_URL, null)
        // A page that has finished cancels the fallback: after 11 s of looper time the last loaded
        // URL is still the remote one.
        client.onPageFinished(copyright, App.COPYRIGHT_HTML_URL)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(App.COPYRIGHT_HTML_URL, shadowOf(copyright).lastLoadedUrl)
        // Started again and never finished, the page hits the 10 s limit, and the bundled credit
        // page is loaded.
        client.onPageStarted(copyright, App.COPYRIGHT_HTML_URL, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals("file:///android_asset/credit.html", shadowOf(copyright).lastLoadedUrl)

        // The support page has no bundled copy: an error leaves it as it is.
        val (_, support) = web(5)
        // An error on the support page (disp_type 5) loads nothing else.
        shadowOf(support).webViewClient.onReceivedError(support, WebViewClient.ERROR_CONNECT, "", App.SUPPORT_URL)
        assertEquals(App.SUPPORT_URL, shadowOf(support).lastLoadedUrl)
    }
}
