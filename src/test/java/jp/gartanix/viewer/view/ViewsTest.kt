/*
 * Checks TouchImageView's zoom and scroll figures and CustomGridView's cell sizes, using views
 * built on the application context and laid out by hand. imageView gives an image that fills its
 * 100 by 200 view exactly at zoom 1, so each expected number is the zoom times these sizes. touch
 * sends a single event at (25, 50), and two down-up pairs 150 ms apart make the double tap.
 */
package jp.gartanix.viewer.view

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    /** A 100x200 view showing a 100x200 image, so zoom 1 shows it at 1 px per px. */
    private fun imageView(): TouchImageView {
        val view = TouchImageView(context)
        view.setMaxZoom(20f)
        view.setImageBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))
        view.layout(0, 0, 100, 200)
        return view
    }

    private fun touch(view: TouchImageView, action: Int, time: Long) {
        val event = MotionEvent.obtain(0, time, action, 25f, 50f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun doubleTapZoomsAroundTappedPointAndClaimsHorizontalDrags() {
        val view = imageView()
        var endedAt = 0f
        view.setZoomImageViewListener(object : TouchImageView.OnZoomImageViewListener {
            override fun didEndZooming(scale: Float) {
                endedAt = scale
            }
        })
        view.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent) = false
            override fun onDoubleTapEvent(e: MotionEvent) = false
            override fun onDoubleTap(e: MotionEvent): Boolean {
                view.setDoubleTapZoom(5f, e)
                return false
            }
        })
        // At zoom 1 the image is no wider than the view, so there is no horizontal scroll.
        assertFalse(view.canScrollHorizontally(-1))

        touch(view, MotionEvent.ACTION_DOWN, 0)
        touch(view, MotionEvent.ACTION_UP, 50)
        touch(view, MotionEvent.ACTION_DOWN, 150)
        touch(view, MotionEvent.ACTION_UP, 200)

        // The tapped image point (0.25, 0.25) stays at (25, 50) in a 500x1000 image, so the
        // view centre (50, 100) shows 0.25 + 25/500 and 0.25 + 50/1000.
        assertEquals(5f, view.currentZoom)
        assertEquals(5f, endedAt)
        assertEquals(0.3f, view.scrollPosition.x, 0.001f)
        assertEquals(0.3f, view.scrollPosition.y, 0.001f)
        assertEquals(500f, view.imageWidth)
        // posX = 25 − 0.25 × 500 = −100, which keeps the tapped point under the finger.
        assertEquals(-100f, view.posX)
        // The view shows x 100 to 200 of the 500 px image, so there is room to scroll both ways.
        assertTrue(view.canScrollHorizontally(-1))
        assertTrue(view.canScrollHorizontally(1))
    }

    @Test
    fun zoomSetBeforeLayoutIsAppliedOnceLaidOut() {
        val view = TouchImageView(context)
        view.setMaxZoom(20f)
        // The zoom is set before any image or size exists; the test expects it to be applied once
        // the view is laid out.
        view.setZoom(4f, 0.2f, 0.7f)
        view.setImageBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))
        view.layout(0, 0, 100, 200)

        assertEquals(4f, view.currentZoom)
        assertEquals(0.2f, view.scrollPosition.x, 0.001f)
        assertEquals(0.7f, view.scrollPosition.y, 0.001f)
        // This is the view centre 50 minus 0.2 of the 400 px width, which gives −30.
        assertEquals(50f - 0.2f * 400f, view.posX)
    }

    @Test
    @Config(qualifiers = "w330dp-h600dp-mdpi")
    fun gridCellsStandSpacingApartBeforeLayout() {
        val grid = CustomGridView(context, null)

        grid.setGridInfo(2, 10)
        // (330 − 3 × 10) / 2 = 150, for two cells and three gaps of 10.
        assertEquals(150, grid.cellWidth)
        // Outer edges take the full 10 and inner sides take half of it; cell 2 starts the next
        // row.
        assertEquals(Rect(10, 0, 5, 0), grid.getCellPadding(0))
        assertEquals(Rect(5, 0, 10, 0), grid.getCellPadding(1))
        assertEquals(Rect(10, 0, 5, 0), grid.getCellPadding(2))

        grid.setGridInfo(4, 10)
        // (330 − 5 × 10) / 4 = 70.
        assertEquals(70, grid.cellWidth)
        assertEquals(
            listOf(Rect(10, 0, 2, 0), Rect(7, 0, 5, 0), Rect(5, 0, 7, 0), Rect(2, 0, 10, 0)),
            (4..7).map { grid.getCellPadding(it) }
        )
    }
}
