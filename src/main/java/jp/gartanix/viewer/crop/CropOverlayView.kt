/*
 * Keeps the crop frame and the image's visible area in view coordinates; both are fed in by
 * CropImageView. On touch-down, onTouchEvent decides which edges follow the finger and claims the
 * gesture. Each move passes the distance since the previous event to drag, which keeps the frame
 * inside the bounds and at least minSize on each side. Up or cancel releases the edges. onDraw
 * dims four bands around the frame and draws its outline and corner handles.
 */
package jp.gartanix.viewer.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * 切り抜き枠
 * Draws the frame over the image and dims what lies outside it. A touch inside the frame moves
 * it, a touch near a corner drags that corner; both stay within the image bounds. Touches
 * elsewhere are left to the image below (zoom and scroll).
 */
class CropOverlayView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    // 切り抜き枠(View座標)
    val frame = RectF()

    // 画像の表示範囲(View座標)
    private val bounds = RectF()

    private val density = resources.displayMetrics.density
    /**
     * The touch radius is 24 dp. At density 3 that is 72 px, which makes minSize 144 px.
     */
    private val touchRadius = 24 * density
    /**
     * The minimum side is twice the touch radius, so the touch zones of opposite edges can meet
     * but never overlap, and a corner touch always picks a single edge of each pair.
     */
    private val minSize = 2 * touchRadius

    /**
     * This is black at alpha 136 out of 255, so a little over half of the image shows through.
     */
    private val dimPaint = Paint().apply { color = Color.argb(136, 0, 0, 0) }
    private val framePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val cornerPaint = Paint().apply { color = Color.WHITE }

    // 操作中の辺 (all four when the whole frame moves)
    private var dragLeft = false
    private var dragTop = false
    private var dragRight = false
    private var dragBottom = false
    /**
     * These hold the position of the previous event. They are updated on every event, including
     * the down, so the first move measures from where the finger went down.
     */
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Sets the frame as given, without bounds (used to set it in code).
     */
    fun setFrame(rect: RectF) {
        // The frame is not clamped here. The next setImageBounds, which runs on every touch-down,
        // cuts it to the image.
        frame.set(rect)
        invalidate()
    }

    /**
     * Sets the image's shown area. The frame is cut to it; an empty frame, or one left outside
     * the image, starts again as the area inset by an eighth on each side.
     */
    fun setImageBounds(rect: RectF) {
        bounds.set(rect)
        // Empty bounds leave the frame as it was.
        if (bounds.isEmpty) {
            return
        }
        // When intersect returns true it shrinks the frame to the overlap. A frame with no
        // overlap, or one smaller than minSize, is reset. For example, bounds (0, 0, 800, 1200)
        // give a new frame of (100, 150, 700, 1050).
        if (!frame.intersect(bounds) || frame.width() < minSize || frame.height() < minSize) {
            frame.set(bounds)
            frame.inset(bounds.width() / 8, bounds.height() / 8)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (frame.isEmpty) {
            return
        }
        val w = width.toFloat()
        val h = height.toFloat()
        // 枠の外側を暗くする
        canvas.drawRect(0f, 0f, w, frame.top, dimPaint)
        canvas.drawRect(0f, frame.bottom, w, h, dimPaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, dimPaint)
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint)

        canvas.drawRect(frame, framePaint)
        // 四隅のつまみ
        val r = 5 * density
        for (x in floatArrayOf(frame.left, frame.right)) {
            for (y in floatArrayOf(frame.top, frame.bottom)) {
                canvas.drawRect(x - r, y - r, x + r, y + r, cornerPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val dl = abs(x - frame.left)
                val dr = abs(x - frame.right)
                val dt = abs(y - frame.top)
                val db = abs(y - frame.bottom)
                if (frame.isEmpty) {
                    // An empty frame takes no touches, so the image below gets the whole gesture.
                    return false
                } else if (minOf(dl, dr) < touchRadius && minOf(dt, db) < touchRadius) {
                    // 角: the nearer edge of each pair
                    dragLeft = dl <= dr
                    dragRight = !dragLeft
                    dragTop = dt <= db
                    dragBottom = !dragTop
                } else if (frame.contains(x, y)) {
                    dragLeft = true
                    dragTop = true
                    dragRight = true
                    dragBottom = true
                } else {
                    // Returning false on the down means this view receives no more events of the
                    // gesture, so the image below zooms or scrolls.
                    return false
                }
                // This asks the parent not to take over the drag as a scroll.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                drag(x - lastX, y - lastY)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragLeft = false
                dragTop = false
                dragRight = false
                dragBottom = false
            }
        }
        lastX = x
        lastY = y
        // Returning true keeps the rest of an accepted gesture coming to this view.
        return true
    }

    private fun drag(dx: Float, dy: Float) {
        // Both the left and right edges are dragged only when the whole frame moves.
        if (dragLeft && dragRight) {
            // 枠の移動
            frame.offset(
                dx.coerceIn(minOf(0f, bounds.left - frame.left), maxOf(0f, bounds.right - frame.right)),
                dy.coerceIn(minOf(0f, bounds.top - frame.top), maxOf(0f, bounds.bottom - frame.bottom))
            )
            return
        }
        // 角の移動: each dragged edge stays in the bounds and keeps the minimum size
        if (dragLeft) frame.left = (frame.left + dx).coerceIn(bounds.left, maxOf(bounds.left, frame.right - minSize))
        // The right edge mirrors the left: it stays at least minSize from the left edge and no
        // further out than bounds.right.
        if (dragRight) frame.right = (frame.right + dx).coerceIn(minOf(bounds.right, frame.left + minSize), bounds.right)
        if (dragTop) frame.top = (frame.top + dy).coerceIn(bounds.top, maxOf(bounds.top, frame.bottom - minSize))
        if (dragBottom) frame.bottom = (frame.bottom + dy).coerceIn(minOf(bounds.bottom, frame.top + minSize), bounds.bottom)
    }
}
