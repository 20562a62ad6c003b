/*
 * Shows issues from the menu API as a grid, filtered by area type and date, and manages thumbnail
 * downloads and a full download for one issue at a time. On each resume, getShimenListOrg
 * refreshes the lists held by shimenSetting. dispShimenList then rebuilds the filtered list that
 * the adapter shows, and restarts a thumbnail walk that uses nextIndex to fetch one missing file
 * at a time. A download starts from a cell's save button, goes through a confirmation dialog and
 * onClickPositive, then runs getShimenJson, startShimenDL, DownloadTask on a worker thread,
 * downloadComplete, downloadPostProcess and endShimenDL. dlShimenInfo marks the download in
 * flight, and dlErrorDialogType holds an error dialog until the list tab can show it.
 */
package jp.gartanix.viewer.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date
import java.util.concurrent.TimeUnit

import jp.gartanix.viewer.App
import jp.gartanix.viewer.Const
import jp.gartanix.viewer.AreaSelectActivity
import jp.gartanix.viewer.BuildConfig
import jp.gartanix.viewer.ListActivity
import jp.gartanix.viewer.R
import jp.gartanix.viewer.SearchListActivity
import jp.gartanix.viewer.ShimenActivity
import jp.gartanix.viewer.ShimenImageAPI
import jp.gartanix.viewer.ShimenSetting
import jp.gartanix.viewer.UserSetting
import jp.gartanix.viewer.Utility
import jp.gartanix.viewer.base.BaseFragment
import jp.gartanix.viewer.data.AreaInfo
import jp.gartanix.viewer.data.SearchInfo
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.databinding.FragmentShimenListBinding
import jp.gartanix.viewer.databinding.GridShimenListItemBinding
import jp.gartanix.viewer.listener.APIResponseListenerInterface
import jp.gartanix.viewer.listener.APISignDataResponseListenerInterface
import jp.gartanix.viewer.listener.ShimenTaskListener

import kotlin.concurrent.thread
import kotlin.text.Regex

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The host is cast to ListActivity in onCreate and onViewCreated, so any other host activity
 * throws ClassCastException there.
 */
class ShimenListFragment: BaseFragment() {

    /**
     * Assigned in onCreateView and read by every later callback, including ones posted to the main
     * looper.
     */
    private lateinit var binding: FragmentShimenListBinding

    /**
     * Cursor into shimenSetting.shimenList, the unfiltered list, for the thumbnail walk.
     * startDlThumbImage resets it to 0, and it goes up by one after each entry is handled.
     */
    private var nextIndex: Int = 0
    /**
     * Filtered subset that the adapter shows. reloadGridView replaces it. It is set here before
     * the adapter is attached because getCount dereferences it with !!.
     */
    private var shimenList: ArrayList<ShimenInfo>? = null
    private var adapter: ShimenListGridAdapter? = null
    /**
     * One instance for the fragment. cancel() stops the request in flight, and the walk stops when
     * the failure callback reports NETWORK_CANCEL_STATUS_CODE.
     */
    private var thumbApi: ShimenImageAPI? = null
    private var searchInfo: SearchInfo? = null
    /**
     * Target of a delete. It is set before dialog 4, or in the type 1 branch, and deleteShimenDL
     * reads it with !!.
     */
    var deleteShimenInfo: ShimenInfo? = null
    /**
     * Issue being confirmed or downloaded. While it is non-null the save button refuses other
     * downloads. endShimenDL or a negative answer to dialogs 1 and 2 clears it.
     */
    var dlShimenInfo: ShimenInfo? = null
    /**
     * Non-null only between startShimenDL and endShimenDL. cancelShimenDL uses it to choose
     * between aborting the worker and ending at once.
     */
    private var downloadTask: DownloadTask? = null

