/*
 * Combines a zoomable image view with a CropOverlayView in one frame layout and keeps the bitmap
 * that was set. imageToViewMatrix converts bitmap pixels to the shared view coordinates. The
 * overlay is given the visible image rectangle on the first layout and again on every touch-down,
 * so the frame can only be dragged over the image as it is currently zoomed. getCroppedImage
 * inverts the same matrix to map the frame back to bitmap pixels and cuts that region.
 * setDefaultView defers its zoom until after layout.
 */
package jp.gartanix.viewer.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import jp.gartanix.viewer.databinding.CropImageViewBinding

/**
 * 切り抜き画像View
 * Holds the zoomable image, the crop frame over it and the progress bar shown until the image is
 * set. The image view, the overlay and this view share one coordinate space.
 */
class CropImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = CropImageViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The bitmap is kept because the pixel mapping needs its real size, which can differ from the
     * drawable's.
     */
    private var bitmap: Bitmap? = null

    init {
        // A second finger goes to the view that took the first, so a pinch that ends inside the
        // frame still zooms the image.
        isMotionEventSplittingEnabled = false
    }

    fun setImageBitmap(bmp: Bitmap) {
        bitmap = bmp
        binding.imageCropImageView.setImageBitmap(bmp)
        binding.imageCropProgressBar.visibility = View.GONE
    }

    /**
     * Opens the image as the viewer showed it: dispWidth px wide, scrolled by posX, posY px.
     */
    fun setDefaultView(maxZoom: Float, dispWidth: Int, posX: Int, posY: Int) {
        val image = binding.imageCropImageView
        image.setMaxZoom(maxZoom)
        // After layout, when the fitted width (zoom 1) is known.
        post {
            val bmp = bitmap
            // When dispWidth is 0, or the image has not been laid out yet, the view stays at its
            // fitted zoom.
            if (bmp != null && dispWidth > 0 && image.imageWidth > 0) {
                val dispHeight = dispWidth.toFloat() * bmp.height / bmp.width
                // The focus is the centre of this view, as a fraction of the page as the viewer
                // showed it. For example, with a 1000×1500 bitmap at dispWidth 2000, dispHeight is
                // 3000. A 1000 px wide view with posX 500 then gives (500 + 500) / 2000, which is
                // 0.5.
                image.setZoom(dispWidth / image.imageWidth, (posX + width / 2f) / dispWidth, (posY + height / 2f) / dispHeight)
            }
        }
    }

    /**
     * Sets the frame over the given region in image pixels.
     */
    fun setCropRect(rect: Rect) {
        val frame = RectF(rect)
        // The rectangle is mapped in place from bitmap pixels to view coordinates.
        imageToViewMatrix()?.mapRect(frame)
        binding.imageCropOverlayView.setFrame(frame)
    }

    /**
     * 切り抜き画像: the region of the image under the frame, in image pixels; null with no image or
     * no part of the image under the frame.
     */
    fun getCroppedImage(): Bitmap? {
        val bmp = bitmap ?: return null
        val inverse = Matrix()
        // This fails when no image or drawable is set, or when the matrix cannot be inverted, for
        // example at a zero scale.
        if (imageToViewMatrix()?.invert(inverse) != true) {
            return null
        }
        val region = RectF(binding.imageCropOverlayView.frame)
        inverse.mapRect(region)
        val rect = Rect()
        // Each edge is rounded to the nearest whole pixel.
        region.round(rect)
        // The rectangle is clipped to the bitmap. For example, a frame mapping to (-10, 20, 300,
        // 400) on a 1000×1500 bitmap becomes (0, 20, 300, 400), which is 300×380. A frame with no
        // overlap returns null.
        if (!rect.intersect(0, 0, bmp.width, bmp.height) || rect.isEmpty) {
            return null
        }
        return Bitmap.createBitmap(bmp, rect.left, rect.top, rect.width(), rect.height())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The first frame is placed once the image is laid out.
        if (binding.imageCropOverlayView.frame.isEmpty) {
            binding.imageCropOverlayView.setImageBounds(imageBounds())
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The image may have been zoomed or scrolled since the last touch.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            binding.imageCropOverlayView.setImageBounds(imageBounds())
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Maps image pixels to view coordinates: the image view's matrix, which works on the
     * drawable's size, after the scale from the bitmap to the drawable.
     */
    private fun imageToViewMatrix(): Matrix? {
        val bmp = bitmap ?: return null
        val drawable = binding.imageCropImageView.drawable ?: return null
        // The matrix is copied so the image view's own matrix is never changed.
        val matrix = Matrix(binding.imageCropImageView.imageMatrix)
        // For example, a 2000 px wide bitmap shown through a drawable with an intrinsic width of
        // 1000 is scaled by 0.5 before the view matrix applies. The two sizes differ when the
        // drawable is scaled for screen density.
        matrix.preScale(drawable.intrinsicWidth.toFloat() / bmp.width, drawable.intrinsicHeight.toFloat() / bmp.height)
        return matrix
    }

    // 画像の表示範囲(View座標)
    private fun imageBounds(): RectF {
        val bmp = bitmap
        val matrix = imageToViewMatrix()
        if (bmp == null || matrix == null) {
            return RectF()
        }
        val rect = RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        matrix.mapRect(rect)
        // The bounds are clipped to this view. When the image is scrolled fully out of sight the
        // result is empty, and the overlay then keeps its old bounds.
        if (!rect.intersect(0f, 0f, width.toFloat(), height.toFloat())) {
            rect.setEmpty()
        }
        return rect
    }
}
