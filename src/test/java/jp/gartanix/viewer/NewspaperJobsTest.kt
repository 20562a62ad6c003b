/*
 * Walks the newspaper features end to end under Robolectric, through LoginActivity, ListActivity,
 * ShimenActivity and their child screens, with a paused main looper and work finishing on other
 * threads. The helpers split the roles the test plays. tap waits out the app's tap guard, and next
 * and returnTo take the activity manager's place by building each started screen and passing its
 * result back. dialog and press work AlertDialogs, runUntil steps the looper one task at a time,
 * and runSaves runs the ShimenDataSaveService starts the app asked for. What was downloaded,
 * cached or wiped is checked as files under userDir.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.time.Duration
import java.time.LocalDate
import java.util.Collections
import jp.gartanix.viewer.data.ShimenData
import jp.gartanix.viewer.stub.NewsApiServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The newspaper jobs (6-9, 17 and the menu's cache clear) run through the app's own screens
 * against the news API stand-in, as a user who logged in drives them.
 */
class NewspaperJobsTest : AppTestBase()
{
    private val context = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * A getter, so the path is rebuilt on each use; every file check in the tests is relative to
     * it.
     */
    private val userDir get() = File(context.filesDir, "shimen_data/10001")

    /** App.checkTapEvent drops a tap within 200 ms of the last one, so each tap waits that out. */
    private fun tap(view: View)
    {
        // 210 ms clears the 200 ms guard with a 10 ms margin.
        Thread.sleep(210)
        view.performClick()
    }

    private fun tap(activity: Activity, id: Int) = tap(activity.requireViewById<View>(id))

    /** Logs in on LoginActivity and opens the list screen it starts. */
    private fun openList(autoLogin: Boolean = false): ActivityController<ListActivity>
    {
        // setup() runs create, start and resume, so the views exist before any text is entered.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<EditText>(R.id.loginMailEditText).setText("user@example.com")
        login.requireViewById<EditText>(R.id.loginPassEditText).setText("password1")
        // Auto-login stays off unless a test asks for it; only the test that restarts the app
        // through the splash screen turns it on.
        login.requireViewById<CompoundButton>(R.id.loginAutoLoginSwitch).isChecked = autoLogin
        tap(login, R.id.loginLoginBtnLayout)
        // Login finishes off the main thread. peek leaves the intent in place so the next line can
        // take it.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(ListActivity::class.java, shadowOf(login).nextStartedActivity).setup()
    }

    /** Opens the screen the given one started last, with the intent it used. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T>
    {
        // Taking the started intent removes it, so each started screen is opened only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The screen the caller started finishes: its result goes back and the caller is in front again. */
    private fun returnTo(caller: ActivityController<out Activity>, screen: Activity)
    {
        // The screen must have called finish. receiveResult then passes its result code and data
        // to the caller's onActivityResult, matched by the request intent.
        assertTrue(screen.isFinishing)
        // Pause, result, then resume: the order in which a caller gets a result as it comes back
        // to the front.
        caller.pause()
        shadowOf(caller.get()).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        caller.resume()
    }

