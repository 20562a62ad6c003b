/*
 * Shows one clipping's image in a zoomable view, titled from the ClippingInfo passed in the intent
 * under "clipping_info". The title falls back to fixed text when the clipping's title is empty,
 * and the subtitle shows paperDate or nothing when it is null. The file at getImgDispPath() is
 * decoded at full size when downFlag is set and at half size otherwise. If the file is missing or
 * decoding yields null, no view is added and the image area stays empty.
 */
package jp.gartanix.viewer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Locale

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.ClippingInfo
import jp.gartanix.viewer.databinding.ActivityClippingInfoBinding
import jp.gartanix.viewer.view.TouchImageView

/**
 * クリッピング詳細
 */
class ClippingInfoActivity : BaseActivity() {
    private lateinit var binding: ActivityClippingInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityClippingInfoBinding.inflate(layoutInflater)
        this.setContentView(binding.root)

        // The cast throws if the extra is absent or of another type, so callers must put a
        // ClippingInfo under this key.
        val clippingInfo = intent.getSerializableExtra("clipping_info") as ClippingInfo

        this.setToolBar(binding.clippingInfoToolbar, if ("" != clippingInfo.title) clippingInfo.title else "クリッピング詳細", null)
        // Locale.JAPAN keeps the formatted date the same whatever the device locale is.
        val format = SimpleDateFormat("yyyy年MM月dd日 配信", Locale.JAPAN)
        binding.clippingInfoToolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.subtitle))
        binding.clippingInfoToolbar.subtitle = if (clippingInfo.paperDate != null) format.format(clippingInfo.paperDate!!) else ""

        val file = File(clippingInfo.getImgDispPath())

        if (file.exists()) {
            // ズーム可能なイメージ設定
            val image = TouchImageView(this)
            // 最大に拡大した際のズーム率を設定
            image.setMaxZoom(20f)

            var bitmap: Bitmap? = null
            // Both branches read the same path; only the sampling differs.
            if (clippingInfo.downFlag) {
                bitmap = BitmapFactory.decodeFile(clippingInfo.getImgDispPath())
            } else {
                try {
                    // 画像ファイルを読み込むストリーム
                    FileInputStream(file).use { fin ->
                        // オプション設定
                        val options = BitmapFactory.Options()
                        // 画像の半分のサイズで読み込む
                        options.inSampleSize = 2
                        // inSampleSize 2 keeps every second pixel in each direction, so a 2000 ×
                        // 3000 image decodes to 1000 × 1500, a quarter of the memory.
                        bitmap = BitmapFactory.decodeStream(fin, null, options)
                    }
                } catch (e: Exception) {
                    // A failed open or decode is only logged; bitmap stays null and no image is
                    // shown.
                    e.printStackTrace()
                }
            }

            // Both decode calls return null for data they can't decode, so this check covers both
            // branches.
            if (bitmap != null) {
                image.setImageBitmap(bitmap)
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                binding.clippingInfoImageBaseLayout.addView(image, params)
            }
        }
    }
}
