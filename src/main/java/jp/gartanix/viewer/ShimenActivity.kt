/*
 * Shows a multi-page document in a ViewPager, fetching its page JSON and download signature from
 * the API, or falling back to JSON already held in shimenInfo when offline. Pages run right to
 * left, so page 1 sits at the highest pager position, and getPositionPage and getPagePosition
 * convert between the two. When looping is on, two extra edge positions hold copies of the first
 * and last pages. Once the pager settles on one of them, it jumps without animation to the real
 * page, carrying zoom and scroll over through saved ShimenRoundInfo values. Each page change feeds
 * setDispPageList, which tells the app-level image downloader which pages to fetch and in which
 * order. Fragments register themselves in shimenFragmentList, and downloaded images are routed
 * back to them by page or position.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.crop.CropImage
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.data.ShimenRoundInfo
import jp.gartanix.viewer.databinding.ActivityShimenBinding
import jp.gartanix.viewer.fragment.ShimenFragment
import jp.gartanix.viewer.listener.APIResponseListenerInterface
import okhttp3.FormBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import kotlin.math.ceil

/**
 * Stays registered in App.shimenActivity from onCreate until onDestroy, so other components can
 * reach it only while it exists.
 */
class ShimenActivity : BaseActivity() {
    lateinit var binding: ActivityShimenBinding

    var shimenInfo: ShimenInfo? = null

    var shimenFragmentList: ArrayList<ShimenFragment>? = null
    var pagerAdapter: ShimenStatePagerAdapter? = null
    /**
     * Number of pages, copied from shimenInfo in dispShimenView and restored from saved state.
     * Every page/position conversion depends on it.
     */
    var totalPage: Int = 0
    /**
     * Page last passed to setDispPageList. Comparing the next page with it gives the download
     * direction; it starts at 1.
     */
    private var page: Int = 1

    private var receiver: NetworkConnectionReceiver? = null
    /**
     * Page to open first. It defaults to 1 and is restored from saved state, so rotation or
     * process restore reopens the page that was on screen.
     */
    var dispStartPage = 1
    /**
     * Set once checkFirstFlag has reported the start page, so that report happens only one time.
     */
    private var firstFlag = false

    // state kept for looping (round) paging
    var firstShimenRoundInfo: ShimenRoundInfo? = null
    var centerShimenRoundInfo: ShimenRoundInfo? = null
    var lastShimenRoundInfo: ShimenRoundInfo? = null
    /**
     * Last position given to onPageSelected. The idle handler reads it to decide whether a jump
     * off an edge copy is needed.
     */
    var movePosition: Int = 0
    /**
     * True while the pager is dragging or settling. The next/prev buttons ignore taps then, so
     * they never move from a position that is still changing.
     */
    var isScrolled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only page and page count are restored here; the document itself always comes from the
        // intent.
        if (savedInstanceState != null) {
            dispStartPage = savedInstanceState.getInt("dispStartPage", 1)
            totalPage = savedInstanceState.getInt("totalPage", 0)
        }

        // Cleared so the push info that may have opened this screen is not acted on again.
        userSetting.pushInfo = null
        App.shimenActivity = this

        viewNum = Const.SHIMEN_VIEW_NUM_SHIMEN

        binding = ActivityShimenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        shimenInfo = getIntent().getSerializableExtra("shimen_info") as ShimenInfo
        if (shimenInfo == null) {
            finish()
            return
        }

        setToolBar(binding.shimenToolbar, "", null)

        initTitleLayout(binding.shimenTitleBaseLayout)

        shimenFragmentList = ArrayList<ShimenFragment>()

