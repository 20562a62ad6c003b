/*
 * Shows one page of a shimen in a zoomable TouchImageView, first as a thumbnail and then as the
 * full page image. Page, position and ShimenInfo come from the fragment arguments in onCreate.
 * While its view exists, the fragment is registered with the host ShimenActivity, and it is
 * removed again in onDestroyView. When an image is not stored yet, the app is told to download it,
 * and the public disp and Background methods let callers push images in later on the main thread.
 * isShimenShow keeps a late thumbnail from covering the full image.
 */
package jp.gartanix.viewer.fragment

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import jp.gartanix.viewer.ShimenActivity
import jp.gartanix.viewer.ShimenSetting
import jp.gartanix.viewer.Utility
import jp.gartanix.viewer.base.BaseFragment
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.data.ShimenRoundInfo
import jp.gartanix.viewer.databinding.FragmentShimenBinding
import jp.gartanix.viewer.view.TouchImageView
import kotlin.math.absoluteValue

/**
 * 紙面１ページフラグメント
 */
class ShimenFragment : BaseFragment() {
    private lateinit var binding: FragmentShimenBinding

    // ページ番号
    var page = 0
        private set
    var isShimenShow = false
        private set
    var isThumbShow = false
        private set
    var position = 0
        private set
    private var shimenInfo: ShimenInfo? = null
    var shimenRoundInfo: ShimenRoundInfo? = null
    /**
     * Starts true so the Background setters drop bitmaps that arrive before onCreateView runs. It
     * is cleared there and set again in onDestroyView.
     */
    private var isDestroy = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments!! throws if the fragment has no arguments. A missing page or position key
        // falls back to 1, but a missing shimenInfo fails the non-null cast.
        page = arguments!!.getInt("page", 1)
        position = arguments!!.getInt("position", 1)

        // 紙面情報を取得
        shimenInfo =
            arguments!!.getSerializable("shimenInfo") as ShimenInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registering here and removing in onDestroyView keeps the activity's list limited to
        // fragments whose view is alive.
        if (activity != null) {
            (activity as ShimenActivity).addShimenFragmentList(this)
        }
        isDestroy = false

        binding = FragmentShimenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The zoom limit of 20 matches the top step of the double-tap cycle below.
        binding.shimenImageView.setMaxZoom(20f)

        // 変更後のズーム、スクロール位置
        if (shimenRoundInfo == null) {
            // With no saved round info, the page opens fitted at 1x.
            binding.shimenImageView.setZoom(1f)
        } else {
            // Restores the zoom and point kept in shimenRoundInfo, which must be assigned before
            // the view is created to take effect.
            binding.shimenImageView.setZoom(
                shimenRoundInfo!!.zoom,
                shimenRoundInfo!!.pointX,
                shimenRoundInfo!!.pointY
            )
        }

        binding.shimenImageView.setOnDoubleTapListener(object :
            GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                return false
            }

            override fun onDoubleTap(event: MotionEvent): Boolean {
                // ズーム率
                val scale: Float
                // Double-tap steps up to the next multiple of 5. A zoom of 7.3 goes to 10, and a
                // zoom of 20 or more wraps back to 1.
                if (binding.shimenImageView.currentZoom < 5) {
                    scale = 5f
                } else if (binding.shimenImageView.currentZoom < 10) {
                    scale = 10f
                } else if (binding.shimenImageView.currentZoom < 15) {
                    scale = 15f
                } else if (binding.shimenImageView.currentZoom < 20) {
                    scale = 20f
                } else {
                    scale = 1f
                }
                binding.shimenImageView.setDoubleTapZoom(scale, event)
                return false
            }