    /**
     * Set by onActivityResult when a date or type was chosen, and consumed by the next
     * onListFragmentResume.
     */
    private var searchUpdateFlag: Boolean = false
    /**
     * Set when the date or type screen is opened, so the resume after returning reuses the cached
     * lists instead of fetching again.
     */
    private var searchDispFlag: Boolean = false
    /**
     * Kind of error dialog still owed to the user. showDownloadCompErrorAlertView shows it and
     * resets it to NONE.
     */
    private var dlErrorDialogType: Int = Const.SHIMEN_DL_ERROR_DIALOG_TYPE_NONE
    /**
     * Once true, reloadGridView stops replacing selectDate with the first entry's date, so the
     * user's later date choice survives reloads.
     */
    private var bDidStarted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The push view is shown once, and the flag is cleared so that recreating the fragment
            // does not show it again.
            if ((it as ListActivity).getLaunchPushFlag()) {
                it.dispPushView()
                it.setLaunchPushFlag(false)
            }
        }

        //紙面リストは表示済みフラグを初期化
        bDidStarted = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentShimenListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A shared instance, so the selected date written here and in onActivityResult is kept
        // outside this fragment.
        searchInfo = SearchInfo.instance

        // Opens the date picker with the current searchInfo. checkTapEvent filters repeated taps.
        // searchDispFlag makes the resume after returning take the cached path.
        binding.shimenListSearchView.onDateClickListener = (object :View.OnClickListener {
            override fun onClick(v: View?) {
                if (app.checkTapEvent()) {
                    if (activity != null) {
                        val intent = Intent(requireActivity(), SearchListActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtra("search_info", searchInfo)
                        startActivityForResult(intent, Const.ACTIVITY_TYPE_SEARCH_LIST)
                        searchDispFlag = true
                    }
                }
            }
        })

        // Opens the type picker. reloadGridView reads the chosen type back from
        // shimenSetting.getAreaType.
        binding.shimenListSelectTypeView.onTypeClickListener = (object :View.OnClickListener {
            override fun onClick(v: View?) {
                if (app.checkTapEvent()) {
                    if (activity != null) {
                        val intent = Intent(requireActivity(), AreaSelectActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivityForResult(intent, Const.ACTIVITY_TYPE_AREA_SELECT)
                        searchDispFlag = true
                    }
                }
            }
        })

        // matches requires the whole flavor name to match, so only these three names hide the type
        // selector.
        if (BuildConfig.FLAVOR.matches(Regex("hawaii|niigata|shikoku"))) {
            //ハワイ、新潟、四国適用版では種別選択は表示させない
            binding.shimenListSelectTypeView.visibility = View.INVISIBLE
        }

        shimenList = java.util.ArrayList<ShimenInfo>()
        thumbApi = ShimenImageAPI(requireContext())
        dlErrorDialogType = Const.SHIMEN_DL_ERROR_DIALOG_TYPE_NONE

        //グリッドの設定
        if (Utility.isDeviceTablet(requireActivity())) {
            // Tablets get 3 columns and phones 2, with a 10dp gap.
            binding.shimenListGridView.setGridInfo(3, getDpPixcel(10))
        } else {
            binding.shimenListGridView.setGridInfo(2, getDpPixcel(10))
        }
        // Cells keep a 160:296 width-to-height ratio using integer math. For example, width 170
        // gives 170*296/160 = 314.
        binding.shimenListGridView.cellHeight = binding.shimenListGridView.cellWidth * 296 / 160

        adapter = ShimenListGridAdapter()
        binding.shimenListGridView.adapter = adapter

        //通常起動と上部メニュータップで切り替わる際に表示するかを判断
        if ((activity as ListActivity).setListFlag) {
            if (App.dispListTabType == Const.LIST_TAB_TYPE_SHIMEN) {
                onListFragmentResume()
                (activity as ListActivity).setListFlag = false
            }
        }

        // Pull-to-refresh hides the swipe spinner right away because showProgress covers the
        // fetch. It then clears the type and date filters before fetching again.
        binding.shimenListSwipeRefreshLayout.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                binding.shimenListSwipeRefreshLayout.isRefreshing = false
                shimenSetting.setAreaType(null)
                searchInfo?.selectDate = null
                forceReloadShimenList()
            }
        })
    }

    /**
     * On each resume, one of three paths runs: a push launch, a return from the date or type
     * picker, or a full fetch again.
     */
    override fun onListFragmentResume() {
        super.onListFragmentResume()

        app.setCurrentScreen("shimen_list")

        // When a push opened the activity, the cached lists are shown without a fetch and the
        // pending error dialog is skipped. Both flags are cleared so a later resume fetches
        // normally.
        userSetting.pushInfo?.let {
            //プッシュタップにより開かれたActivity
            searchUpdateFlag = false
            searchDispFlag = false
            dispShimenList()
            return
        }

        // Shows a download error that was recorded while this tab was not visible.
        showDownloadCompErrorAlertView()

        if(searchDispFlag) {
            if (searchUpdateFlag) {
                //検索結果が変わった再度グリッド表示
                dispShimenList()
                // A changed filter gives different contents, so the grid scrolls back to the top.
                binding.shimenListGridView.setSelection(0)
                searchUpdateFlag = false
            } else {
                //再度サムネダウンロード
                startDlThumbImage()
            }
            searchDispFlag = false
        } else {
            reloadShimenList()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops the thumbnail walk. Each resume path restarts it through dispShimenList,
        // startDlThumbImage or a fetch.
        cancelGetThumbImage()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing dlShimenInfo first makes endShimenDL skip the cell update. When a task is
        // running, its completion comes later through downloadComplete with the cancel status.
        dlShimenInfo = null
        cancelShimenDL()
    }

    /**
     * The type codes match the showAlertDialog calls in the adapter: 1 means over the download
     * limit, 2 confirms a download, 3 confirms a cancel and 4 confirms a delete.
     */
    override fun onClickPositive(type: Int, itemId: String) {
        super.onClickPositive(type, itemId)

        when(type) {
            1 -> {
                // Over the limit, the issue returned by getOldDLShimenInfo is deleted first. The
                // download goes ahead only if that delete succeeds; otherwise the pending target
                // is dropped, and deleteShimenDL has already shown its error.
                deleteShimenInfo = shimenSetting.getOldDLShimenInfo()
                if (deleteShimenDL()) {
                    getShimenJson()
                } else {
                    dlShimenInfo = null
                }
            }

            2 -> {
                //ダウンロード実行
                getShimenJson()
            }

            3 -> {
                //キャンセル実行
                cancelShimenDL()
            }

            4 -> {
                //削除
                deleteShimenDL()
            }
        }
    }

    /**
     * A No on dialog 1 or 2 drops the target that the save button set before asking, so another
     * download can start. Types 3 and 4 set nothing that needs undoing.
     */
    override fun onClickNegative(type: Int, itemId: String) {
        super.onClickNegative(type, itemId)

        when (type) {
            1, 2 -> {
                dlShimenInfo = null
            }
        }
    }

    /**
     * Public entry for the refresh button. It scrolls to the top, clears both filters and fetches
     * again.
     */
    fun tapRefreshBtn() {
        binding.shimenListGridView.setSelection(0)
        shimenSetting.setAreaType(null)
        searchInfo?.selectDate = null
        forceReloadShimenList()
    }
    
    /**
     * Stops the thumbnail walk before fetching, so stale callbacks do not advance nextIndex over
     * the new list. forceReloadShimenList runs the same two steps.
     */
    private fun reloadShimenList() {
        cancelGetThumbImage()
        getShimenListOrg()
    }

    private fun forceReloadShimenList() {
        cancelGetThumbImage()
        getShimenListOrg()
    }

    /**
     * When offline, the grid shows whatever shimenSetting still holds from the last fetch.
     */
    private fun getShimenListOrg() {
        if (!checkNetworkConnect()) {
            //ネットワークに接続されていない
            dispShimenList()
            return
        }

        showProgress()
        // Posts to getMenujson with no form body. The progress indicator stays until one of the
        // two callbacks runs.
        callPostAPI(App.API_BASE_URL + "getMenujson", null, object : APIResponseListenerInterface {
            override fun onFailure(statusCode: Int, e: Exception?) {
                hideProgress()

                //失敗時はリストを空にする
                shimenSetting.setAreaList(java.util.ArrayList<AreaInfo>())
                shimenSetting.shimenList = java.util.ArrayList<ShimenInfo>()
                dispShimenList()
            }

            override fun onResponse(body: String) {
                hideProgress()

                // Results are collected into new lists and stored afterwards. A non-"0" rcd stores
                // empty lists. After a JSONException, the entries parsed before it are still
                // stored.
                val newAreaList = java.util.ArrayList<AreaInfo>()
                val newShimenList = java.util.ArrayList<ShimenInfo>()
                try {
                    val apiObj: JSONObject = JSONObject(body)
                    val rcd: String = apiObj.getString("rcd")
                    if (rcd == "0") {
                        //種別一覧
                        val typeArray: JSONArray = apiObj.getJSONArray("select_lists")
                        val typeSize: Int = typeArray.length()
                        var i: Int = 0
                        while (i < typeSize) {
                            val areaInfo = AreaInfo()
                            val infoObj: JSONObject = typeArray.getJSONObject(i)
                            areaInfo.setInfoData(infoObj)
                            newAreaList.add(areaInfo)

                            i++
                        }

                        //リスト一覧
                        val shimenArray: JSONArray = apiObj.getJSONArray("menu_json")
                        val listSize: Int = shimenArray.length()
                        i = 0
                        while (i < listSize) {
                            val shimenInfo = ShimenInfo()
                            val infoObj: JSONObject = shimenArray.getJSONObject(i)
                            shimenInfo.setInfoData(infoObj)
                            newShimenList.add(shimenInfo)

                            i++
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                shimenSetting.setAreaList(newAreaList)
                shimenSetting.shimenList = newShimenList

                //古いDL済みの紙面ファイルがあれば削除
                if (newShimenList.size > 0) {
                    shimenSetting.cleanDLShimen()
                }

                dispShimenList()
            }
        })
    }

    /**
     * The grid is rebuilt first, so the thumbnail walk can find the newly bound cells.
     */
    private fun dispShimenList() {
        reloadGridView()
        startDlThumbImage()
    }

    private fun startDlThumbImage() {
        nextIndex = 0
        checkThumbImage()
    }

    /**
     * Filters shimenSetting.shimenList by type (ppkbn) and by exact date into shimenList. It also
     * adds each type-matching entry's date to searchInfo's date list, so the picker offers every
     * date of the chosen type.
     */
    private fun reloadGridView() {

        var selectType: String? = shimenSetting.getAreaType()

        // Replaced with a new list and not cleared in place. The adapter picks it up after
        // notifyDataSetChanged below.
        shimenList = java.util.ArrayList<ShimenInfo>()
        if (searchInfo != null) {
            searchInfo!!.initDateList()
        }

        // In the sanyo flavor, the first load with no type selects "100", and App.initLoading is
        // cleared so this happens once. Type "200" turns off date search and clears any chosen
        // date.
        if (BuildConfig.FLAVOR == "sanyo") {
            if (App.initLoading && selectType == null) {
                //初回ロード時は種別の初期値を設定
                shimenSetting.setAreaType("100")
                App.initLoading = false
                selectType = "100"
            }
            if (selectType == "200") {
                //種別200の場合は日付は無視
                searchInfo?.selectDate = null
                binding.shimenListSearchView.isSearchEnabled = false
            } else {
                binding.shimenListSearchView.isSearchEnabled = true
            }
        } else {
            //初回ロード時のみ紙面の最新データを設定
            if (!bDidStarted && shimenSetting.shimenList.size > 0) {
                if (BuildConfig.FLAVOR == "hawaii") {
                    //ハワイ版の場合は初期日付選択はALL
                    searchInfo?.selectDate = null
                } else {
                    searchInfo?.selectDate = shimenSetting.shimenList[0].date
                }
                bDidStarted = true
            }
        }

        // With an empty list the range 0..-1 is empty and the loop does not run.
        for (i in 0..shimenSetting.shimenList.size - 1) {
            val shimenInfo = shimenSetting.shimenList[i]

            var bAddFlag: Boolean = true
            // A null type means all types pass.
            if (selectType != null) {
                if (shimenInfo.ppkbn != selectType) {
                    bAddFlag = false
                }
            }

            if (bAddFlag) {
                //日付の条件にあっているか
                if(searchInfo?.selectDate == null){
                    shimenList?.add(shimenInfo)
                }else{
                    // compareTo returns 0 only for the same Date instant, down to the millisecond,
                    // so entries must carry exactly the selected value.
                    if (searchInfo?.selectDate?.compareTo(shimenInfo.date) == 0) {
                        shimenList?.add(shimenInfo)
                    }
                }
                searchInfo?.addDateList(shimenInfo.date)
            }
        }

        // The view changes are posted to the main thread, and the type label is looked up again
        // from shimenSetting.
        mainHandlerPost(Runnable {
            binding.shimenListSearchView.setSearchInfo(searchInfo)
            binding.shimenListSelectTypeView.setTypeText(shimenSetting.getAreaName(shimenSetting.getAreaType()))
            (binding.shimenListGridView.adapter as ShimenListGridAdapter).notifyDataSetChanged()
        })
    }

    /**
     * Walks every entry recursively. Entries without a URL are skipped, and saved files are shown
     * in their cell. The first missing file is requested and the method returns, and the request's
     * callback resumes the walk. Each consecutive entry that needs no download adds one nested
     * call.
     */
    private fun checkThumbImage() {
        if (nextIndex < shimenSetting.shimenList.size) {
            val shimenInfo = shimenSetting.shimenList[nextIndex]
            //サムネイルがDLされているかを確認
            if (shimenInfo.thumbnailUrl.isEmpty()) {
                //サムネパスなし
                nextIndex++
                checkThumbImage()
            } else {
                val savePath = shimenSetting.getShimenThumbPath(shimenInfo.thumbFileName)
                if (File(savePath).exists()) {
                    //サムネDL済
                    dispCellThumbImage(shimenInfo)
                    nextIndex++
                    checkThumbImage()
                } else {
                    // Offline, the walk stops at this entry without cleanup. A later
                    // startDlThumbImage restarts it from 0.
                    if (!checkNetworkConnect()) {
                        return
                    }
                    //サムネ未DL
                    getThumbImage()
                }
            }
        } else {
            //全サムネDL済
            if (shimenSetting.shimenList.size > 0) {
                shimenSetting.cleanShimenThumb()
            }
        }
    }

    /**
     * Requests the thumbnail for the entry at nextIndex. The entry is passed as otherData and
     * handed back in onResponse.
     */
    private fun getThumbImage() {
        val shimenInfo = shimenSetting.shimenList[nextIndex]
        thumbApi?.callImageAPI(shimenInfo, shimenInfo.thumbnailUrl, object :
            APISignDataResponseListenerInterface {
            override fun onFailure(statusCode: Int, server: String, otherData: Any, e: IOException?) {
                // The walk ends here, and nextIndex stays where it is until startDlThumbImage
                // resets it.
                if (statusCode == Const.NETWORK_CANCEL_STATUS_CODE) {
                    //キャンセルによるエラーは無視
                    return
                }

                // Any other failure skips this entry and continues with the next one.
                nextIndex++
                checkThumbImage()
            }

            override fun onResponse(response: Response, otherData: Any) {
                val info = otherData as ShimenInfo

                //画像ファイル保存
                var ins: InputStream? = null
                var out: FileOutputStream? = null
                try {
                    val savePath = shimenSetting.getShimenThumbPath(info.thumbFileName)
                    ins = response.body!!.byteStream()
                    // The file is written directly to its final path, and removed if the copy
                    // fails. checkThumbImage treats any existing file as already downloaded.
                    out = FileOutputStream(File(savePath))
                    // Copies 1 KB chunks until read returns -1 at end of stream.
                    val size = 1024
                    val buf = ByteArray(size)
                    while (true) {
                        val len = ins.read(buf)
                        if (len == -1) {
                            break
                        }
                        out.write(buf, 0, len)
                    }
                    out.flush()
                    out.close()
                    ins.close()

                    dispCellThumbImage(shimenInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ins?.close()
                    out?.close()
                    // The partial file is removed so that checkThumbImage does not treat it as
                    // downloaded, and the next walk requests it again.
                    File(shimenSetting.getShimenThumbPath(info.thumbFileName)).delete()
                }

                // Advances after both success and failure, so one bad thumbnail does not stall the
                // walk.
                nextIndex++
                checkThumbImage()
            }
        })
    }

    private fun cancelGetThumbImage() {
        thumbApi?.cancel()
    }

    /**
     * Opens an issue. When containDLShimenList matches the id and openDateTime, the saved JSON is
     * attached so the issue can open offline.
     */
    fun dispShimenActivity(shimenInfo: ShimenInfo) {
        if (shimenSetting.containDLShimenList(shimenInfo.shimenId, shimenInfo.openDateTime)) {
            //既にDL済の場合は保存済みのJSONを読み込む
            shimenInfo.json = shimenSetting.getDLShimenJson(shimenInfo.shimenId)
        }

        // When offline with no saved JSON, an error is shown and pushInfo is cleared so the next
        // resume does not take the push path again. When online, the issue opens even if json is
        // empty.
        if (!checkNetworkConnect() && shimenInfo.json.isEmpty()) {
            //ネットワーク接続がないかつDL済の紙面ファイルを開いていない場合はエラーを表示
            val title = getString(R.string.dialog_title_error)
            val msg = getString(R.string.dialog_text_offline_shimen_error)
            showOKAlertDialog(0, "", title, msg)
            //pushInfoを初期化
            userSetting.pushInfo = null
            return
        }

        val intent = Intent(activity, ShimenActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // 紙面を起動
        intent.putExtra("shimen_info", shimenInfo)
        startActivityForResult(intent, Const.ACTIVITY_TYPE_SHIMEN)

        // The log label is the title, an underscore and the issue date formatted as yyyyMMdd.
        val tmpdate: String = Utility.convertDateToString(shimenInfo.date, "yyyyMMdd")
        app.setLogEvent("shimen_select", shimenInfo.title + "_" + tmpdate)
    }

    /**
     * The in-flight check comes first and compares only shimenId. The downloaded check also
     * requires openDateTime to match, through containDLShimenList.
     */
    private fun getDownloadStatus(shimenId: String, openDateTime: String): Int {
        return if (dlShimenInfo != null && dlShimenInfo!!.shimenId == shimenId) {
            //既にDLがスタートしている
            Const.SHIMEN_DL_STATUS_NOW
        } else if (shimenSetting.containDLShimenList(shimenId, openDateTime)) {
            //既にDL済み
            Const.SHIMEN_DL_STATUS_END
        } else {
            //未DL
            Const.SHIMEN_DL_STATUS_NONE
        }
    }

    /**
     * When check_base_flag is true, the result is ignored. A date result may be null, which
     * reloadGridView treats as all dates. A type result only raises the flag, because the type is
     * read from shimenSetting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data?.getBooleanExtra("check_base_flag", false) == true) {
            return
        }

        if (requestCode == Const.ACTIVITY_TYPE_SEARCH_LIST && resultCode == Activity.RESULT_OK) {
            //日付選択
            val selectDate = data!!.getSerializableExtra("search_date") as Date?
            searchInfo!!.selectDate = selectDate
            searchUpdateFlag = true
        }
        else if(requestCode == Const.ACTIVITY_TYPE_AREA_SELECT && resultCode == Activity.RESULT_OK) {
            //種別選択
            searchUpdateFlag = true
        }
    }

    /**
     * Scans only the child views currently attached to the grid, matching on the holder's
     * shimenId. A cell that is off screen gives null, so updates skip it, and getView applies the
     * current state when the cell scrolls in. An exception stops the scan and returns null.
     */
    private fun getDispShimenListCell(shimenId: String) : ShimenListGridAdapter.ViewHolder? {
        var returnHolder: ShimenListGridAdapter.ViewHolder? = null
        for (i in 0..binding.shimenListGridView.childCount - 1) {
            try {
                val childView: View = binding.shimenListGridView.getChildAt(i)
                val holder = childView.tag as ShimenListGridAdapter.ViewHolder
                if (holder.shimenId == shimenId) {
                    returnHolder = holder
                    break
                }
            }catch (e: Exception) {
                e.printStackTrace()
                break
            }
        }
        return returnHolder
    }

    /**
     * Called from the thumbnail callback. The image is set on the main looper, only if the cell is
     * attached.
     */
    private fun dispCellThumbImage(shimenInfo: ShimenInfo) {
        val holder = getDispShimenListCell(shimenInfo.shimenId)
        if (holder != null) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(Runnable {
                adapter?.setThumbImage(holder, shimenInfo)
            })
        }
    }

    /**
     * The progress is read from downloadTask when the posted runnable runs, or is 0 when there is
     * no task.
     */
    private fun setCellDLStatus(shimenId: String, openDateTime: String, nowDownloading: Boolean) {
        val holder = getDispShimenListCell(shimenId)
        if (holder != null) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(Runnable {
                if (adapter != null) {
                    var progress: Int = 0
                    if (downloadTask != null) {
                        progress = downloadTask!!.getDlProgress()
                    }
                    adapter?.setDownloadStatus(holder, shimenId, openDateTime, nowDownloading, progress)
                }
            })
        }
    }

    /**
     * Called by DownloadTask.updateProgress after each chunk to move the matching cell's progress
     * bar.
     */
    fun updateCellProgress(shimenId: String, dlProgress: Int) {
        val holder = getDispShimenListCell(shimenId)
        if (holder != null) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(Runnable {
                adapter?.setProgress(holder, dlProgress)
            })
        }
    }

    /**
     * Requires dlShimenInfo to be set. The cell is marked as downloading before the JSON request.
     * However, getView shows it as downloading only once json is non-empty, so a rebind during
     * this request shows the normal button.
     */
    private fun getShimenJson() {

        if (!checkNetworkConnect()) {
            //ネットワーク接続ない
            showDownloadErrorAlertView()
            endShimenDL()
            return
        }

        setCellDLStatus(dlShimenInfo!!.shimenId, dlShimenInfo!!.openDateTime, true)

        val formBody : FormBody = FormBody.Builder().add("shimen", dlShimenInfo!!.shimenId).build()
        callPostAPI(App.API_BASE_URL + "getShimenJson", formBody, object : APIResponseListenerInterface {
            override fun onFailure(statusCode: Int, e: Exception?) {
                //失敗
                showDownloadErrorAlertView()
                endShimenDL()
            }

            override fun onResponse(body: String) {
                try {
                    val apiObj = JSONObject(body)
                    val rcd = apiObj.getString("rcd")
                    // Only rcd "0" starts the file download. Any other rcd, a parse error or a
                    // failure shows the error and resets the download state.
                    if (rcd == "0") {
                        // dlShimenInfo may have been cleared while the request ran, for example by
                        // a cancel or onDestroy. startShimenDL then returns at once.
                        if (dlShimenInfo != null) {
                            dlShimenInfo!!.json = apiObj.getString("shimen_json")
                        }

                        //JSONが取れたので紙面をダウンロード
                        startShimenDL()
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                showDownloadErrorAlertView()
                endShimenDL()
            }
        })
    }

    private fun startShimenDL() {
        if (dlShimenInfo == null) {
            return
        }

        // setupDLShimen prepares the work area for the zip file. If it fails, nothing is
        // downloaded.
        if (!shimenSetting.setupDLShimen()) {
            //ファイル作成失敗
            showDownloadErrorAlertView()
            endShimenDL()
            return
        }
        downloadTask = DownloadTask(this, dlShimenInfo!!)
        downloadTask!!.execute()
    }

    /**
     * Runs on the main thread after the worker ends. Status 200 hands the file to saveDLShimen,
     * and both of its outcomes reach downloadPostProcess. 403 records a session error. The cancel
     * code records nothing. Any other value, including 0 after an exception, records a download
     * error.
     */
    fun downloadComplete(status: Int) {

        if (status == 200) {
            shimenSetting.saveDLShimen(dlShimenInfo!!, object : ShimenTaskListener {
                override fun completeTask(success: Boolean) {

                    if (success) {
                        val tmpdate: String = Utility.convertDateToString(dlShimenInfo!!.date, "yyyyMMdd")
                        app.setLogEvent("shimen_dl", dlShimenInfo!!.title + "_" + tmpdate)
                    } else {
                        dlErrorDialogType = Const.SHIMEN_DL_ERROR_DIALOG_TYPE_DOWNLOAD
                        shimenSetting.deleteDLShimenPath(dlShimenInfo!!.shimenId)
                    }
                    downloadPostProcess()
                }

                override fun cancelTask() {
                    shimenSetting.deleteDLShimenPath(dlShimenInfo!!.shimenId)
                    downloadPostProcess()
                }
            })
            return
        } else if (status == 403) {
            dlErrorDialogType = Const.SHIMEN_DL_ERROR_DIALOG_TYPE_SESSION
        } else if (status != Const.NETWORK_CANCEL_STATUS_CODE) {
            //キャンセルによる中断でなければエラーダイアログを表示
            dlErrorDialogType = Const.SHIMEN_DL_ERROR_DIALOG_TYPE_DOWNLOAD
        }

        downloadPostProcess()
    }

    /**
     * Removes the work files after both success and failure, then shows a recorded error if
     * possible and ends the download.
     */
    private fun downloadPostProcess() {

        //紙面展開後はDLパスとZipファイルは不要なので一括削除
        shimenSetting.deleteDLShimenWork()

        // The error is shown only while this activity is current and the shimen tab is displayed.
        // Otherwise it waits for the next onListFragmentResume.
        if (App.nowActivity == activity && App.dispListTabType == Const.LIST_TAB_TYPE_SHIMEN) {
            //紙面タブ表示中だけエラー表示
            showDownloadCompErrorAlertView()
        }

        endShimenDL()
    }

    /**
     * With a task, the worker is told to stop and saveDLShimen's work is cancelled. The state is
     * reset later, when downloadComplete runs. Without a task (JSON still loading or no task yet),
     * the state resets at once.
     */
    private fun cancelShimenDL() {
        if (downloadTask != null) {
            downloadTask!!.cancel(true)
            shimenSetting.cancelUnzipShimen()
        } else {
            endShimenDL()
        }
    }

    /**
     * The cell goes back to the non-downloading look before the target is cleared, because the
     * cell lookup needs its id.
     */
    private fun endShimenDL() {
        if (dlShimenInfo != null) {
            setCellDLStatus(dlShimenInfo!!.shimenId, dlShimenInfo!!.openDateTime, false)
        }
        dlShimenInfo = null
        downloadTask = null
    }

    /**
     * Returns true only when shimenSetting removed the saved issue. The cell then shows the
     * download button again because containDLShimenList no longer matches.
     */
    private fun deleteShimenDL(): Boolean {
        var bResult: Boolean = false
        if (shimenSetting.deleteDLShimen(deleteShimenInfo!!.shimenId)) {
            setCellDLStatus(deleteShimenInfo!!.shimenId, deleteShimenInfo!!.openDateTime, false)
            bResult = true
        } else {
            //削除エラーダイアログを表示
            val title = getString(R.string.dialog_title_error)
            val msg = getString(R.string.dialog_text_shimen_delete_error)
            showOKAlertDialog(0, "", title, msg)
        }
        return bResult
    }

    /**
     * The type is reset after showing, so each recorded error appears at most once.
     */
    private fun showDownloadCompErrorAlertView() {
        if (dlErrorDialogType == Const.SHIMEN_DL_ERROR_DIALOG_TYPE_DOWNLOAD) {
            showDownloadErrorAlertView()
        } else if (dlErrorDialogType == Const.SHIMEN_DL_ERROR_DIALOG_TYPE_SESSION) {
            showSessionErrorAlertView()
        }
        dlErrorDialogType = Const.SHIMEN_DL_ERROR_DIALOG_TYPE_NONE
    }
    
    private fun showDownloadErrorAlertView() {
        val title = getString(R.string.dialog_title_error)
        val msg = getString(R.string.dialog_text_download_network_error)
        showOKAlertDialog(0, "", title, msg)
    }

    /**
     * Reads the outer shimenList. getItem and getItemId are unused placeholders, and cells are
     * reused through a ViewHolder kept in the view's tag.
     */
    inner class ShimenListGridAdapter(): BaseAdapter() {

        override fun getCount(): Int {
            return shimenList!!.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            var holder: ViewHolder
            var cellView: View? = convertView

            if (cellView == null) {
                val itemBinding = GridShimenListItemBinding.inflate(layoutInflater, parent, false)

                holder = ViewHolder(itemBinding)
                cellView = itemBinding.root
                cellView.tag = holder
            } else {
                holder = cellView.tag as ShimenListGridAdapter.ViewHolder
            }

            // Height and side margins come from the grid's cell layout, so each column gets its
            // own padding.
            var layoutParams = holder.baseLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = binding.shimenListGridView.cellHeight
            val cellPadding = binding.shimenListGridView.getCellPadding(position)
            layoutParams.leftMargin = cellPadding.left
            layoutParams.rightMargin = cellPadding.right
            holder.baseLayout.layoutParams = layoutParams

            val shimenInfo = shimenList!![position]
            // Updated on every bind, because recycled cells change entries. getDispShimenListCell
            // matches on this value.
            holder.shimenId = shimenInfo.shimenId
            holder.titleTextView.text = shimenInfo.title
            holder.dateTextView.text = Utility.convertDateToString(shimenInfo.date, "yyyy年MM月dd日")
            // The loading placeholder stays until setThumbImage finds a saved file. Otherwise
            // dispCellThumbImage replaces it once the walk saves the file.
            holder.imageLoadLayout.visibility = View.VISIBLE
            holder.imageView.visibility = View.GONE

            mainHandlerPost(Runnable {
                setThumbImage(holder, shimenInfo)
            })

            // An entry counts as downloading only when it is the target and its JSON has arrived.
            var bDownloading: Boolean = dlShimenInfo != null && dlShimenInfo!!.json.length > 0 && dlShimenInfo!!.shimenId == shimenInfo.shimenId
            var progress: Int = 0
            if (downloadTask != null) {
                progress = downloadTask!!.getDlProgress()
            }
            setDownloadStatus(holder, shimenInfo.shimenId, shimenInfo.openDateTime, bDownloading, progress)

            // The listener is set again on each bind, so it captures this position's shimenInfo.
            holder.saveBtnLayout.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if (app.checkTapEvent()) {
                        when(getDownloadStatus(shimenInfo.shimenId, shimenInfo.openDateTime)) {
                            Const.SHIMEN_DL_STATUS_NOW -> {
                                //キャンセル
                                val title = getString(R.string.dialog_title_cancel)
                                val msg = getString(R.string.dialog_text_download_cancel_conf)
                                val ok = getString(R.string.dialog_btn_ok)
                                showAlertDialog(3, "", title, msg, ok, getString(R.string.dialog_btn_cancel))
                            }
                            Const.SHIMEN_DL_STATUS_NONE -> {
                                //ダウンロード
                                if (dlShimenInfo != null) {
                                    //他でDLがスタートしている
                                    val title = getString(R.string.dialog_title_error)
                                    val msg = getString(R.string.dialog_text_other_download_error)
                                    showOKAlertDialog(0, "", title, msg)
                                    return
                                }
                                if (!checkNetworkConnect()) {
                                    //ネットワーク接続ない
                                    showNetworkErrorAlertDialog(0, "")
                                    return
                                }

                                //DLするものをセット
                                dlShimenInfo = shimenInfo

                                if (!shimenSetting.checkDLShimenLimit()) {
                                    //ダウンロードリミットを超えている
                                    val title = getString(R.string.dialog_title_confirm)
                                    // The limit text is filled with App.MAX_SHIMEN_DL_COUNT
                                    // through String.format.
                                    val msg = String.format(getString(R.string.dialog_text_download_limit_error), App.MAX_SHIMEN_DL_COUNT)
                                    val okLabel = getString(R.string.dialog_btn_ok)
                                    showAlertDialog(1, "", title, msg, okLabel, getString(R.string.dialog_btn_cancel))
                                    return
                                }

                                val title = getString(R.string.dialog_title_download)
                                val msg = getString(R.string.dialog_text_download_conf)
                                val okLabel = getString(R.string.dialog_btn_ok)
                                showAlertDialog(2, "", title, msg, okLabel, getString(R.string.dialog_btn_cancel))
                            }
                            Const.SHIMEN_DL_STATUS_END -> {
                                //削除
                                deleteShimenInfo = shimenInfo

                                val title = getString(R.string.dialog_title_downloaddelete)
                                val msg = getString(R.string.dialog_text_download_delete_conf)
                                val okLabel = getString(R.string.dialog_btn_ok)
                                showAlertDialog(4, "", title, msg, okLabel, getString(R.string.dialog_btn_cancel))
                            }
                        }
                    }
                }
            })

            holder.baseLayout.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if (app.checkTapEvent()) {
                        dispShimenActivity(shimenInfo)
                    }
                }
            })

            return cellView
        }

        /**
         * Decodes the saved thumbnail file and swaps the placeholder for the image. If the file
         * does not exist yet, the cell is left unchanged.
         */
        fun setThumbImage(holder: ViewHolder, shimenInfo: ShimenInfo) {
            if (shimenInfo.thumbnailUrl.length > 0) {
                val savePath = shimenSetting.getShimenThumbPath(shimenInfo.thumbFileName)
                val file = File(savePath)
                if (file.exists()) {
                    try {
                        val hStream = FileInputStream(file)
                        val bitmap = BitmapFactory.decodeStream(hStream)
                        hStream.close()
                        holder.imageView.setImageBitmap(bitmap)
                        holder.imageView.visibility = View.VISIBLE
                        holder.imageLoadLayout.visibility = View.GONE
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Three looks: downloading (cancel label and visible progress), downloaded (delete label)
         * and not downloaded (download label). The progress bar is hidden and reset to 0 in the
         * last two.
         */
        fun setDownloadStatus(holder: ViewHolder, shimenId: String, openDateTime: String, nowDownloading: Boolean, progress: Int) {
            if (nowDownloading) {
                //DL中だったらキャンセルにする
                holder.saveBtnLayout.setBackgroundResource(R.drawable.downloading_btn_background)
                holder.saveBtnTextView.text = getString(R.string.shimenlist_cancel_btn_title)

                holder.progressBar.visibility = View.VISIBLE
                holder.progressBar.progress = progress
            } else {
                if (shimenSetting.containDLShimenList(shimenId, openDateTime)) {
                    holder.saveBtnLayout.setBackgroundResource(R.drawable.downloaded_btn_background)
                    holder.saveBtnTextView.text = getString(R.string.shimenlist_delete_btn_title)
                } else {
                    holder.saveBtnLayout.setBackgroundResource(R.drawable.not_download_btn_background)
                    holder.saveBtnTextView.text = getString(R.string.shimenlist_dl_btn_title)
                }
                holder.progressBar.visibility = View.INVISIBLE
                holder.progressBar.progress = 0
            }
        }

        fun setProgress(holder: ViewHolder, progress: Int) {
            holder.progressBar.progress = progress
        }

        inner class ViewHolder(itemBinding: GridShimenListItemBinding) {
            val baseLayout: RelativeLayout = itemBinding.gridShimenListItemLayout
            val titleTextView: TextView = itemBinding.gridShimenListItemTitleTextView
            val dateTextView: TextView = itemBinding.gridShimenListItemDateTextView
            val imageLoadLayout: RelativeLayout = itemBinding.gridShimenListItemImageLoadLayout
            val imageView: ImageView = itemBinding.gridShimenListItemImageView
            val saveBtnLayout: RelativeLayout = itemBinding.gridShimenListItemSaveBtnLayout
            val saveBtnTextView: TextView = itemBinding.gridShimenListItemSaveBtnTextView
            val progressBar: ProgressBar = itemBinding.gridShimenListItemProgressBar
            var shimenId: String = ""
        }
    }

    /**
     * Runs one download on a plain thread and reports to the fragment it was built with. Progress
     * goes to updateCellProgress, and the final status is posted to downloadComplete on the main
     * looper.
     */
    class DownloadTask(val fragment: ShimenListFragment, val dlShimenInfo: ShimenInfo) {
        /**
         * Written by the worker thread and read on the main thread through getDlProgress.
         */
        private var dlProgress: Int = 0
        /**
         * Volatile so that the worker loop sees a cancel made on the main thread.
         */
        @Volatile private var isCancelled = false
        /**
         * Kept so that cancel can abort a blocking execute or read.
         */
        private var call: Call? = null

        fun execute() {

            val mainHandler = Handler(Looper.getMainLooper())
            val userSetting = UserSetting.getInstance()
            val shimenSetting = ShimenSetting.getInstance()
            // A new client with connect and read timeouts is built for each download.
            thread {

                //クライアント作成
                val client = OkHttpClient.Builder()
                    .connectTimeout(Const.NETWORK_DATA_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(Const.NETWORK_DATA_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .build()
                // Posts the issue id to getShimen100, with the saved sid as the Cookie header or
                // an empty one.
                val builder = Request.Builder().url(App.API_BASE_URL + "getShimen100")
                    .post(FormBody.Builder().add("shimen", dlShimenInfo.shimenId).build())
                if (userSetting.sid.length > 0) {
                    builder.addHeader("Cookie", userSetting.sid)
                } else {
                    builder.addHeader("Cookie", "")
                }
                builder.addHeader("User-Agent", Utility.getUserAgent(fragment.requireContext()))
                val request = builder.build()
                call = client.newCall(request)
                var status = 0
                var ins: InputStream? = null
                var out: FileOutputStream? = null
                try {
                    val response = call!!.execute()
                    // Only 200 is streamed to the zip path. Other codes, such as 403, are passed
                    // on unchanged after closing the response.
                    status = response.code
                    if (status == 200) {
                        //ファイルの保存
                        ins = response.body!!.byteStream()

                        val bufferSize = 1024
                        val buf = ByteArray(bufferSize)
                        var totalDlSize: Long = 0
                        var responseLen: Long = response.body!!.contentLength()

                        out = FileOutputStream(File(shimenSetting.getDLShimenZipPath()))
                        // Reports 0 before the first chunk so the cell's bar starts empty.
                        updateProgress(totalDlSize, responseLen)
                        while (true) {
                            val len = ins!!.read(buf)
                            if (len == -1) {
                                break
                            }
                            out!!.write(buf, 0, len)

                            totalDlSize += len
                            updateProgress(totalDlSize, responseLen)
                            // Checked after each chunk. A cancelled call makes read throw instead,
                            // which sets status 0, but the final post uses the cancel code either
                            // way.
                            if (isCancelled) {
                                break
                            }
                        }
                        out!!.flush()
                    } else {
                        response.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception, including a failure while closing a stream, turns the status
                    // into 0, which downloadComplete reports as a download error.
                    status = 0
                } finally {
                    if (ins != null) {
                        try {
                            ins!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            status = 0
                        }
                    }
                    if (out != null) {
                        try {
                            out!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            status = 0
                        }
                    }
                }

                // A cancel overrides whatever status was reached, so a cancelled download never
                // reaches the save path.
                mainHandler.post(Runnable {
                    if (isCancelled) {
                        //キャンセルされた場合
                        fragment.downloadComplete(Const.NETWORK_CANCEL_STATUS_CODE)
                    } else {
                        fragment.downloadComplete(status)
                    }
                })
            }
        }

        private fun updateProgress (totalSize: Long, maxSize: Long) {
            // Percentage truncated toward zero. For example, 300 bytes of 1200 gives 25, and 1199
            // of 1200 gives 99.
            dlProgress = (totalSize.toFloat() / maxSize.toFloat() * 100).toInt()
            fragment.updateCellProgress(dlShimenInfo.shimenId, dlProgress)
        }

        fun getDlProgress(): Int {
            return dlProgress
        }

        /**
         * If the call does not exist yet, only the flag is set. The worker then still sends the
         * request and stops after writing its first chunk.
         */
        fun cancel(isCancelled: Boolean) {
            this.isCancelled = isCancelled
            call?.cancel()
        }


    }
}
