/*
 * Walks the app's screens starting from the launcher activity. Each pass builds the activity named
 * by the last started intent, lets the main looper run, saves a PNG under target/screens, and then
 * takes the next intent the app started. It stops when no activity was started or after five
 * screens, and the files are numbered in order, as in 01- followed by the class's simple name.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the app from the manifest's launcher activity against the news API stand-in,
 * follows each screen it opens, and writes a PNG of each under target/screens/.
 * Run with: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var intent: Intent? = launcher
        var n = 0
        while (intent != null && n < 5) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // Half a second of looper time lets posted work run before the picture is taken; three
            // more seconds afterwards give the screen time to start the next one.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            screenshot(activity, "%02d-%s".format(++n, activity.javaClass.simpleName))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing when the view measures 0 wide or high.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