            override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                return false
            }
        })

        binding.shimenImageView.setZoomImageViewListener(object :
            TouchImageView.OnZoomImageViewListener {
            // Logs every finished zoom with the label title_yyyyMMdd_page, for example a title,
            // 20240101 and page 3 joined by underscores.
            override fun didEndZooming(scale: Float) {
                val dateStr =
                    Utility.convertDateToString(shimenInfo!!.date, "yyyyMMdd")
                app.setLogEvent(
                    "shimen_zoom",
                    shimenInfo!!.title + "_" + dateStr + "_" + page
                )
            }
        })

        // サムネイル画像を取得して表示
        val thumbImg = shimenSetting.getShimenThumbImg(
            shimenInfo!!, page
        )
        // With no thumbnail, the progress bar stays visible until an image is set.
        if (thumbImg == null) {
            // サムネイル画像のダウンロードを指示
            app.orderThumbDownload()
        } else {
            setThumbImage(thumbImg)
        }

        // The full image is read here only when the activity's checkFirstFlag accepts this
        // position. Otherwise only the thumbnail is shown at this point.
        if (!shimenSetting.existsShimenImg(shimenInfo!!, page)) {

            // ダウンロードを指示
            app.orderShimenDownload()
        } else if (activity != null) {
            // 初回探索の場合だけ画像を表示
            if ((activity as ShimenActivity).checkFirstFlag(position)) {
                // 画像を取得して表示
                val shimenImg = shimenSetting.getShimenImg(
                    shimenInfo!!,
                    page
                )
                if (null != shimenImg) {
                    setShimenImage(shimenImg)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (activity != null) {
            (activity as ShimenActivity).removeShimenFragmentList(this)
        }
        // Runnables that are already posted check this flag and skip touching the binding after
        // the view is gone.
        isDestroy = true
        // A view made again for this fragment starts with no image shown.
        isShimenShow = false
        isThumbShow = false
    }

    /**
     * サムネイル画像を表示 ダウンロード完了後の表示用
     */
    fun dispThumbImage() {
        // Clearing isShimenShow lets the reloaded thumbnail replace a full image that is already
        // on screen.
        isThumbShow = false
        isShimenShow = false

        // 画像を取得して表示
        val thumbImg = shimenSetting.getShimenThumbImg(
            shimenInfo!!, page
        )
        if (thumbImg != null) {
            setThumbImage(thumbImg)
        }
    }

    /**
     * サムネイルイメージを設定 非同期処理用
     *
     * @param bmp
     */
    fun setThumbImageBackground(bmp: Bitmap) {
        // Checked on the calling thread before posting, and again when the posted runnable runs.
        if (isDestroy) {
            return
        }
        mainHandlerPost(Runnable { if (!isDestroy) setThumbImage(bmp) })
    }

    /**
     * サムネイルイメージを設定
     *
     * @param bmp
     */
    private fun setThumbImage(bmp: Bitmap) {
        // Once the full image is shown, a thumbnail is not drawn, but isThumbShow is still set.
        if (!isShimenShow) {
            binding.shimenImageView.visibility = View.VISIBLE
            binding.shimenImageView.setImageBitmap(bmp)
            binding.shimenProgressBar.visibility = View.GONE
        }
        isThumbShow = true
    }

    /**
     * 紙面画像を表示 ダウンロード完了後の表示用
     */
    fun dispShimenImage() {
        // 別スレッドで紙面画像を取得して表示
        Thread(Runnable {
            // The bitmap is read off the main thread. A null result leaves the view unchanged and
            // does not retry.
            val shimenImg = shimenSetting.getShimenImg(
                shimenInfo!!, page
            )
            if (shimenImg != null) {
                setShimenImageBackground(shimenImg)
            }
        }).start()
    }

    /**
     * 紙面イメージを設定 非同期処理用
     */
    fun setShimenImageBackground(bmp: Bitmap) {
        // Callable from any thread, because the view update is posted to the main handler.
        if (isDestroy) {
            return
        }
        mainHandlerPost(Runnable { if (!isDestroy) setShimenImage(bmp) })
    }

    /**
     * 紙面イメージを設定
     *
     * @param bmp
     */
    private fun setShimenImage(bmp: Bitmap) {
        binding.shimenImageView.visibility = View.VISIBLE
        binding.shimenImageView.setImageBitmap(bmp)
        binding.shimenProgressBar.visibility = View.GONE

        // This flag is what makes later setThumbImage calls skip drawing.
        isShimenShow = true
    }

    /**
     * 現在の表示画像の横幅を取得する
     *
     * @return 幅
     */
    val nowWidth: Float get() {
        return binding.shimenImageView.imageWidth
    }

    // スクロール位置を取得
    val scrollPosition: PointF
        get() {
            val point = PointF()
            // Both offsets are returned as non-negative values, whatever sign the view reports.
            point.x = binding.shimenImageView.posX.absoluteValue
            point.y = binding.shimenImageView.posY.absoluteValue
            return point
        }

    // 画像ズーム率を取得
    val imageZoom: Float
        get() = binding.shimenImageView.currentZoom

    /// 画像スクロール位置を取得
    val imageScrollPosition: PointF
        get() = binding.shimenImageView.scrollPosition

    /// ズームリセット
    fun resetZoom() {
        // Returns to the same 1x zoom used when no round info is present.
        binding.shimenImageView.setZoom(1f)
    }

}
