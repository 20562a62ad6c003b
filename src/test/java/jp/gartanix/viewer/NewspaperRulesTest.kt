/*
 * Checks the rules of the newspaper download and viewer code by driving ShimenSetting,
 * ShimenImgDlList, ShimenActivity and ShimenImageAPI directly, without screens. loggedIn sets uid
 * 10001 and sets up the folders before each test, and base follows from that uid. issue builds a
 * ShimenInfo with its page JSON. saveDownload zips the given entries into the download path, runs
 * saveDLShimen and waits for its listener, so tests that need downloaded files go through it.
 */
package jp.gartanix.viewer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.listener.APISignDataResponseListenerInterface
import jp.gartanix.viewer.listener.ShimenTaskListener
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * The rules the newspaper jobs rest on: the order of the image downloads, the viewer's pages and
 * positions, where ShimenSetting names and puts images, cleanDLShimen, the unzip's folder guard
 * and a cancelled image call.
 */
class NewspaperRulesTest : AppTestBase()
{
    private val context = RuntimeEnvironment.getApplication()
    private val setting get() = ShimenSetting.getInstance()
    /**
     * A getter built on filesDir and the uid 10001 that loggedIn sets; every expected path in
     * these tests starts here.
     */
    private val base get() = context.filesDir.path + "/shimen_data/10001"

    /** What a login leaves: the user's uid and folders. */
    @Before
    fun loggedIn()
    {
        UserSetting.getInstance().uid = "10001"
        assertTrue(setting.setupShimenDir())
    }

    /** An issue as the list gives it, with its page JSON: every page of ver "1" but the last, of "2". */
    private fun issue(id: String, openDateTime: String = "202612030500", pages: Int = 5) = ShimenInfo().apply {
        shimenId = id
        this.openDateTime = openDateTime
        // With pages = 12, num runs 1 to 12 with ver "1", except 12 with "2", so page 12's path
        // holds /2/ and page 1's holds /1/.
        json = JSONObject().put("page", pages).put("pagelist", JSONArray((1..pages).map {
            JSONObject().put("num", it).put("ver", if (it == pages) "2" else "1")
        })).toString()
    }

    /** Saves a download as the list screen does once its zip has arrived, the zip holding these entries. */
    private fun saveDownload(info: ShimenInfo, vararg entries: String)
    {
        assertTrue(setting.setupDLShimen())
        // Each entry's bytes are its own name; a name ending in "/", such as "1/", makes a folder
        // entry.
        ZipOutputStream(FileOutputStream(setting.getDLShimenZipPath())).use { zip ->
            for (name in entries)
            {
                zip.putNextEntry(ZipEntry(name))
                zip.write(name.toByteArray())
                zip.closeEntry()
            }
        }
        // Only completeTask sets this; the test waits for it and then requires updateList to be
        // true.
        var result: Boolean? = null
        setting.saveDLShimen(info, object : ShimenTaskListener
        {
            override fun completeTask(updateList: Boolean)
            {
                result = updateList
            }

            override fun cancelTask() {}
        })
        waitUntil { result != null }
        assertTrue(result!!)
        setting.deleteDLShimenWork()
    }

    @Test
    fun imagesAreFetchedShownPageFirstThenItsNeighboursThenRoundInTheReadingDirection()
    {
        val list = ShimenImgDlList(5)
        // Takes pages as the download chain does, each marked as under way.
        fun order() = generateSequence { list.getShimenDlInfo()?.also { list.updateShimenDlInfo(it.page, Const.SHIMEN_IMG_DL_STATUS_NOW) }?.page }.toList()
        fun reset() = (1..5).forEach { list.updateShimenDlInfo(it, Const.SHIMEN_IMG_DL_STATUS_NONE) }

        assertEquals(listOf(1, 2, 3, 4, 5), order())
        reset()
        list.dispPageList = arrayListOf(3, 4, 2)
        // The shown pages come first in the order given, then the rest, 5 before 1.
        assertEquals(listOf(3, 4, 2, 5, 1), order())
        reset()
        list.dlOrder = Const.SHIMEN_IMG_DL_ORDER_DESC
        // Descending takes the neighbours as 3, 2, 4, then 1 before 5.
        assertEquals(listOf(3, 2, 4, 1, 5), order())

        // Network errors are taken again; done pages and other errors are not.
        for ((page, status) in listOf(3 to 2, 2 to 4, 4 to 3, 1 to 2, 5 to 4))
        {
            list.updateShimenDlInfo(page, status)
        }
        // Only page 4, which was set to 3, comes back; the pages set to 2 or 4 stay out.
        assertEquals(listOf(4), order())
        // Thumbnails keep their own statuses.
        assertEquals(3, list.getThumbDlInfo()!!.page)
    }

