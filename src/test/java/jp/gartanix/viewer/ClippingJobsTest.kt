/*
 * Drives the clipping screens end to end under Robolectric. Each test logs in through
 * LoginActivity, then either clips an open page or stores clippings directly through
 * ShimenSetting. It acts through taps and the app's alert dialog and checks ShimenSetting's
 * clipping list and the files in its clipping folder. The helpers idle the main looper after each
 * step that posts work. open and dialog poll with waitUntil, because started activities and
 * network answers arrive later. Activities are built from the intents the app started, so every
 * screen gets the extras the app gave it.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import jp.gartanix.viewer.crop.CropImageActivity
import jp.gartanix.viewer.crop.CropImageView
import jp.gartanix.viewer.data.ClippingInfo
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.view.TouchImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 10 and 11: a region of an open page is clipped on the crop screen and listed; the list
 * (tab 3 and ClippingListActivity) opens a clipping's detail and deletes it after confirmation.
 * Then the rules they rest on: newest first, the 100-clipping limit, a file that cannot be removed.
 */
class ClippingJobsTest : AppTestBase() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the singleton AppTestBase made anew for this test.
     */
    private val setting get() = ShimenSetting.getInstance()

    @Test
    fun clipOfOpenPageIsSavedWithThumbnailAndListedFirst() {
        val list = login()
        val (issue, shimen) = openIssue(list)
        val crop = openCrop(shimen)
        // A frame of 100x150 image pixels; the page image is 480x672.
        crop.find<CropImageView>(R.id.cropImageView).setCropRect(Rect(40, 60, 140, 210))
        // A successful save finishes the crop screen.
        tap(crop.find(R.id.cropSaveBtnLayout))

        assertTrue(crop.isFinishing)
        val info = setting.getClippingList().single()
        assertEquals(issue.title to issue.date, info.title to info.paperDate)
        assertEquals(listOf(100, 150), size(BitmapFactory.decodeFile(info.getImgDispPath())))
        // The thumbnail is checked at twice the clipping's size each way: 100x150 becomes 200x300.
        assertEquals(listOf(200, 300), size(BitmapFactory.decodeFile(info.thumbDispPath)))

        // Index 2 is the third tab, the clipping list.
        list.find<TabLayout>(R.id.listTabLayout).getTabAt(2)!!.select()
        val cell = cell(list, 0)
        assertEquals(issue.title, cell.find<TextView>(R.id.gridClippingListItemTitleTextView).text)
        val thumb = cell.find<ImageView>(R.id.gridClippingListItemImageView)
        assertEquals(View.VISIBLE, thumb.visibility)
        assertEquals(listOf(200, 300), size((thumb.drawable as BitmapDrawable).bitmap))
        // Cells made again as the list scrolls leave no thumbnail file open.
        val openFiles = File("/proc/self/fd").list()!!.size
        repeat(50) { cell(list, 0) }
        // /proc/self/fd lists the process's open file descriptors. A margin of 10 allows for
        // unrelated files, while 50 leaked thumbnail files would exceed it.
        assertTrue(File("/proc/self/fd").list()!!.size < openFiles + 10)
        // The detail screen reads the clipping whole.
        tap(cell.find(R.id.gridClippingListItemLayout))
        assertEquals(listOf(100, 150), size(detailImage(open(ClippingInfoActivity::class.java))))
    }

    @Test
    fun clippingOpensItsDetailAndIsDeletedAfterConfirmationFromTabAndList() {
        val list = login()
        val first = addClipping("朝刊 県南版")
        addClipping("朝刊 県央版")
        list.find<TabLayout>(R.id.listTabLayout).getTabAt(2)!!.select()

        // Cell 0 holds the clipping added last, so the detail screen shows 県央版.
        tap(cell(list, 0).find(R.id.gridClippingListItemLayout))
        val detail = open(ClippingInfoActivity::class.java)
        val toolbar = detail.find<Toolbar>(R.id.clippingInfoToolbar)
        assertEquals("朝刊 県央版", toolbar.title)
        // The subtitle is the paperDate addClipping stored, followed by 配信.
        assertEquals("2026年12月03日 配信", toolbar.subtitle)
        assertEquals(listOf(100, 150), size(detailImage(detail)))

        // From the tab: the shown first cell, after the dialog's OK.
        tap(cell(list, 0).find(R.id.gridClippingListItemDeleteBtnLayout))
        press(list)
        // Only the clipping added first is left.
        assertEquals(listOf(first), setting.getClippingList())

        // From ClippingListActivity, opened as ShimenActivity opens it.
        val clippingList = open(ClippingListActivity::class.java, Intent(app, ClippingListActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        tap(cell(clippingList, 0).find(R.id.gridClippingListItemDeleteBtnLayout))
        press(clippingList)
        assertTrue(setting.getClippingList().isEmpty())
        // The folder being empty shows both the image and the thumbnail were removed.
        assertEquals(0, File(setting.getClippingBasePath()).list()!!.size)
    }

    @Test
    fun listShowsNewestFirstAndActsOnTheClippingOfTheTappedCell() {
        login()
        val (a, b, c) = listOf("A", "B", "C").map { addClipping(it) }
        val list = open(ClippingListActivity::class.java, Intent(app, ClippingListActivity::class.java))
        // The stored list keeps the order of adding, A first, as the later list assertions show;
        // the grid shows it reversed.
        assertEquals(listOf("C", "B", "A"), (0..2).map { cell(list, it).find<TextView>(R.id.gridClippingListItemTitleTextView).text })

        tap(cell(list, 1).find(R.id.gridClippingListItemLayout))
        assertEquals("B", open(ClippingInfoActivity::class.java).find<Toolbar>(R.id.clippingInfoToolbar).title)

        // The last cell holds the oldest; cancel keeps it, OK deletes it and its files.
        tap(cell(list, 2).find(R.id.gridClippingListItemDeleteBtnLayout))
        // Cancel leaves the list as it was.
        press(list, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf(a, b, c), setting.getClippingList())
        tap(cell(list, 2).find(R.id.gridClippingListItemDeleteBtnLayout))
        assertEquals(app.getString(R.string.dialog_text_clipping_delete_conf), message(list))
        press(list)
        assertEquals(listOf(b, c), setting.getClippingList())
        // The image and the thumbnail are both gone.
        assertFalse(File(a.getImgDispPath()).exists() || File(a.thumbDispPath).exists())
    }

    @Test
    fun saveStopsAtTheLimitOf100Clippings() {
        val (_, shimen) = openIssue(login())
        // 99 blank entries leave room for exactly one more. They own no files, so the folder holds
        // only what this save writes.
        setting.getClippingList().addAll(List(99) { ClippingInfo() })
        val crop = openCrop(shimen)
        tap(crop.find(R.id.cropSaveBtnLayout))
        assertTrue(crop.isFinishing)
        assertEquals(100, setting.getClippingList().size)

        val full = openCrop(shimen)
        tap(full.find(R.id.cropSaveBtnLayout))
        // The refused save shows the limit message and leaves the crop screen open.
        assertEquals(app.getString(R.string.dialog_text_clipping_limit_error), message(full))
        assertFalse(full.isFinishing)
        assertEquals(100, setting.getClippingList().size)
        // Only the first clipping and its thumbnail were written.
        assertEquals(2, File(setting.getClippingBasePath()).list()!!.size)
    }

    @Test
    fun deletionFailsAndKeepsTheClippingWhileAFileCannotBeRemoved() {
        login()
        val gone = addClipping("A")
        val stuck = addClipping("B")
        // A's files are removed beforehand, so deleting A meets files that are already gone.
        File(gone.getImgDispPath()).delete()
        File(gone.thumbDispPath).delete()
        // A thumbnail path that is a folder with a file in it cannot be deleted.
        File(stuck.thumbDispPath).apply { delete(); mkdir(); File(this, "x").createNewFile() }
        val list = open(ClippingListActivity::class.java, Intent(app, ClippingListActivity::class.java))

        // Cell 0 shows B, the clipping added last, whose thumbnail path cannot be removed.
        tap(cell(list, 0).find(R.id.gridClippingListItemDeleteBtnLayout))
        press(list)
        // The message starts with the system error text; more may follow it.
        assertTrue(message(list).startsWith(app.getString(R.string.dialog_text_system_error)))
        // This closes the error dialog.
        press(list)
        assertEquals(listOf(gone, stuck), setting.getClippingList())
        // The failed deletion leaves both entries and B's image in place.
        assertTrue(File(stuck.getImgDispPath()).exists())

        // Files already gone are no failure.
        tap(cell(list, 1).find(R.id.gridClippingListItemDeleteBtnLayout))
        press(list)
        assertEquals(listOf(stuck), setting.getClippingList())
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs in through LoginActivity against the stand-in and opens the ListActivity it starts. */
    private fun login(): ListActivity {
        // setup runs the activity through create, start and resume.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.find<EditText>(R.id.loginMailEditText).setText("user@example.com")
        login.find<EditText>(R.id.loginPassEditText).setText("password1")
        tap(login.find(R.id.loginLoginBtnLayout))
        return open(ListActivity::class.java)
    }

    /** Opens the newest issue from the list and waits until its first page image shows. */
    private fun openIssue(list: ListActivity): Pair<ShimenInfo, ShimenActivity> {
        // The issue list comes from the news API server after login.
        waitUntil { setting.shimenList.isNotEmpty() }
        val issue = setting.shimenList[0]
        // dispShimenActivity starts ShimenActivity, and open builds it from that intent.
        list.dispShimenActivity(issue)
        val shimen = open(ShimenActivity::class.java)
        // Waits for the fragment of page 1 to show its image, so the crop screen has a page to
        // clip.
        waitUntil { shimen.shimenFragmentList!!.any { it.page == 1 && it.isShimenShow } }
        return issue to shimen
    }

    private fun openCrop(shimen: ShimenActivity): CropImageActivity {
        tap(shimen.find(R.id.shimenFooterClippingBtnLayout))
        return open(CropImageActivity::class.java)
    }

    /** Stores a 100x150 clipping as the crop screen does. */
    private fun addClipping(title: String): ClippingInfo {
        val info = ClippingInfo()
        info.title = title
        info.paperDate = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).parse("2026/12/03")
        // The !! fails the test if ShimenSetting gives no file name.
        info.fileName = setting.makeClippingFileName()!!
        info.downFlag = true
        File(info.getImgDispPath()).outputStream().use {
            // Writes a 100x150 JPEG at quality 80 to the clipping's path.
            Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it)
        }
        // addClippingData returning false would mean the clipping was refused.
        assertTrue(setting.addClippingData(info))
        return info
    }

    /** Builds the activity the app started last (or the given intent's). */
    private fun <T : Activity> open(cls: Class<T>, start: Intent? = null): T {
        // A given intent is used as it is. Otherwise each poll takes the next started intent off
        // Robolectric's queue, and one for another class is dropped, so earlier starts such as
        // LoginActivity's do not block the match.
        var intent = start
        waitUntil {
            intent = intent ?: shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name }
            intent != null
        }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** A user's tap, which App.checkTapEvent takes when it comes over 200 ms after the last one. */
    private fun tap(view: View) {
        // Resets App's private clickTime through reflection, so the 200 ms guard takes the tap
        // without waiting. performClick returns true only when a click listener ran.
        App::class.java.getDeclaredField("clickTime").apply { isAccessible = true }.setLong(App.instance, 0L)
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list's cell at a position, as its adapter makes it. */
    private fun cell(activity: Activity, position: Int): View {
        // The grid may appear only after the tab or activity has finished building.
        waitUntil { activity.findViewById<GridView>(R.id.viewclippingListGridView) != null }
        val grid = activity.find<GridView>(R.id.viewclippingListGridView)
        // A null convertView makes the adapter build a new cell on every call. The file check
        // relies on this.
        return grid.adapter.getView(position, null, grid)
    }

    /** The dialog BaseActivity.showAlertDialog shows. */
    private fun dialog(activity: AppCompatActivity): AlertDialog {
        var dialog: AlertDialog? = null
        waitUntil {
            // BaseActivity.showAlertDialog adds its fragment under this tag; the wait ends only
            // once its dialog shows.
            dialog = (activity.supportFragmentManager.findFragmentByTag("shimen_dialog") as DialogFragment?)?.dialog as AlertDialog?
            dialog?.isShowing == true
        }
        return dialog!!
    }

    private fun message(activity: AppCompatActivity) = dialog(activity).find<TextView>(android.R.id.message).text.toString()

    /** Presses a button (AlertDialog.BUTTON_POSITIVE: OK) of the dialog the activity shows. */
    private fun press(activity: AppCompatActivity, button: Int = AlertDialog.BUTTON_POSITIVE) {
        // Idling afterwards runs the work the button posts.
        dialog(activity).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** ClippingInfoActivity's zoomable image. */
    private fun detailImage(detail: ClippingInfoActivity) =
        ((detail.find<ViewGroup>(R.id.clippingInfoImageBaseLayout).getChildAt(0) as TouchImageView).drawable as BitmapDrawable).bitmap

    /**
     * The !! throws a NullPointerException at the failing lookup if a view is missing.
     */
    private fun <T : View> Activity.find(id: Int): T = findViewById(id)!!

    private fun <T : View> android.app.Dialog.find(id: Int): T = findViewById(id)!!

    private fun <T : View> View.find(id: Int): T = findViewById(id)!!

    /**
     * A list, so one assertEquals compares width and height together.
     */
    private fun size(bitmap: Bitmap) = listOf(bitmap.width, bitmap.height)
}
