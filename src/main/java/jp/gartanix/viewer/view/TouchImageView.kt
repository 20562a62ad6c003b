/*
 * Shows a bitmap that can be pinched, dragged and zoomed by double tap. The view state is just two
 * values, currentZoom and focus, and update rebuilds the image matrix from them. Gestures,
 * setZoom, a new bitmap and a size change all change those values and then call update. update
 * clamps the image to the view and writes the clamped focus back. posX, posY and imageWidth are
 * results of update, read by canScrollHorizontally and zoomAround.
 */
package jp.gartanix.viewer.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import java.util.EventListener
import kotlin.math.min

/**
 * Zoomable image view. At zoom 1 the image fits the view and is centred; pinching zooms between 1
 * and the maximum, dragging pans within the image. The state is the zoom and the image point at
 * the view centre (fractions of the image), so a zoom set before layout or before the image is
 * kept and applied once both are there.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    ImageView(context, attr) {

    interface OnZoomImageViewListener : EventListener {
        fun didEndZooming(scale: Float)
    }

    /**
     * This is the upper bound for every zoom. coerceIn throws IllegalArgumentException if it is
     * below 1.
     */
    private var maxZoom = 3f
    private var zoomListener: OnZoomImageViewListener? = null

    /** 現在のズーム率 */
    var currentZoom = 1f
        private set

    /** Image point at the view centre, as fractions of the image */
    private val focus = PointF(0.5f, 0.5f)

    /** Width of the image as shown, px */
    var imageWidth = 0f
        private set
    private var imageHeight = 0f

    /** Offset of the image in the view, px (the matrix translation) */
    var posX = 0f
        private set
    var posY = 0f
        private set

    /** Image point at the view centre, as fractions of the image, as setZoom takes it */
    val scrollPosition: PointF
        get() = PointF(focus.x, focus.y)

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true here makes the detector go on to report scrolls and double taps for this
        // gesture.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (imageWidth > 0 && imageHeight > 0) {
                // distanceX and distanceY are the pixels moved since the last event, positive when
                // the finger moves left or up. Dividing by the shown size turns them into image
                // fractions. Dragging right therefore moves the focus left, and the image follows
                // the finger; update then clamps it.
                focus.offset(distanceX / imageWidth, distanceY / imageHeight)
                update()
            }
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is relative to the previous scale event, so multiplying it into
            // currentZoom builds up the zoom over the pinch.
            zoomAround(currentZoom * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // The listener hears only the zoom a pinch ends at, not each step.
            zoomListener?.didEndZooming(currentZoom)
        }
    })

    init {
        scaleType = ScaleType.MATRIX
        // ダブルタップはズームに使うため、ダブルタップからのドラッグ拡大は無効
        scaleDetector.isQuickScaleEnabled = false
    }

    fun setMaxZoom(max: Float) {
        maxZoom = max
    }

    fun setZoomImageViewListener(listener: OnZoomImageViewListener?) {
        zoomListener = listener
    }

    /** The listener is called by the view's own gesture detector. */
    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener?) {
        gestureDetector.setOnDoubleTapListener(listener)
    }

    fun setZoom(scale: Float) {
        setZoom(scale, 0.5f, 0.5f)
    }

    /**
     * ズーム率と表示位置を設定
     * @param scale ズーム率
     * @param focusX image point put at the view centre, fraction of the width
     * @param focusY same, fraction of the height
     */
    fun setZoom(scale: Float, focusX: Float, focusY: Float) {
        // Both values are stored even before layout. update returns early until the view has a
        // size and an image, and the update from onSizeChanged or setImageBitmap then applies
        // them.
        currentZoom = scale.coerceIn(1f, maxZoom)
        focus.set(focusX, focusY)
        update()
    }

    /**
     * Zooms to scale keeping the tapped point of the image under the finger.
     */
    fun setDoubleTapZoom(scale: Float, e: MotionEvent) {
        zoomAround(scale, e.x, e.y)
        zoomListener?.didEndZooming(currentZoom)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        update()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        update()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event, so a pinch and a one-finger drag are told apart.
        // Returning true keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * While the image can still pan that way, a ViewPager parent leaves the drag to this view.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        // For example, a view 1000 px wide showing a 2000 px image at posX -1000 shows the image's
        // right edge. It can scroll left (posX < 0) but not right (-1000 + 2000 is not above
        // 1000). An image no wider than the view never scrolls.
        if (imageWidth <= width) {
            return false
        }
        return if (direction < 0) posX < 0 else posX + imageWidth > width
    }

    /** Zooms to scale keeping the image point under (x, y) of the view in place. */
    private fun zoomAround(scale: Float, x: Float, y: Float) {
        val zoom = scale.coerceIn(1f, maxZoom)
        // Until an image is laid out, only the zoom changes and the focus stays where it was.
        if (imageWidth > 0 && imageHeight > 0) {
            // The point under x sits at fraction (x - posX) / imageWidth. After the zoom the image
            // is ratio times wider, so the centre must lie (width / 2 - x) / (imageWidth * ratio)
            // further on. Example: a 1000 px view and image at posX 0, zoom 1 to 2, x = 250 gives
            // 0.25 + 250 / 2000 = 0.375. update then puts posX at -250, leaving that point at 250.
            val ratio = zoom / currentZoom
            focus.set(
                (x - posX) / imageWidth + (width / 2f - x) / (imageWidth * ratio),
                (y - posY) / imageHeight + (height / 2f - y) / (imageHeight * ratio)
            )
        }
        // This is assigned only after the focus is computed, because ratio needs the old zoom.
        currentZoom = zoom
        update()
    }

    /**
     * Lays the image out from the zoom and the focus, keeping it within the view: an image
     * narrower than the view is centred, a wider one covers it.
     */
    private fun update() {
        val d = drawable ?: return
        // Without a size or a drawable with a real size, the zoom and focus are kept unchanged for
        // a later call.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            return
        }
        // The fit scale times the zoom. For example, a 1080x1920 view and a 480x672 image give
        // min(2.25, 2.857) = 2.25, so at zoom 1 the image shows 1080x1512.
        val scale = min(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight) * currentZoom
        imageWidth = d.intrinsicWidth * scale
        imageHeight = d.intrinsicHeight * scale
        posX = bound(width / 2f - focus.x * imageWidth, width.toFloat(), imageWidth)
        posY = bound(height / 2f - focus.y * imageHeight, height.toFloat(), imageHeight)
        // The focus is recomputed from the clamped position, so a drag past an edge leaves no
        // excess that would have to be dragged back first.
        focus.set((width / 2f - posX) / imageWidth, (height / 2f - posY) / imageHeight)

        val m = Matrix()
        m.setScale(scale, scale)
        m.postTranslate(posX, posY)
        imageMatrix = m
    }

    private fun bound(pos: Float, viewSize: Float, imageSize: Float): Float {
        // For example, a 1080 px view and a 2160 px image allow posX from -1080 to 0. A 540 px
        // image always sits at 270.
        return if (imageSize <= viewSize) (viewSize - imageSize) / 2 else pos.coerceIn(viewSize - imageSize, 0f)
    }
}