    private fun dialog(): AlertDialog
    {
        var dialog: AlertDialog? = null
        // Polls because the dialogs appear after work on other threads; the isShowing check passes
        // over earlier dialogs that were already dismissed.
        waitUntil { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        return dialog!!
    }

    /** Presses the dialog's OK, without running the main looper, and returns its message. */
    private fun press(dialog: AlertDialog): String
    {
        // The looper is not idled here, so whatever the click posts stays unrun until the caller
        // chooses to run it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return dialog.requireViewById<TextView>(android.R.id.message).text.toString()
    }

    /** Waits for the app's dialog, presses OK and returns its message. */
    private fun answer() = press(dialog()).also { looper.idle() }

    private fun grid(list: ActivityController<ListActivity>) = list.get().requireViewById<GridView>(R.id.shimenListGridView)

    /**
     * Each cell reads as "title date"; only cells the grid has laid out are counted.
     */
    private fun cellTexts(grid: GridView) = (0 until grid.childCount).map { grid.getChildAt(it) }.map {
        "${it.requireViewById<TextView>(R.id.gridShimenListItemTitleTextView).text} ${it.requireViewById<TextView>(R.id.gridShimenListItemDateTextView).text}"
    }

    private fun tapSave(cell: View) = tap(cell.requireViewById<View>(R.id.gridShimenListItemSaveBtnLayout))

    private fun saveText(cell: View) = cell.requireViewById<TextView>(R.id.gridShimenListItemSaveBtnTextView).text.toString()

    private fun thumbShown(cell: View) = cell.requireViewById<View>(R.id.gridShimenListItemImageView).visibility == View.VISIBLE

    /**
     * Saves the cell's issue through its button and confirmation; returns the fullest the cell's
     * progress bar got, read after each task of the main looper.
     */
    private fun download(cell: View): Int
    {
        // The confirmation must be the download one, so this helper can only be used on an issue
        // that is not saved yet.
        tapSave(cell)
        assertEquals(context.getString(R.string.dialog_text_download_conf), press(dialog()))
        val bar = cell.requireViewById<ProgressBar>(R.id.gridShimenListItemProgressBar)
        var most = 0
        runUntil {
            // The highest progress is recorded only while the bar is visible; the loop ends when
            // the label turns to 削除, the label of a saved issue.
            if (bar.visibility == View.VISIBLE) most = maxOf(most, bar.progress)
            saveText(cell) == "削除"
        }
        return most
    }

    /** Runs the main looper one task at a time until the condition holds. */
    private fun runUntil(condition: () -> Boolean)
    {
        // 15 s of wall time bound the loop. runOneTask moves the looper one task at a time, and
        // the short sleep while it is idle gives other threads time to post work.
        val end = System.currentTimeMillis() + 15000
        while (!condition())
        {
            check(System.currentTimeMillis() < end) { "timed out" }
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
    }

    /**
     * A saved issue has its first page image at this path under shimen/<id>.
     */
    private fun downloaded(id: String) = File(userDir, "shimen/$id/viewer/getimg/$id/1/100_000_001").exists()

    /** The host's part for ShimenDataSaveService: runs each start of it the app asked for. */
    private fun runSaves()
    {
        while (true)
        {
            // nextStartedService removes each queued start, so the loop ends once none are left;
            // starts for other services are dropped.
            val intent = shadowOf(context).nextStartedService ?: return
            if (intent.component!!.className == ShimenDataSaveService::class.java.name)
            {
                // Each start gets a new service, created and then given start id 1.
                Robolectric.buildService(ShimenDataSaveService::class.java, intent).create().startCommand(0, 1)
            }
        }
    }

    private fun goOffline()
    {
        // With a null active network the app sees no connection.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /** The pager scrolls by animation: the frame clock runs on and the pager takes its steps. */
    private fun settle(viewer: ShimenActivity)
    {
        looper.idleFor(Duration.ofSeconds(1))
        // The pager moves only when computeScroll is called, so it is called twice after a second
        // of frame time to finish the scroll; the last idle runs whatever the new page posts.
        viewer.binding.shimenViewPager.computeScroll()
        viewer.binding.shimenViewPager.computeScroll()
        looper.idleFor(Duration.ofMillis(100))
    }

    private fun pageText(viewer: ShimenActivity) = viewer.binding.shimenFooterPageTextView.text.toString()

    /**
     * A page counts as shown once its fragment reports isShimenShow.
     */
    private fun shown(viewer: ShimenActivity, page: Int) = viewer.shimenFragmentList!!.any { it.page == page && it.isShimenShow }

    /** Taps the list's first cell and opens the viewer it starts, once all its images are saved. */
    private fun openViewer(list: ActivityController<ListActivity>): ActivityController<ShimenActivity>
    {
        tap(grid(list).getChildAt(0).requireViewById<View>(R.id.gridShimenListItemLayout))
        val viewer = next(list.get(), ShimenActivity::class.java)
        val info = viewer.get().shimenInfo!!
        // The issue opened here has five pages, and each one needs both its image and its
        // thumbnail saved before the viewer is used.
        waitUntil { (1..5).all { viewer.get().shimenSetting.existsShimenImg(info, it) && viewer.get().shimenSetting.existsShimenThumbImg(info, it) } }
        waitUntil { shown(viewer.get(), 1) }
        return viewer
    }

    @Test
    fun listShowsIssuesWithThumbnailsFilteredByDateAndAreaUntilRefreshed()
    {
        val list = openList()
        val grid = grid(list)
        // The newest date is chosen at first.
        waitUntil { grid.childCount == 2 && thumbShown(grid.getChildAt(0)) && thumbShown(grid.getChildAt(1)) }
        assertEquals(listOf("朝刊 県央版 2026年12月03日", "朝刊 県南版 2026年12月03日"), cellTexts(grid))

        tap(list.get(), R.id.viewSearchBaseLayout)
        val dates = next(list.get(), SearchListActivity::class.java).get()
        // Rows: all, then the dates newest first.
        tap(dates.requireViewById<RecyclerView>(R.id.searchListRecyclerView).getChildAt(3))
        returnTo(list, dates)
        waitUntil { cellTexts(grid) == listOf("朝刊 県央版 2026年12月01日", "朝刊 県南版 2026年12月01日") }

        tap(list.get(), R.id.viewSelectTypeBaseLayout)
        val areas = next(list.get(), AreaSelectActivity::class.java).get()
        // Area row 2 narrows the list to the 県南版 edition alone.
        tap(areas.requireViewById<RecyclerView>(R.id.areaSelectRecyclerView).getChildAt(2))
        returnTo(list, areas)
        waitUntil { cellTexts(grid) == listOf("朝刊 県南版 2026年12月01日") }
        assertEquals("県南版", list.get().requireViewById<TextView>(R.id.viewSelectTypeAreaTextView).text)

        tap(list.get(), R.id.listRefreshBtnLayout)
        val date = list.get().requireViewById<TextView>(R.id.viewSearchDateTextView)
        // Refresh sets both filters back to すべて, so the adapter holds all six issues, not only the
        // cells laid out.
        waitUntil { date.text == "すべて" }
        assertEquals(6, grid.adapter.count)
        assertEquals("すべて", list.get().requireViewById<TextView>(R.id.viewSelectTypeAreaTextView).text)
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun saveButtonDownloadsCancelsDeletesAndMakesRoomAtTheLimit()
    {
        // Six one-page extras on the newest date, so its list holds eight issues.
        for (n in 1..6)
        {
            // The extras have one page each and share the newest date.
            server.issues.add(NewsApiServer.Issue("20261203_x$n", "3", LocalDate.of(2026, 12, 3), "号外 $n", "202612031000",
                    mutableListOf(NewsApiServer.Page(1, "1", "1面"))))
        }
        val list = openList()
        val grid = grid(list)
        waitUntil { grid.childCount == 8 }
        // The ids are taken in list order, so their folders can be checked after the cells change.
        val ids = (0 until 8).map { list.get().shimenSetting.shimenList[it].shimenId }

        // The bar reaches 100 before the label changes.
        assertEquals(100, download(grid.getChildAt(0)))
        assertTrue(downloaded(ids[0]))
        // Cells 1 to 6 are saved too, seven saved issues in all.
        for (n in 1..6)
        {
            download(grid.getChildAt(n))
        }

        // The eighth asks to delete the oldest first.
        tapSave(grid.getChildAt(7))
        // The limit message is filled in with 7. Confirming it deletes the issue saved first, cell
        // 0, and then saves cell 7.
        assertEquals(context.getString(R.string.dialog_text_download_limit_error).format(7), answer())
        waitUntil { saveText(grid.getChildAt(7)) == "削除" }
        assertEquals("保存", saveText(grid.getChildAt(0)))
        assertFalse(File(userDir, "shimen/" + ids[0]).exists())
        assertTrue(downloaded(ids[7]))

        // Tapping the button of a saved issue asks for its deletion; confirming removes its folder
        // and sets the label back to 保存.
        tapSave(grid.getChildAt(1))
        assertEquals(context.getString(R.string.dialog_text_download_delete_conf), answer())
        assertEquals("保存", saveText(grid.getChildAt(1)))
        assertFalse(File(userDir, "shimen/" + ids[1]).exists())

        // Cancel: the stand-in holds its answers while the download is asked for and the cancel
        // dialog opens; confirmed once the zip is on its way, the cancel stops it wherever it is.
        val cell = grid.getChildAt(0)
        // The label 中止 shows a running download. The second tap opens the cancel dialog, which is
        // returned unanswered so it can be pressed later.
        val dialog = synchronized(server) {
            tapSave(cell)
            answer()
            assertEquals("中止", saveText(cell))
            tapSave(cell)
            dialog()
        }
        // Runs the main looper only until the zip is on its way, so its end is not handled yet.
        val zip = File(list.get().shimenSetting.getDLShimenZipPath())
        runUntil { zip.exists() }
        assertEquals(context.getString(R.string.dialog_text_download_cancel_conf), press(dialog))
        waitUntil { saveText(cell) == "保存" }
        assertFalse(File(userDir, "shimen/" + ids[0]).exists())
    }

    @Test
    fun viewerShowsPagesRightToLeftWithLoopingAndRefreshesTheSignOnce()
    {
        // Each sign handed out with a page JSON goes stale at once, so the first images get
        // CloudFront's 403.
        val calls = Collections.synchronizedList(ArrayList<String>())
        // Wraps the server's own dispatch. Each call is recorded by the last segment of its path,
        // and every page-JSON request rotates the sign, so the sign just sent is already stale.
        stand().dispatcher = object : Dispatcher()
        {
            override fun dispatch(request: RecordedRequest) = server.dispatch(request).also {
                calls.add(request.path!!.substringAfterLast('/'))
                if (request.path!!.endsWith("getShimenJson")) server.rotateSign()
            }
        }
        val list = openList()
        waitUntil { grid(list).childCount == 2 }
        val viewer = openViewer(list).get()
        // The stale sign is replaced once: getSign is called exactly once while the pages load.
        assertEquals(1, calls.count { it == "getSign" })

        // Page 1 sits at the last real position; looping adds a repeat at each end.
        assertEquals("1 / 5", pageText(viewer))
        // Five pages plus one repeat at each end make 7 positions, and pages run right to left:
        // position = 6 − page, so page 1 is at 5, page 2 at 4 and page 5 at 1.
        assertEquals(5, viewer.binding.shimenViewPager.currentItem)
        assertEquals(7, viewer.binding.shimenViewPager.adapter!!.count)
        tap(viewer, R.id.shimenFooterNextBtnLayout)
        settle(viewer)
        waitUntil { shown(viewer, 2) }
        assertEquals("2 / 5", pageText(viewer))
        assertEquals(4, viewer.binding.shimenViewPager.currentItem)
        // Two prev taps from page 2 go to page 1 and then round the loop to page 5.
        tap(viewer, R.id.shimenFooterPrevBtnLayout)
        settle(viewer)
        tap(viewer, R.id.shimenFooterPrevBtnLayout)
        settle(viewer)
        assertEquals("5 / 5", pageText(viewer))
        assertEquals(1, viewer.binding.shimenViewPager.currentItem)
        // Next from page 5 wraps round to page 1 at position 5.
        tap(viewer, R.id.shimenFooterNextBtnLayout)
        settle(viewer)
        assertEquals("1 / 5", pageText(viewer))
        assertEquals(5, viewer.binding.shimenViewPager.currentItem)

        // A double tap zooms the page in, the zoom reset button back out.
        val page = viewer.shimenFragmentList!!.first { it.page == 1 }
        val image = page.requireView().requireViewById<View>(R.id.shimenImageView)
        // Two down-up pairs 150 ms apart, close enough to count as a double tap.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 150L, MotionEvent.ACTION_UP to 200L))
        {
            image.dispatchTouchEvent(MotionEvent.obtain(0, time, action, image.width / 2f, image.height / 2f, 0))
        }
        // A double tap sets the zoom to 5.
        assertEquals(5f, page.imageZoom)
        tap(viewer, R.id.shimenFooterZoomResetBtnLayout)
        assertEquals(1f, page.imageZoom)

        // A downloaded issue opens offline from its saved pages.
        viewer.finish()
        // Cell 1 is another issue, with six pages.
        download(grid(list).getChildAt(1))
        goOffline()
        tap(grid(list).getChildAt(1).requireViewById<View>(R.id.gridShimenListItemLayout))
        val offline = next(list.get(), ShimenActivity::class.java).get()
        waitUntil { shown(offline, 1) }
        // Offline, the page count comes from the saved data.
        assertEquals("1 / 6", pageText(offline))
    }

    @Test
    fun contentsGridJumpsToTheChosenPage()
    {
        val list = openList()
        waitUntil { grid(list).childCount == 2 }
        val viewer = openViewer(list)
        tap(viewer.get(), R.id.shimenFooterContentsBtnLayout)
        val contents = next(viewer.get(), ShimenContentsActivity::class.java).get()
        val cells = contents.requireViewById<GridView>(R.id.shimenContentsGridView)
        // Waits until all five cells show their thumbnails.
        waitUntil { cells.childCount == 5 && (0 until 5).all { cells.getChildAt(it).requireViewById<View>(R.id.gridShimenContentsItemImageView).visibility == View.VISIBLE } }
        assertEquals("3面", cells.getChildAt(2).requireViewById<TextView>(R.id.gridShimenContentsItemTitleTextView).text)

        // Picking the third cell closes the contents screen, and its result sends the viewer to
        // page 3.
        tap(cells.getChildAt(2).requireViewById<View>(R.id.gridShimenContentsItemLayout))
        returnTo(viewer, contents)
        waitUntil { shown(viewer.get(), 3) }
        assertEquals("3 / 5", pageText(viewer.get()))

        // Started with no issue, the screen closes.
        assertTrue(Robolectric.buildActivity(ShimenContentsActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun dataIsKeptAcrossStartsAndDataBeforePhase3IsWipedOnce()
    {
        val list = openList(autoLogin = true)
        waitUntil { grid(list).childCount == 2 }
        // The saved issue and area 2 both give the restart state to keep or to wipe.
        download(grid(list).getChildAt(1))
        list.get().shimenSetting.setAreaType("2")
        // The app writes its data through ShimenDataSaveService, so those starts are run here
        // before the restart.
        runSaves()

        // The next start: new singletons, offline, auto-login from the splash screen.
        fun start(): ListActivity
        {
            // Clearing the singleton by reflection makes the next start read the data from files
            // instead of memory.
            ShimenSetting::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            // The package manager's launch intent is the one a launcher would send.
            val splash = Robolectric.buildActivity(SplashActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
            looper.idleFor(Duration.ofSeconds(2))
            return next(splash, ListActivity::class.java).get()
        }
        goOffline()
        val again = start()
        val grid = again.requireViewById<GridView>(R.id.shimenListGridView)
        // Offline, with area 2 kept, only the saved issue is shown, and its button still reads 削除.
        waitUntil { grid.childCount == 1 }
        assertEquals(listOf("朝刊 県南版 2026年12月03日"), cellTexts(grid))
        assertEquals("削除", saveText(grid.getChildAt(0)))

        // Data an app before phase 3 saved: downloads, areas and cached pages go, the list stays.
        val file = File(userDir, "shimenData")
        val old = ObjectInputStream(FileInputStream(file)).use { it.readObject() as ShimenData }
        // Setting appPhase to 2 makes the stored data look like data from before phase 3.
        old.appPhase = 2
        ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(old) }
        val wiped = start()
        // The area list is wiped, so both cells of the kept list show again.
        waitUntil { wiped.requireViewById<GridView>(R.id.shimenListGridView).childCount == 2 }
        assertFalse(downloaded("20261203_2"))
        assertTrue(wiped.shimenSetting.getAreaList().isEmpty())
        runSaves()
        // Once the saves have run, the stored phase is 3, so the next start does not wipe again.
        assertEquals(3, ObjectInputStream(FileInputStream(file)).use { (it.readObject() as ShimenData).appPhase })
    }

    @Test
    fun menuCacheClearDeletesCachedPagesAndThumbnails()
    {
        val list = openList()
        // The list has fetched six thumbnails before the viewer opens.
        waitUntil { grid(list).childCount == 2 && File(userDir, "thumb").list()!!.size == 6 }
        openViewer(list)
        // The viewer caches the issue's page images in this folder.
        val cache = File(userDir, "cache_shimen/viewer/getimg/20261203_1")
        assertTrue(cache.exists())
        assertTrue(File(userDir, "thumb").list()!!.isNotEmpty())

        // Pager page 3 shows the menu.
        list.get().requireViewById<ViewPager>(R.id.listViewpager).currentItem = 3
        looper.idle()
        val menu = list.get().requireViewById<RecyclerView>(R.id.menuRecyclerView)
        // Scrolls to the row whose MENU_CELL_LIST entry is 8, then finds it by its cache-clear
        // label rather than by its position.
        menu.scrollToPosition(App.MENU_CELL_LIST.indexOf(8))
        looper.idle()
        val row = (0 until menu.childCount).map { menu.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.recyclerMenuSelectItemTextView)?.text == context.getString(R.string.menu_type_cache_clear)
        }
        tap(row)
        looper.idleFor(Duration.ofMillis(200))
        // The success dialog is answered; by then the cache folder and every thumbnail are gone.
        assertEquals(context.getString(R.string.dialog_text_cacheclear_success), answer())
        assertFalse(cache.exists())
        assertTrue(File(userDir, "thumb").list()!!.isEmpty())
    }
}
