/*
 * Reads the source page's info and its image file from the intent and closes at once if either is
 * missing. Otherwise it shows the image in CropImageView at the zoom and scroll the viewer used.
 * On a tap of the save button, saveClipping checks the clipping limit, takes a file name from
 * shimenSetting, crops the image, writes it as JPEG at the chosen quality and adds a ClippingInfo
 * record, then closes. Any failure along the way ends in the system error dialog.
 */
package jp.gartanix.viewer.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import jp.gartanix.viewer.Const
import jp.gartanix.viewer.R
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.ClippingInfo
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.databinding.CropImageActivityBinding
import java.io.File
import java.io.FileOutputStream

/**
 * 切り抜き画面
 * Shows a page image with a crop frame; the save button stores the region under the frame as a
 * clipping.
 */
class CropImageActivity : BaseActivity() {
    private lateinit var binding: CropImageActivityBinding

    // 切り抜き元の紙面
    private var shimenInfo: ShimenInfo? = null
    /**
     * This is the JPEG quality from 0 to 100. onCreate replaces it with EXTRA_QUALITY, which also
     * defaults to 100.
     */
    private var quality = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewNum = Const.SHIMEN_VIEW_NUM_CLIPPING

        binding = CropImageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast needs the extra to have been stored as a serializable ShimenInfo.
        shimenInfo = intent.getSerializableExtra(CropImage.EXTRA_SHIMEN_INFO) as ShimenInfo?
        val path = intent.getParcelableExtra<Uri>(CropImage.EXTRA_URI)?.path
        // 紙面画像を読み込む
        val bitmap = if (path != null) BitmapFactory.decodeFile(path) else null
        // A missing page or an image that fails to decode closes the screen without a message. The
        // return stops the rest of onCreate from running, so the save listener is never set.
        if (shimenInfo == null || bitmap == null) {
            finish()
            return
        }
        quality = intent.getIntExtra(CropImage.EXTRA_QUALITY, 100)

        setToolBar(binding.cropToolbar, "クリッピング", null)

        binding.cropImageView.setImageBitmap(bitmap)
        // With the defaults (max zoom 1, width 0) setDefaultView skips the zoom step, so the image
        // stays at its fitted size.
        binding.cropImageView.setDefaultView(
            intent.getIntExtra(CropImage.EXTRA_MAX_ZOOM, 1).toFloat(),
            intent.getIntExtra(CropImage.EXTRA_DISP_WIDTH, 0),
            intent.getIntExtra(CropImage.EXTRA_POS_X, 0),
            intent.getIntExtra(CropImage.EXTRA_POS_Y, 0)
        )

        binding.cropSaveBtnLayout.setOnClickListener {
            if (app.checkTapEvent()) {
                saveClipping()
            }
        }
    }

    /**
     * 切り抜き保存
     * At the limit of 100 clippings an error dialog; otherwise the region is written as JPEG,
     * listed with its thumbnail, and the screen closes.
     */
    private fun saveClipping() {
        // The limit is checked before any file is written.
        if (!shimenSetting.checkClippingList()) {
            showOKAlertDialog(0, "", getString(R.string.dialog_title_error), getString(R.string.dialog_text_clipping_limit_error))
            return
        }

        try {
            val fileName = shimenSetting.makeClippingFileName()
            // The crop is null when the frame lies wholly off the image. That case, like a null
            // file name, falls through to the error dialog.
            val bitmap = binding.cropImageView.getCroppedImage()
            if (fileName != null && bitmap != null) {
                // use() closes the stream even if compress throws.
                FileOutputStream(File(shimenSetting.getClippingBasePath(), fileName)).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                }

                val info = ClippingInfo()
                // shimenInfo cannot be null here, because onCreate returns before setting the save
                // listener when it is null.
                info.title = shimenInfo!!.title
                info.paperDate = shimenInfo!!.date
                info.fileName = fileName
                // The file holds the region at full size, so the detail screen reads it whole.
                info.downFlag = true
                // A false result from addClippingData skips finish and falls through to the error
                // dialog.
                if (shimenSetting.addClippingData(info)) {
                    finish()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This is reached on any exception, on a null file name or crop, and when the record could
        // not be added.
        showSystemErrorAlertView(0, "", "1")
    }
}