        // footer menu
        app.setFontAwesomeText(this, binding.shimenFooterContentsBtnTextView)
        binding.shimenFooterContentsBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (app.checkTapEvent()) {
                    val intent = Intent(this@ShimenActivity, ShimenContentsActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("shimen_info", shimenInfo)
                    startActivityForResult(intent, Const.ACTIVITY_TYPE_SHIMEN_CONTENTS)
                }
            }
        })

        app.setFontAwesomeText(this, binding.shimenFooterZoomResetBtnTextView)
        // Without the flag no click listener is set, so the zoom reset has no effect even if the
        // layout is visible.
        if (App.SHIMEN_ZOOM_RESET_FLAG) {
            binding.shimenFooterZoomResetBtnLayout.visibility = View.VISIBLE
            binding.shimenFooterZoomResetBtnLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (app.checkTapEvent()) {
                        // Resets the fragment found first for the current page. In looping mode
                        // this could be an edge copy of that page rather than the one on screen.
                        val page: Int = getPositionPage(binding.shimenViewPager.getCurrentItem())
                        val f = getShimenFragment(page)
                        if (f != null) {
                            f.resetZoom()
                        }
                    }
                }
            })
        }

        app.setFontAwesomeText(this, binding.shimenFooterClippingBtnTextView)
        binding.shimenFooterClippingBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (app.checkTapEvent()) {
                    val page: Int = getPositionPage(binding.shimenViewPager.getCurrentItem())
                    // Cropping starts from the stored full page image. If no path is known, the
                    // tap does nothing.
                    val path = shimenSetting.getShimenImgPath(shimenInfo!!, page)
                    if (path != null) {
                        val file = File(path)
                        if (file.exists()) {
                            val f = getShimenFragment(page)
                            if (f != null) {
                                // The crop screen gets the current display width and scroll
                                // offset, so it opens on the same area the user is viewing.
                                val dispWidth = f.nowWidth.toInt()
                                val pos = f.scrollPosition
                                val pointX = pos.x.toInt()
                                val pointY = pos.y.toInt()

                                val uri = Uri.fromFile(file)
                                CropImage.activity(uri)
                                    .setMaxZoom(20)
                                    .setOutputCompressQuality(80)
                                    .setShimenInfo(shimenInfo)
                                    .setPage(page)
                                    .setDefaultDispWidth(dispWidth)
                                    .setDefaultPosX(pointX)
                                    .setDefaultPosY(pointY)
                                    .start(this@ShimenActivity)
                            }
                        } else {
                            // エラーアラート
                            val errorTitle = getString(R.string.dialog_title_error)
                            var errorLeadTxt: String = getString(R.string.dialog_text_shimen_show_clipping_error)
                            // Dialog type 0 is not handled by onClickPositive, so the activity
                            // stays open after this error, unlike the type 1 dialogs.
                            showOKAlertDialog(0, "", errorTitle, errorLeadTxt)
                        }
                    }
                }
            }
        })

        app.setFontAwesomeText(this, binding.shimenFooterClippingListBtnTextView)
        binding.shimenFooterClippingListBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (app.checkTapEvent()) {
                    val intent = Intent(this@ShimenActivity, ClippingListActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivityForResult(intent, Const.ACTIVITY_TYPE_CLIPPING_LIST)
                }
            }
        })

        app.setFontAwesomeText(this, binding.shimenFooterNextBtnTextView)
        binding.shimenFooterNextBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Next means a lower pager position, because pages run right to left.
                if (app.checkTapEvent() && !isScrolled) {
                    var page: Int = getPositionPage(binding.shimenViewPager.getCurrentItem())
                    // For example, with totalPage 5, page 2 sits at position 3 (position 4 in
                    // looping mode). Next moves to page 3 at position 2 (or 3).
                    if (page < totalPage) {
                        page++
                        binding.shimenViewPager.setCurrentItem(getPagePosition(page))
                    } else if (checkRoundShimen()) {
                        val pos: Int = binding.shimenViewPager.getCurrentItem()
                        binding.shimenViewPager.setCurrentItem(pos - 1)
                    }
                }
            }
        })

        app.setFontAwesomeText(this, binding.shimenFooterPrevBtnTextView)
        binding.shimenFooterPrevBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (app.checkTapEvent() && !isScrolled) {
                    var page: Int = getPositionPage(binding.shimenViewPager.getCurrentItem())
                    if (page > 1) {
                        binding.shimenViewPager.setCurrentItem(getPagePosition(page - 1))
                    } else if (checkRoundShimen()) {
                        val pos: Int = binding.shimenViewPager.getCurrentItem()
                        binding.shimenViewPager.setCurrentItem(pos + 1)
                    }
                }
            }
        })
        // Buttons stay disabled until the first setPageText call, because no page is known before
        // the pager is set up.
        desabledMoveBtn()

        receiver = NetworkConnectionReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Every connectivity change is passed to the app; the receiver is unregistered in
        // onDestroy.
        registerReceiver(receiver, filter)

        // Loading starts here, and the pager is built only after the JSON is available.
        getShimenJson()

    }

    override fun onResume() {
        super.onResume()
        app.setCurrentScreen("shimen_view")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registerReceiver call in onCreate. The image download session started in
        // dispShimenView is also ended here.
        unregisterReceiver(receiver)
        app.endShimenImgDl()

        App.shimenActivity = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the page, not the pager position, because the position mapping depends on looping
        // mode and page count.
        val page = getPositionPage(binding.shimenViewPager.currentItem)
        outState.putInt("dispStartPage", page)
        outState.putInt("totalPage", totalPage)
    }

    override fun onClickPositive(type: Int, itemId: String) {
        super.onClickPositive(type, itemId)
        // Only the type 1 dialogs (display, auth and system errors) close the screen when OK is
        // pressed.
        if (type == 1) {
            finish()
        }
    }

    /**
     * Loads the document JSON and opens the viewer, or shows an error dialog that closes the
     * screen.
     */
    private fun getShimenJson() {
        val isConnection: Boolean = checkNetworkConnect()
        if (!isConnection) {
            // Offline, a non-empty JSON already in shimenInfo is enough to show the pages. With
            // nothing stored, the screen cannot open.
            if (shimenInfo!!.json.length > 0) {
                dispShimenView()
            } else {
                showShimenDispErrorAlertDialog()
            }
            return
        }

        showProgress()
        val url: String = App.API_BASE_URL + "getShimenJson"
        val params: FormBody = FormBody.Builder()
            .add("shimen", shimenInfo!!.shimenId)
            .build()

        callPostAPI(url, params, object : APIResponseListenerInterface {
            override fun onResponse(body: String) {
                hideProgress()

                try {
                    val json = JSONObject(body)
                    val rcd: String = json.getString("rcd")
                    // rcd 0 is success, rcd 14 closes the screen without a dialog, and any other
                    // code or a JSON parse error shows the display error.
                    if (rcd == "0") {

                        shimenInfo!!.json = json.getString("shimen_json")
                        // The sign is refreshed along with the JSON; getSign can also renew it
                        // later during image download.
                        shimenInfo!!.sign = shimenInfo!!.getInfoString(json, "sign")

                        // A document already saved under the same id and open date only gets its
                        // JSON replaced. Otherwise it is set up as a new document, and a setup
                        // failure ends in a closing system error.
                        if (shimenSetting.containDLShimenList(shimenInfo!!.shimenId, shimenInfo!!.openDateTime)) {
                            // 既に保存済の場合にはJSONのみ更新
                            shimenSetting.updateDLShimenJson(shimenInfo!!.shimenId, shimenInfo!!.json)
                        } else {
                            if (!shimenSetting.setupNormalShimen(shimenInfo!!)) {
                                showSystemErrorAlertView(1, "", "1")
                                return
                            }
                        }

                        dispShimenView()
                        return
                    } else if (rcd == "14") {
                        finish()
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                showShimenDispErrorAlertDialog()
            }

            override fun onFailure(statusCode: Int, exception: Exception?) {
                hideProgress()
                // HTTP 403 gets its own authorization message; every other failure shows the
                // general display error.
                if (statusCode == 403) {
                    showShimenAuthErrorAlertDialog()
                } else {
                    showShimenDispErrorAlertDialog()
                }
            }

        })
    }

    /**
     * Builds the pager once the JSON is in shimenInfo. This is reached from onCreate when offline
     * and from the API callback when online.
     */
    private fun dispShimenView() {
        totalPage = shimenInfo!!.totalPage

        if (shimenInfo!!.date == null) {
            shimenInfo!!.setJsonDate()
        }

        // Starts the image download session before the pager exists, so setDispPageList calls made
        // during setup have a session to update.
        app.initShimenImgDl(shimenInfo!!)

        // Pager setup is posted through mainHandler instead of running inline, because this method
        // can be entered from the API callback.
        mainHandler?.post(object : Runnable {
            override fun run() {
                setShimenTitleDate(binding.shimenToolbar, binding.shimenTitleTextView, shimenInfo!!.title, shimenInfo!!.date)


                pagerAdapter = ShimenStatePagerAdapter(supportFragmentManager)
                binding.shimenViewPager.setAdapter(pagerAdapter)
                binding.shimenViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        // no use
                    }

                    // Edge copies are skipped. The idle handler will jump to the real page, and
                    // that jump triggers this callback again for the real position.
                    override fun onPageSelected(position: Int) {
                        movePosition = position
                        if (checkRoundShimen()) {
                            if (position == 0 || position == totalPage + 1) {
                                // なにもしない
                                return
                            }
                        }

                        val page = getPositionPage(position)
                        // Only the fragment for the selected page shows its full image; every
                        // other live fragment drops back to its thumbnail.
                        for (f in shimenFragmentList!!) {
                            if (f.page == page) {
                                f.dispShimenImage()
                            } else {
                                f.dispThumbImage()
                            }
                        }

                        setDispPageList(page)
                        setPageText()
                    }

                    // Each scroll state other than idle marks a scroll in progress. Idle clears it
                    // and handles the edge jumps.
                    override fun onPageScrollStateChanged(state: Int) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            isScrolled = false
                            if (checkRoundShimen()) {
                                // With 3 pages, positions 1, 2 and 3 are all next to an edge copy,
                                // so the first and last pages are saved each time. The center is
                                // saved only from positions 1 (page 3) or 3 (page 1). Edge jumps
                                // work the same way as below.
                                if (totalPage == 3) {
                                    firstShimenRoundInfo = makeRoundInfo(1)
                                    if (movePosition == 1 || movePosition == 3) {
                                        centerShimenRoundInfo = makeRoundInfo(2)
                                    }
                                    lastShimenRoundInfo = makeRoundInfo(3)

                                    if (movePosition == 0) {
                                        binding.shimenViewPager.setCurrentItem(getPagePosition(1), false)
                                    } else if (movePosition == totalPage + 1) {
                                        binding.shimenViewPager.setCurrentItem(getPagePosition(totalPage), false)
                                    }
                                } else {
                                    // Reaching the copy of page 1 at position 0 saves the zoom and
                                    // scroll of the last page first. The adapter can then restore
                                    // them if that fragment is rebuilt after the jump.
                                    if (movePosition == 0) {
                                        lastShimenRoundInfo = makeRoundInfo(totalPage)
                                        binding.shimenViewPager.setCurrentItem(getPagePosition(1), false)
                                    } else if (movePosition == totalPage + 1) {
                                        // Reaching the copy of the last page at totalPage + 1
                                        // saves page 1 for the same reason, then jumps to the real
                                        // last page at position 1.
                                        firstShimenRoundInfo = makeRoundInfo(1)
                                        binding.shimenViewPager.setCurrentItem(getPagePosition(totalPage), false)
                                    } else {
                                        // Positions 2 to totalPage - 1 are pages totalPage - 1
                                        // down to 2, away from both copies. The saved states are
                                        // dropped there so later fragments start fresh.
                                        if (2 <= movePosition && totalPage > movePosition) {
                                            firstShimenRoundInfo = null
                                            lastShimenRoundInfo = null
                                        }
                                    }
                                }
                            }
                        } else {
                            isScrolled = true
                        }
                    }

                })

                // Read before setCurrentItem: if the start position is already current, no
                // page-selected callback fires. The page list and page text are then set here
                // instead.
                val startPosition = binding.shimenViewPager.getCurrentItem()
                binding.shimenViewPager.setCurrentItem(getPagePosition(dispStartPage))

                // With one page the pager can only be at position 0, so this case also falls under
                // the equality check.
                if (totalPage == 1 || getPagePosition(dispStartPage) == startPosition) {
                    setDispPageList(dispStartPage)
                    setPageText()
                }
            }
        })
    }

    /**
     * Returns true exactly once, for the first real position whose page is the start page. Edge
     * copies always return false.
     */
    fun checkFirstFlag(position: Int): Boolean {
        if (checkRoundShimen()) {
            if (position == 0 || position == totalPage + 1) {
                // なにもしない
                return false
            }
        }

        if (getPositionPage(position) == dispStartPage) {
            if (!firstFlag) {
                firstFlag = true
                return true
            }
        }
        return false
    }

    internal fun setPageText() {
        val page = getPositionPage(binding.shimenViewPager.getCurrentItem())
        // For example, page 3 of 12 reads "3 / 12". The move buttons are then re-enabled for that
        // page.
        val pageTxt = page.toString() + " / " + totalPage
        binding.shimenFooterPageTextView.text = pageTxt
        enabledMoveBtn()

        val shimenDate = Utility.convertDateToString(shimenInfo!!.date, "yyyyMMdd")
        // Logs a view event keyed by title, document date and page, such as title_20240101_3.
        app.setLogEvent("shimen_view", shimenInfo!!.title + "_" + shimenDate + "_" + page)
    }

    internal fun checkRoundShimen(): Boolean {
        // Looping needs at least 3 pages; with 1 or 2 pages the plain mapping is used even if the
        // flag is on.
        return App.SHIMEN_ROUND_FLAG && totalPage > 2
    }

    /**
     * Looping, totalPage 4: positions 1 to 4 map to pages 4 to 1. Position 0 is the copy of page 1
     * and position 5 the copy of page 4. Without looping, positions 0 to 3 map to pages 4 to 1.
     */
    internal fun getPositionPage(position: Int): Int {
        if (checkRoundShimen()) {
            return if (position == 0) {
                1
            } else if (position == totalPage + 1) {
                totalPage
            } else {
                totalPage + 1 - position
            }
        }
        return totalPage - position
    }

    internal fun getPagePosition(page: Int): Int {
        if (checkRoundShimen()) {
            // The inverse of getPositionPage for real pages only; it never returns an edge copy
            // position. Looping, totalPage 4: page 1 maps to 4, page 4 to 1.
            return totalPage - page + 1
        }
        return totalPage - page
    }


    /**
     * Only the current fragment is resumed. Each fragment is built fresh from page, position and
     * the shared shimenInfo.
     */
    inner class ShimenStatePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            val page = getPositionPage(position)

            val frag = ShimenFragment()
            val bundle = Bundle()
            bundle.putInt("page", page)
            bundle.putInt("position", position)
            bundle.putSerializable("shimenInfo", shimenInfo)

            // In looping mode, a rebuilt fragment for page 1, the last page or page 2 takes any
            // saved zoom and scroll. Its view then matches the copy the user just left.
            if (checkRoundShimen()) {
                if (page == 1 && firstShimenRoundInfo != null) {
                    frag.shimenRoundInfo = firstShimenRoundInfo!!
                } else if (page == totalPage && lastShimenRoundInfo != null) {
                    frag.shimenRoundInfo = lastShimenRoundInfo!!
                } else if (page == 2 && centerShimenRoundInfo != null) {
                    frag.shimenRoundInfo = centerShimenRoundInfo!!
                }
            }

            frag.setArguments(bundle)
            return frag
        }

        override fun getCount(): Int {
            if (checkRoundShimen()) {
                // Two extra positions hold the edge copies, one before the last page and one after
                // page 1.
                return totalPage + 2
            } else {
                return totalPage
            }
        }
    }

    /**
     * Captures zoom and scroll of the first live fragment showing the page. Returns null when none
     * is alive, and leaves the point unset when the fragment has no scroll position.
     */
    internal fun makeRoundInfo(page: Int): ShimenRoundInfo? {
        var roundInfo: ShimenRoundInfo? = null
        for (f: ShimenFragment in shimenFragmentList!!) {
            if (f.page == page) {
                roundInfo = ShimenRoundInfo()
                roundInfo.zoom = f.imageZoom
                val point = f.imageScrollPosition
                if (point != null) {
                    roundInfo.pointX = point.x
                    roundInfo.pointY = point.y
                }

                break
            }
        }

        return roundInfo
    }

    private fun desabledMoveBtn() {
        binding.shimenFooterNextBtnLayout.setClickable(false)
        binding.shimenFooterNextBtnTextView.setTextColor(ContextCompat.getColor(this, R.color.disable_btn))
        binding.shimenFooterPrevBtnLayout.setClickable(false)
        binding.shimenFooterPrevBtnTextView.setTextColor(ContextCompat.getColor(this, R.color.disable_btn))
    }

    private fun enabledMoveBtn() {
        val page = getPositionPage(binding.shimenViewPager.getCurrentItem())
        // In looping mode both buttons stay enabled, because the ends wrap around.
        if (page <= 1 && !checkRoundShimen()) {
            binding.shimenFooterPrevBtnLayout.setClickable(false)
            binding.shimenFooterPrevBtnTextView.setTextColor(ContextCompat.getColor(this, R.color.disable_btn))
        } else {
            binding.shimenFooterPrevBtnLayout.setClickable(true)
            binding.shimenFooterPrevBtnTextView.setTextColor(ContextCompat.getColor(this, R.color.enable_btn))
        }

        if (page >= totalPage && !checkRoundShimen()) {
            binding.shimenFooterNextBtnLayout.setClickable(false)
            binding.shimenFooterNextBtnTextView.setTextColor(ContextCompat.getColor(this, R.color.disable_btn))
        } else {
            binding.shimenFooterNextBtnLayout.setClickable(true)
            binding.shimenFooterNextBtnTextView.setTextColor(ContextCompat.getColor(this, R.color.enable_btn))
        }
    }

    /**
     * Sends the app downloader the current page plus its neighbours, with the current page first,
     * and an ascending or descending order from the move direction.
     */
    internal fun setDispPageList(page: Int) {
        val dispPageList = java.util.ArrayList<Int>()
        dispPageList.add(page)

        var isReverse = false
        if (checkRoundShimen()) {

            // Neighbours wrap in looping mode. For example, with 5 pages, page 5 gives [5, 1, 4]
            // and page 1 gives [1, 2, 5].
            if (page < totalPage) {
                dispPageList.add(page + 1)
            } else {
                dispPageList.add(1)
            }
            if (page > 1) {
                dispPageList.add(page - 1)
            } else {
                dispPageList.add(totalPage)
            }


            // Counts back at most half the pages (rounded up) from the previous page, wrapping 0
            // to totalPage. A new page found there counts as a backward move. For example, with 5
            // pages, going from page 1 to page 5 gives DESC, while going from page 3 to page 4
            // checks 2, 1 and 5, which gives ASC.
            var chk: Int = ceil(totalPage / 2f).toInt()


            // walk back from the previous page to see whether the new page lies behind it
            var tmpPage = this.page - 1
            for (i: Int in 0 until chk) {
                if (tmpPage == 0) {
                    tmpPage = totalPage
                }
                if (tmpPage == page) {
                    isReverse = true
                    break
                }
                tmpPage--
            }
            this.page = page
            app.setDispPageList(dispPageList, if (isReverse) Const.SHIMEN_IMG_DL_ORDER_DESC else Const.SHIMEN_IMG_DL_ORDER_ASC)
            return
        } else {
            if (page < totalPage) {
                dispPageList.add(page + 1)
            }
            if (page > 1) {
                dispPageList.add(page - 1)
            }

            // Without looping, the neighbours are only those inside 1..totalPage, and a lower page
            // than before means a backward move.
            if (this.page > page) {
                isReverse = true
            }
        }
        this.page = page
        app.setDispPageList(dispPageList, if (isReverse) Const.SHIMEN_IMG_DL_ORDER_DESC else Const.SHIMEN_IMG_DL_ORDER_ASC)
    }

    private inner class NetworkConnectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            app.networkStatusChange()
        }
    }

    private fun showShimenDispErrorAlertDialog() {
        val errorTitle = getString(R.string.dialog_title_error)
        val errorLeadText = getString(R.string.dialog_text_shimen_disp_error)
        showOKAlertDialog(1, "", errorTitle, errorLeadText)
    }

    private fun showShimenAuthErrorAlertDialog() {
        val errorTitle = getString(R.string.dialog_title_error)
        val errorLeadText = getString(R.string.dialog_text_shimen_disp_auth_error)
        showOKAlertDialog(1, "", errorTitle, errorLeadText)
    }

    /**
     * Fragments add and remove themselves. The safe call ignores them until onCreate has created
     * the list.
     */
    fun addShimenFragmentList(shimenFragment: ShimenFragment) {
        shimenFragmentList?.add(shimenFragment)
    }

    fun removeShimenFragmentList(shimenFragment: ShimenFragment) {
        shimenFragmentList?.remove(shimenFragment)
    }

    /**
     * Returns the first live fragment with the page, or null. In looping mode an edge copy can
     * share a page with a real page.
     */
    private fun getShimenFragment(page: Int): ShimenFragment? {
        var frag: ShimenFragment? = null

        for (f: ShimenFragment in shimenFragmentList!!) {
            if (f.page == page) {
                frag = f
                break
            }
        }

        return frag
    }

    fun setThumbImage(page: Int) {
        val f = getShimenFragment(page)
        // Skipped once the thumbnail is already shown, so repeated download callbacks do not reset
        // it.
        if (f != null && !f.isThumbShow) {
            val path =shimenSetting.getShimenThumbImg(shimenInfo!!, page)
            if (path != null) {
                f.setThumbImageBackground(path)
            }
        }
    }

    /**
     * Only the page currently on screen gets the full image; results for other pages are ignored
     * here. It goes to the fragment at the current position, not to a repeat of the same page
     * the pager may still hold.
     */
    fun setShimenImage(page: Int) {
        if (getPositionPage(binding.shimenViewPager.currentItem) != page) {
            return
        }

        val f = shimenFragmentList!!.find { it.position == binding.shimenViewPager.currentItem }
        if (f != null && !f.isShimenShow) {
            val path = shimenSetting.getShimenImg(shimenInfo!!, page)
            if (path != null) {
                f.setShimenImageBackground(path)
            }
        }

    }

    /**
     * Fetches a fresh signature with no form body. On success the image download restarts; any
     * other outcome shows the sign error.
     */
    fun getSign() {
        val url = App.API_BASE_URL + "getSign"
        callPostAPI(url, null, object : APIResponseListenerInterface {
            override fun onResponse(body: String) {
                try {
                    val json = JSONObject(body)
                    val rcd: String = json.getString("rcd")
                    if (rcd.equals("0")) {
                        shimenInfo!!.sign = json.getString("sign")
                        app.startImageDl()

                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                app.showShimenImgErrorAlertView(Const.SHIMEN_IMG_DL_ERROR_TYPE_SIGN)
            }

            override fun onFailure(statusCode: Int, exception: Exception?) {
                app.showShimenImgErrorAlertView(Const.SHIMEN_IMG_DL_ERROR_TYPE_SIGN)
            }

        })

    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            // Results flagged with check_base_flag are ignored here.
            val isBaseFlag = data.getBooleanExtra("check_base_flag", false)
            if (isBaseFlag) {
                // なにもしない
                return
            } else {
                if (requestCode == Const.ACTIVITY_TYPE_SHIMEN_CONTENTS) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A page chosen on the contents screen is jumped to without animation; if
                        // no page is given, it defaults to page 1.
                        val jumpPage = data.getIntExtra("jump_page", 1)
                        binding.shimenViewPager.setCurrentItem(getPagePosition(jumpPage), false)
                    }
                }
            }
        }
    }
}