    @Test
    fun viewerPositionsRunRightToLeftWithARepeatAtEachEndWhenLooping()
    {
        val viewer = ShimenActivity()
        viewer.totalPage = 5
        // This is a shared static, and this test leaves it true.
        App.SHIMEN_ROUND_FLAG = true
        // When looping, 5 pages take 7 positions: positions 1 to 5 show pages 5 to 1, while 0 and
        // 6 repeat pages 1 and 5, and page 1 maps back to 5.
        assertEquals(listOf(1, 5, 4, 3, 2, 1, 5), (0..6).map { viewer.getPositionPage(it) })
        assertEquals(listOf(5, 4, 3, 2, 1), (1..5).map { viewer.getPagePosition(it) })

        App.SHIMEN_ROUND_FLAG = false
        assertEquals(listOf(5, 4, 3, 2, 1), (0..4).map { viewer.getPositionPage(it) })
        // When not looping, the position is 5 minus the page.
        assertEquals(listOf(4, 3, 2, 1, 0), (1..5).map { viewer.getPagePosition(it) })

        // Two pages do not loop.
        App.SHIMEN_ROUND_FLAG = true
        viewer.totalPage = 2
        assertEquals(listOf(2, 1), (0..1).map { viewer.getPositionPage(it) })
        assertEquals(listOf(1, 0), (1..2).map { viewer.getPagePosition(it) })
    }

    @Test
    fun imagesAreNamedByPageAndVerAndReadFromTheDownloadBeforeTheCache()
    {
        val md5 = MessageDigest.getInstance("MD5").digest("2010011000000".toByteArray())
        // The expected name is the MD5 of a fixed string written as 32 lowercase hex digits;
        // BigInteger(1, …) reads the digest as positive and %032x keeps leading zeros.
        assertEquals(String.format("%032x", BigInteger(1, md5)), setting.getThumbImgName("2", 12))

        val info = issue("A", pages = 12)
        assertNull(setting.getShimenImgPath(info, 12))
        assertTrue(setting.setupNormalShimen(info))
        // Page 12 at ver "2" gives folder 2 and file 100_011_001, while page 1 gives 100_000_001.
        assertEquals("$base/cache_shimen/viewer/getimg/A/2/100_011_001", setting.getShimenImgPath(info, 12))

        saveDownload(info, "1/", "1/100_000_001", "1/" + setting.getThumbImgName("1", 3))
        // Page 1 is now read from the download under shimen/A, not from the cache path.
        assertEquals("$base/shimen/A/viewer/getimg/A/1/100_000_001", setting.getShimenImgPath(info, 1))
        assertTrue(setting.existsShimenImg(info, 1))
        assertTrue(setting.existsShimenThumbImg(info, 3))
        assertFalse(setting.existsShimenThumbImg(info, 1))

        // A list thumbnail is named by the issue's open time and its URL's file name.
        info.thumbnailUrl = "http://viewer.example/img/t1.jpg?v=3"
        // The name is the open time, an underscore and the URL's last path part without its query,
        // here t1.jpg.
        assertEquals("$base/thumb/202612030500_t1.jpg", setting.getShimenThumbPath(info.thumbFileName))
    }

    @Test
    fun unzipSkipsEntriesPointingOutsideItsFolder()
    {
        // Both ../ entries resolve above the issue's folder and are skipped; the rest land under
        // shimen/A.
        saveDownload(issue("A"), "1/", "../../escaped", "1/../../../outside", "1/100_000_001")
        assertTrue(setting.existsShimenImg(issue("A"), 1))
        assertEquals(listOf("A"), File("$base/shimen").list()!!.toList())
    }

    @Test
    fun cleanDLShimenKeepsOnlyDownloadsStillListedWithTheSameOpenTime()
    {
        for (id in listOf("A", "B", "C"))
        {
            saveDownload(issue(id), "1/", "1/100_000_001")
        }
        // A keeps its open time, B's open time differs, and C is no longer listed.
        setting.shimenList = arrayListOf(issue("A"), issue("B", "202612031200"))
        assertTrue(setting.cleanDLShimen())
        assertEquals(listOf(true, false, false), listOf("A", "B", "C").map { setting.containDLShimenList(it, "202612030500") })
        assertEquals(listOf("A"), File("$base/shimen").list()!!.toList())
    }

    @Test
    fun imageCallCancelledInFlightReportsTheCancelCode()
    {
        var code = -1
        val api = ShimenImageAPI(context)
        // The stand-in holds its answer until the call is cancelled.
        synchronized(server) {
            api.callImageAPI(1, server.viewerBaseUrl() + "thumb/20261203_1.jpg", object : APISignDataResponseListenerInterface
            {
                override fun onResponse(response: Response, any: Any)
                {
                    code = response.code
                }

                override fun onFailure(status: Int, identifier: String, any: Any, exception: IOException?)
                {
                    code = status
                }
            })
            // The call is cancelled while the lock still holds the answer back; whichever callback
            // runs afterwards sets code.
            api.cancel()
        }
        waitUntil { code != -1 }
        assertEquals(Const.NETWORK_CANCEL_STATUS_CODE, code)
    }
}
