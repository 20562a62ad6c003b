/*
 * Starts the crop screen. A builder collects its settings as intent extras under the EXTRA_ keys,
 * and CropImageActivity reads them back with its own defaults. The image Uri is the only required
 * setting; start() points the intent at CropImageActivity and launches it.
 */
package jp.gartanix.viewer.crop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import jp.gartanix.viewer.data.ShimenInfo

/**
 * 切り抜き画面の起動
 */
object CropImage {
    /**
     * CropImageActivity reads these keys back. An unset extra falls back to that screen's default:
     * max zoom 1, quality 100, and width and offsets 0.
     */
    const val EXTRA_URI = "uri"
    const val EXTRA_MAX_ZOOM = "max_zoom"
    const val EXTRA_QUALITY = "output_compress_quality"
    const val EXTRA_SHIMEN_INFO = "shimen_info"
    const val EXTRA_PAGE = "page"
    const val EXTRA_DISP_WIDTH = "default_disp_width"
    const val EXTRA_POS_X = "default_pos_x"
    const val EXTRA_POS_Y = "default_pos_y"

    /**
     * @param uri 切り抜く紙面画像ファイル
     */
    fun activity(uri: Uri): ActivityBuilder {
        // The screen reads the Uri's path and decodes it as an image file. If nothing decodes, the
        // screen closes at once.
        return ActivityBuilder(uri)
    }

    /**
     * Collects the settings as extras of the intent that start opens.
     */
    class ActivityBuilder(uri: Uri) {
        private val intent = Intent().putExtra(EXTRA_URI, uri)

        // 最大ズーム率
        fun setMaxZoom(maxZoom: Int) = apply { intent.putExtra(EXTRA_MAX_ZOOM, maxZoom) }

        // 保存するJPEGの画質(0-100)
        fun setOutputCompressQuality(quality: Int) = apply { intent.putExtra(EXTRA_QUALITY, quality) }

        // 切り抜き元の紙面
        fun setShimenInfo(shimenInfo: ShimenInfo?) = apply { intent.putExtra(EXTRA_SHIMEN_INFO, shimenInfo) }

        /**
         * The page number is stored as an extra under EXTRA_PAGE.
         */
        fun setPage(page: Int) = apply { intent.putExtra(EXTRA_PAGE, page) }

        // Width in px at which the viewer showed the page, and its scroll offset in px; the crop
        // screen opens on the same view.
        fun setDefaultDispWidth(width: Int) = apply { intent.putExtra(EXTRA_DISP_WIDTH, width) }

        fun setDefaultPosX(x: Int) = apply { intent.putExtra(EXTRA_POS_X, x) }

        fun setDefaultPosY(y: Int) = apply { intent.putExtra(EXTRA_POS_Y, y) }

        /**
         * The target class is set last, after all the extras. The builder keeps its intent, so
         * start can be called again. If no ShimenInfo was set, the crop screen closes at once.
         */
        fun start(activity: Activity) {
            intent.setClass(activity, CropImageActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
