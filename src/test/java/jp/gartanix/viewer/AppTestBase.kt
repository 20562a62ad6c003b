package jp.gartanix.viewer

import android.os.Looper
import com.google.firebase.provider.FirebaseInitProvider
import jp.gartanix.viewer.data.SearchInfo
import jp.gartanix.viewer.stub.NewsApiServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app in its host, Robolectric, against the news API stand-in: the host's part for
 * Firebase, the app's server URLs pointed at this machine, and the app's singletons made anew.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: NewsApiServer

    @Before
    fun startHost() {
        for ((owner, field) in listOf(UserSetting::class.java to "instance", ShimenSetting::class.java to "instance", SearchInfo::class.java to "minstance")) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        server = NewsApiServer().start()
        App.API_BASE_URL = server.apiBaseUrl()
        App.FREE_API_BASE_URL = App.API_BASE_URL + "free/"
        App.VIEWER_BASE_URL = server.viewerBaseUrl()
        App.PORICY_HTML_URL = App.VIEWER_BASE_URL + "html/conditions.html"
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "jp.gartanix.viewer.firebaseinitprovider")
    }

    @After
    fun stopHost() {
        // Calls the app still has in flight may keep a connection open past the stand-in's wait.
        runCatching { server.stop() }
    }

    /** Runs the main looper until the condition holds; the app's network answers come from other threads. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
