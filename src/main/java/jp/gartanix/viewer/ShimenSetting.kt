/*
 * Manages on-disk storage for one user's ShimenData and its files under
 * filesDir/shimen_data/<uid>: one cached shimen, downloaded shimen unpacked from a zip, thumbnails
 * and clippings. ShimenData is loaded lazily on first read of the shimenData property, and each
 * mutator changes it in memory and then hands the whole object to ShimenDataSaveService. Image
 * paths are chosen by checking dlShimenList first and cacheShimenInfo second, so a page resolves
 * to a file only after setupNormalShimen or a completed saveDLShimen for the same shimenId and
 * openDateTime. Downloaded images go to a temp file, are checked against content-length, are
 * shrunk to App.maxTextureSize when larger and are then renamed into place. Zip unpacking runs on
 * a worker thread and reports back on the main thread, and one shared instance comes from
 * getInstance.
 */
package jp.gartanix.viewer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import jp.gartanix.viewer.data.AreaInfo
import jp.gartanix.viewer.data.ClippingInfo
import jp.gartanix.viewer.data.ShimenData
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.listener.ShimenTaskListener
import kotlin.concurrent.thread
import okhttp3.Response

/**
 * Shared through getInstance so every caller sees the same in-memory ShimenData and the same
 * running unzip task.
 */
class ShimenSetting {

    /**
     * Holds the running unzip so cancelUnzipShimen can reach it; both callbacks set up in
     * saveDLShimen clear it again.
     */
    private var unzipShimenTask: UnzipShimenDLTask? = null
    /**
     * Application context, so the instance can outlive any Activity; used for filesDir and for
     * starting the save service.
     */
    private val context = App.instance!!.applicationContext

    private val localFilePath: String
    get() {
        return context!!.filesDir.path
    }
    /**
     * Recomputed on every read from the current uid, so all paths below follow whichever user is
     * set at call time, while the shimenData field itself stays cached.
     */
    private val userDirPath: String
    get() {
      return localFilePath + "/shimen_data/" + UserSetting.getInstance().uid
    }

    /**
     * Creates the directory and any missing parents; an existing path is left alone, and a failed
     * mkdirs surfaces as an Exception that callers catch and turn into false.
     */
    @Throws(Exception::class)
    fun makeDir(path: String) {
        val dir = File(path)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw Exception("file mkdirs error")
            }
        }
    }

    /**
     * Creates the user root and its four sub-folders in this order; the first failure stops the
     * rest and the method returns false.
     */
    fun setupShimenDir() : Boolean {
        try {
            makeDir(userDirPath)
            makeDir(normalShimenPath)
            makeDir(dLShimenBasePath)
            makeDir(shimenThumbBasePath)
            makeDir(getClippingBasePath())
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    val shimenDataPath: String
    get() {
        return userDirPath + "/shimenData"
    }

    // 未読み込みなら読み込んでから返す
    private var shimenData: ShimenData? = null
    get() {
        // The first read calls loadShimenData, which stores the loaded object through this
        // property. If loading reports failure the field is reset to null, so the next read tries
        // to load again.
        if (field == null) {
            if (!loadShimenData()) {
                field = null
            }
        }
        return field
    }

    fun saveShimenData() {
        saveShimenData(shimenData)
    }

    /**
     * The whole ShimenData travels as an Intent extra, so it has to be a Serializable or
     * Parcelable type; the actual write is done by the service after this call returns.
     */
    fun saveShimenData(shimenData: ShimenData?) {
        val intent = Intent(context, ShimenDataSaveService::class.java)
        intent.putExtra("save_path", shimenDataPath)
        intent.putExtra("save_shimen_data", shimenData)
        context?.startService(intent)
    }

    /**
     * Returns the loader's result, turned into false if the migration below throws.
     */
    fun loadShimenData(): Boolean {
        val productShimenDataLoader = ProductShimenDataLoader()
        var result = productShimenDataLoader.loadShimenData()
        // Stored before the migration so the steps below edit this loaded object in place.
        shimenData = productShimenDataLoader.shimenData

        if (result) {
            try {
                // Data with appPhase below 3 is migrated once: old folders are removed, the cache
                // and download folders are emptied and recreated, cacheShimenInfo, dlShimenList
                // and areaList are reset, then appPhase becomes 3 and menuVersion 0 and the result
                // is saved. For example appPhase 2 goes through all of this, while a saved
                // appPhase 3 skips it on later loads.
                if (shimenData!!.appPhase <3 ) {
                    //旧基盤を削除する
                    deleteDir(localFilePath + "/basehtml")
                    deleteDir(localFilePath + "/shimen")

                    // 通常紙面
                    deleteDir(normalShimenPath)
                    makeDir(normalShimenPath)
                    shimenData!!.cacheShimenInfo = null

                    // DL紙面
                    deleteDir(dLShimenBasePath)
                    makeDir(dLShimenBasePath)
                    shimenData!!.dlShimenList = ArrayList()

                    shimenData!!.areaList = ArrayList()

                    shimenData!!.appPhase = 3
                    shimenData!!.menuVersion = 0
                    saveShimenData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                result = false
            }
        }

        return result
    }

    /**
     * Deletes the whole user folder, rebuilds the folder tree and replaces the in-memory data with
     * an empty ShimenData that is saved at once; false if the folders cannot be recreated.
     */
    fun resetShimenData(): Boolean {
        try {
            var dir = userDirPath
            deleteDir(dir)

            if (setupShimenDir()) {
                initShimenData()
                saveShimenData()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return false
    }

    fun initShimenData() {
        this.shimenData = ShimenData()
    }

    /********************************************************************************
     *  通常紙面
     */
    // キャッシュの紙面情報と一致している場合
    private fun checkCacheShimenInfo(shimenId: String?, openDateTime: String?): Boolean {
        // A hit needs both shimenId and openDateTime to equal the cached entry; the same id with a
        // different openDateTime is a miss, which makes setupNormalShimen wipe and restart the
        // cache.
        if (shimenData!!.cacheShimenInfo != null
                && shimenData!!.cacheShimenInfo!!.shimenId == shimenId
                && shimenData!!.cacheShimenInfo!!.openDateTime == openDateTime){
            return true
        }
        return false
    }

    /********************************************************************************
     *  DL紙面
     */
    // ダウンロード紙面リストにShimenInfoと同じ紙面があるかを返す
    private fun getDLShimenInfo(shimenId: String?): ShimenInfo? {
        // Linear scan that returns the first entry with this shimenId, or null; openDateTime is
        // not compared here.
        var info : ShimenInfo? = null
        for (shimenInfo in  shimenData!!.dlShimenList) {
            if (shimenInfo.shimenId == shimenId) {
                info = shimenInfo
                break
            }
        }

        return info
    }

    // ダウンロード紙面リストに渡された紙面があるかチェック
    fun containDLShimenList(shimenId: String, openDateTime: String): Boolean {
        // Matches only when the stored openDateTime also equals the argument, so a download of the
        // same id from another openDateTime counts as absent.
        var dlShimenInfo = getDLShimenInfo(shimenId)
        if (dlShimenInfo != null && dlShimenInfo.openDateTime == openDateTime){
            return true
        }
        return false
    }

    // ダウンロード紙面のjsonを返す
    fun getDLShimenJson(shimenId: String): String {
        var dlShimenInfo = getDLShimenInfo(shimenId)
        // The id must be in dlShimenList, otherwise the !! throws.
        return dlShimenInfo!!.json
    }

    // ダウンロード紙面取得済みの紙面jsonを更新する
    fun updateDLShimenJson(shimenId: String, json: String) {
        val shimen = getDLShimenInfo(shimenId)
        if (shimen != null) {
            shimen.json = json
        }
        // Saves even when no entry matched, in which case the stored data is unchanged.
        saveShimenData()
    }

    // DLリストが上限かどうかをチェック
    fun checkDLShimenLimit(): Boolean {
        // True means there is still room: if App.MAX_SHIMEN_DL_COUNT were 5, a list of 4 gives
        // true and a list of 5 gives false.
        return shimenData!!.dlShimenList.size < App.MAX_SHIMEN_DL_COUNT
    }

    // 最も古いダウンロード済み紙面
    fun getOldDLShimenInfo() : ShimenInfo {
        // Index 0 is the oldest because saveDLShimen appends new downloads at the end; the list
        // must not be empty.
        return shimenData!!.dlShimenList[0]
    }

    /********************************************************************************
     *  切抜き紙面
     */
    // クリップリストが上限かどうかをチェック
    fun checkClippingList(): Boolean {
        // Same convention as checkDLShimenLimit: true while the list is below
        // Const.MAX_CLIPPING_COUNT.
        return shimenData!!.clippingList.size < Const.MAX_CLIPPING_COUNT
    }

    /********************************************************************************
     *  紙面リスト
     */
    var shimenList: ArrayList<ShimenInfo> get() {
        // Returns the live list inside shimenData, so in-place changes through it are only written
        // by a later save call.
        return shimenData!!.shimenList
    }

    set(shimenList) {
        // Replacing the whole list saves at once, unlike in-place edits.
        shimenData!!.shimenList =shimenList
        saveShimenData()
    }

    /********************************************************************************
     *  切抜きリスト
     */
    fun getClippingList() : ArrayList<ClippingInfo> {
        return shimenData!!.clippingList
    }


    /********************************************************************************
     *  地域マップリスト
     */
    fun getAreaList() :ArrayList<AreaInfo> {
        return shimenData!!.areaList
    }

    fun setAreaList(areaList : ArrayList<AreaInfo>) {
        // getAreaType later checks the stored area id against this list.
        shimenData!!.areaList =areaList
        saveShimenData()
    }


    /********************************************************************************
     *   選択地域保存
     */

     // 選択した地域IDを取得
     fun getAreaType(): String? {
         // A stored id is kept only if some area in the list has that id with dispFlg set;
         // otherwise it is reset to null, meaning all areas, and saved. Example: stored id A while
         // the list holds A with dispFlg false gives null.
         if (shimenData!!.areaType != null) {
             for (area in getAreaList()) {
                 if (area.areaId == shimenData!!.areaType && area.dispFlg) {
                     return shimenData!!.areaType
                 }
             }

             // 選択したエリアが配信されなくなった場合(nullを保存 = 全地域)
             setAreaType(null)
         }

         return shimenData!!.areaType
     }

    // 選択した地域IDを保存 nullなら全地域
    fun setAreaType(areaType: String?) {
        shimenData!!.areaType = areaType
        saveShimenData()
    }

    // 選択した地域の地方の名前を取得
     fun getAreaName(areaType: String?) : String {
        // Null gives すべて and an unknown id gives an empty string; the loop has no break, so the
        // last area with a matching id supplies the name.
        var name = ""
        if (areaType == null) {
            name = "すべて"
        } else {
            for (area: AreaInfo in getAreaList()) {
                if (area.areaId == areaType) {
                    name = area.name
                }
            }
        }

        return name
    }

    /********************************************************************************
     *   メニュー表示バージョン保存
     */
    fun getMenuVersion() : Int {
        return shimenData!!.menuVersion
    }

    fun setMenuVersion(menuVersion: Int) {
        shimenData!!.menuVersion = menuVersion
        saveShimenData()
    }

    /********************************************************************************
     *  共通
     */
    // サムネ画像パス
    private val shimenThumbBasePath: String
    get() {
        // Folder for the shimen list thumbnails; the per-page thumbnails from
        // getShimenThumbImgPath are stored beside the page images instead.
        return userDirPath + "/thumb"
    }

    fun getShimenThumbPath(fileName: String): String {
        return shimenThumbBasePath + "/" + fileName
    }

    // サムネイル画像を一括更新時に不要なデータを削除
    fun cleanShimenThumb() : Boolean {
        try {
            // Deletes each file whose name is not the thumbFileName of any shimenList entry; with
            // files a.jpg and b.jpg and only a.jpg listed, b.jpg goes. A missing folder makes
            // listFiles return null and counts as success.
            val files = File(shimenThumbBasePath).listFiles()
            if (files != null) {
                for (file in files) {
                    val fileName = file.name

                    var isDelete = true
                    // shimenList is read through its getter on every pass, so the comparison
                    // always uses the current list.
                    for (i in 0 until shimenList.size) {
                        if (shimenList[i].thumbFileName == fileName) {
                            isDelete = false
                            break
                        }
                    }

                    if (isDelete) {
                        file.delete()
                    }
                }
            }

            return true

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    /**
     * Empties the thumbnail folder but keeps the folder; only direct children are deleted, without
     * recursion, and a missing folder is success.
     */
    fun deleteShimenThumb() : Boolean {
        try {
            val dir = File(shimenThumbBasePath)
            if (dir.exists()) {
                val files = dir.listFiles()
                if (files != null) {
                    for (file in files) {
                        file.delete()
                    }
                }
            }

            return true
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return false
    }

    /********************************************************************************
     *  通常紙面
     */
    private val normalShimenPath: String
    get() {
        return userDirPath + "/cache_shimen"
    }

    /**
     * Makes shimenInfo the single cached shimen: a match keeps the existing files, anything else
     * wipes and recreates the cache folder and records and saves the new info, so the previous
     * cached shimen's images are gone.
     */
    fun setupNormalShimen(shimenInfo: ShimenInfo): Boolean {
        if (checkCacheShimenInfo(shimenInfo.shimenId, shimenInfo.openDateTime)) {
            // キャッシュの紙面情報と一致している場合
            return true
        }

        val dir = normalShimenPath
        try {
            deleteDir(dir)
            makeDir(dir)
            shimenData!!.cacheShimenInfo = shimenInfo
            saveShimenData()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Empties the cache folder and forgets cacheShimenInfo, so getShimenImgPath returns null for
     * that shimen until setupNormalShimen runs again.
     */
    fun deleteCacheShimen(): Boolean {
        try {
            val dir = normalShimenPath
            deleteDir(dir)
            makeDir(dir)
            shimenData!!.cacheShimenInfo = null
            saveShimenData()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /********************************************************************************
     *  ダウンロード紙面
     */

    // ダウンロード紙面パス
    private val dLShimenBasePath: String
    get() {

        // Each finished download lives in its own shimenId folder here, next to the work folder.
        return userDirPath + "/shimen"
    }

    private val dLShimenWorkPath: String
        get() {

            return dLShimenBasePath + "/work"
        }

    /**
     * Leaves an empty work folder, removing any earlier zip or unzip leftovers, so it has to run
     * before the zip is written to getDLShimenZipPath.
     */
    fun setupDLShimen(): Boolean {
        val dir = dLShimenWorkPath
        try {
            deleteDir(dir)
            makeDir(dir)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun getDLShimenZipPath(): String {
        return dLShimenWorkPath + "/shimen.zip"
    }

    private val dLShimenUnZipPath: String
    get() {
        return dLShimenWorkPath + "/unzip_shimen"
    }

    internal fun getDLShimenPath(shimenId: String?): String {
        return dLShimenBasePath + "/" + shimenId
    }




    /**
     * Unzips the file at getDLShimenZipPath into the unzip work folder on a worker thread. Only
     * when the task reports success is shimenInfo appended to dlShimenList and saved, which is
     * what makes image paths start resolving to the download folder. The listener gets false at
     * once if the unzip folder cannot be created; otherwise its callbacks arrive on the main
     * thread.
     */
    fun saveDLShimen(shimenInfo: ShimenInfo, listener: ShimenTaskListener) {
        val zipPath = getDLShimenZipPath()
        val unZipPath = dLShimenUnZipPath

        var isResult = false
        try {
            makeDir(unZipPath)
            isResult = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isResult) {

            unzipShimenTask = UnzipShimenDLTask(shimenInfo, object : ShimenTaskListener {
                override fun completeTask(result: Boolean) {
                    if (result) {
                        shimenData!!.dlShimenList.add(shimenInfo)
                        saveShimenData()

                        listener.completeTask(true)
                    } else {
                        listener.completeTask(false)
                    }

                    // Cleared in either outcome so cancelUnzipShimen does nothing once the task
                    // has finished.
                    unzipShimenTask = null
                }

                override fun cancelTask() {
                    listener.cancelTask()
                    unzipShimenTask = null
                }
            })
            unzipShimenTask?.execute(zipPath, unZipPath)
        } else {
            listener.completeTask(false)
        }
    }

    fun cancelUnzipShimen() {
        if (unzipShimenTask != null) {
            // Only sets the task's flag; the worker stops at its next check and the listener then
            // receives cancelTask.
            unzipShimenTask!!.cancel(true)
        }
    }

    /**
     * Removes the zip and unzip leftovers; finished downloads in their shimenId folders are
     * untouched.
     */
    fun deleteDLShimenWork(): Boolean {
        try {
            val dir = dLShimenWorkPath
            deleteDir(dir)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun deleteDLShimenPath(shimenId: String): Boolean {
        try {
            val dir = getDLShimenPath(shimenId)
            deleteDir(dir)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Deletes the folder first and, only if that succeeds, removes the first list entry with this
     * id and saves. Returns true even if no entry matched. The loop breaks right after removeAt,
     * so count, taken before the removal, is never used afterwards.
     */
    fun deleteDLShimen(shimenId: String): Boolean {
        if (deleteDLShimenPath(shimenId)) {
            var index = 0
            val count = shimenData!!.dlShimenList.size
            while (index < count) {
                val shimenInfo = shimenData!!.dlShimenList[index]
                if (shimenInfo.shimenId == shimenId) {
                    shimenData!!.dlShimenList.removeAt(index)
                    saveShimenData()
                    break
                }
                index++
            }
            return true
        }

        return false
    }

    // ダウンロード紙面一括更新時に不要なデータを削除
    fun cleanDLShimen(): Boolean {
        // Iterates over a copy because deleteDLShimen removes from dlShimenList, and changing a
        // list while iterating it directly would throw ConcurrentModificationException.
        val targetList = ArrayList(shimenData!!.dlShimenList)
        for (dlShimenInfo in targetList) {
            var exist = false
            for (shimenInfo in shimenList) {
                // A download is kept only if shimenList holds the same shimenId with the same
                // openDateTime; a download of id X whose openDateTime differs from the listed X is
                // removed.
                if (shimenInfo.shimenId == dlShimenInfo.shimenId && shimenInfo.openDateTime == dlShimenInfo.openDateTime) {
                    exist = true
                    break
                }
            }

            if (!exist) {
                if (!deleteDLShimen(dlShimenInfo.shimenId)) {
                    // Stops at the first failed delete; entries already removed stay removed.
                    return false
                }
            }
        }

        return true
    }

    /********************************************************************************
     *  共通
     */
    fun getShimenImgPath(shimenInfo: ShimenInfo, page: Int): String? {
        // Pages are 1-based here; page 1 gives the name 100_000_001.
        val fileName = get100ImgName(page)
        val version = shimenInfo.getPageVersion(page)

        // The download folder wins when both match. Null means the shimen is neither downloaded
        // nor the cached one, which callers turn into NG or no image.
        if (containDLShimenList(shimenInfo.shimenId, shimenInfo.openDateTime)) {
            // ダウンロード紙面
            return getDLShimenPath(shimenInfo.shimenId) + "/viewer/getimg/" + shimenInfo.shimenId + "/" + version + "/" + fileName
        } else if (checkCacheShimenInfo(shimenInfo.shimenId, shimenInfo.openDateTime)) {
            // 通常読み込み
            return normalShimenPath + "/viewer/getimg/" + shimenInfo.shimenId + "/" + version + "/" + fileName
        } else {
            return null
        }
    }

    /**
     * Maps the outcome to Const statuses: NG when there is no target path or saving throws,
     * CHECK_ERROR when the saved size does not match content-length, OK otherwise.
     */
    fun saveShimenImg(
        shimenInfo: ShimenInfo,
        page: Int,
        response: Response
    ): Int {

        var rtn: Int
        val filePath = getShimenImgPath(shimenInfo, page)
        if (filePath == null) {
            rtn = Const.SHIMEN_SAVE_STATUS_NG
        } else {
            try {
                if (saveShimenImg(filePath, response) == true) rtn = Const.SHIMEN_SAVE_STATUS_OK
                else rtn = Const.SHIMEN_SAVE_STATUS_CHECK_ERROR
            } catch (e: Exception) {
                e.printStackTrace()
                rtn = Const.SHIMEN_SAVE_STATUS_NG
            }
        }

        return rtn
    }

    /**
     * Decodes the full stored image; files larger than App.maxTextureSize were already shrunk when
     * saved.
     */
    fun getShimenImg(shimenInfo: ShimenInfo, page: Int): Bitmap? {
        val path = getShimenImgPath(shimenInfo, page)

        if (path == null || !File(path).exists()) {
            return null
        } else {
            return BitmapFactory.decodeFile(path)
        }
    }

    fun existsShimenImg(shimenInfo: ShimenInfo, page: Int): Boolean {
        val path = getShimenImgPath(shimenInfo, page)
        return (path != null && File(path).exists())
    }

    /**
     * Creates the missing version folder first, since FileOutputStream does not create parent
     * folders.
     */
    private fun saveShimenImg(path: String, response: Response): Boolean {
        val destFile = File(path)
        val parent = destFile.parent
        if (parent != null) {
            val parentFile = File(parent)
            if (!parentFile.exists()) {
                try {
                    makeDir(parent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }
        }

        return saveResponseData(response, destFile)
    }

    private fun getShimenThumbImgPath(
            shimenInfo: ShimenInfo,
            page: Int
    ): String? {
        // The thumbnail name is hashed from the page's version, so a new version gives a new file
        // name and folder instead of overwriting the old file.
        val version = shimenInfo.getPageVersion(page)
        val fileName = getThumbImgName(version, page)
        return getShimenThumbImgPath(shimenInfo.shimenId, shimenInfo.openDateTime, version, fileName)
    }

    fun saveShimenThumbImg(
            shimenInfo: ShimenInfo,
            page: Int,
            response: Response
    ): Int {
        var rtn: Int
        val filePath = getShimenThumbImgPath(shimenInfo, page)
        if (filePath == null) {
            rtn = Const.SHIMEN_SAVE_STATUS_NG
        } else {
            try {
                if (saveShimenImg(filePath, response) == true) rtn = Const.SHIMEN_SAVE_STATUS_OK
                else rtn = Const.SHIMEN_SAVE_STATUS_CHECK_ERROR
            } catch (e: Exception) {
                e.printStackTrace()
                rtn = Const.SHIMEN_SAVE_STATUS_NG
            }
        }

        return rtn
    }

    /**
     * Same choice as getShimenImgPath: downloaded folder first, then the cache folder, else null.
     */
    private fun getShimenThumbImgPath(shimenId: String, openDateTime: String, version: String, fileName: String): String? {

        if (containDLShimenList(shimenId, openDateTime)) {
            // ダウンロード紙面
            return getDLShimenPath(shimenId) + "/viewer/getimg/" + shimenId + "/" + version + "/" + fileName
        } else if (checkCacheShimenInfo(shimenId, openDateTime)) {
            // 通常読み込み
            return normalShimenPath + "/viewer/getimg/" + shimenId + "/" + version + "/" + fileName
        }
        return null
    }

    fun getShimenThumbImg(shimenInfo: ShimenInfo, page: Int): Bitmap? {
        val path = getShimenThumbImgPath(shimenInfo, page)
        if (path == null || !File(path).exists()) {
            return null
        } else {
            return BitmapFactory.decodeFile(path)
        }
    }

    fun existsShimenThumbImg(shimenInfo: ShimenInfo, page: Int): Boolean {
        val path = getShimenThumbImgPath(shimenInfo, page)
        return (path != null && File(path).exists())
    }

    /**
     * Relative form of the image path, without the user base folder.
     */
    fun getViewerImgPath(shimenId: String, version: String, fileName: String): String {
        return "viewer/getimg/" + shimenId + "/" + version + "/" + fileName
    }

    private fun get100ImgName(page: Int): String {

        // The page is made 0-based and padded to three digits: page 12 gives 100_011_001.
        return "100_" + String.format(Locale.JAPAN, "%03d", page - 1) + "_001"
    }

    fun getThumbImgName(version: String, page: Int): String {
            // Thumbnail names use power 10, the 0-based page and x and y blocks of zero.
            return getShimenImgName(version, 10, page - 1, 0, 0)
    }

    /**
     * Joins version with three-digit power, page, x and y and returns the MD5 of that UTF-8 text
     * as 32 lowercase hex characters; for version v, power 10 and page 0 the hashed text is
     * v010000000000. x and y come from the arguments only when power is above 10 and stay 000
     * otherwise.
     */
    private fun getShimenImgName(version: String, power: Int, page: Int, xBlock: Int, yBlock: Int): String {
        var x = "000"
        var y = "000"

        val powerStr = String.format(Locale.JAPAN, "%03d", power)
        val pageStr = String.format(Locale.JAPAN, "%03d", page)
        if (power > 10) {
            x = String.format(Locale.JAPAN, "%03d", xBlock)
            y = String.format(Locale.JAPAN, "%03d", yBlock)
        }

        val str = version + powerStr + pageStr + x + y
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5.digest(str.toByteArray(StandardCharsets.UTF_8))
            val bi = BigInteger(1, digest)
            // BigInteger(1, ...) reads the digest as a positive number, and %032x puts back
            // leading zeros that the number would drop.
            return String.format("%032x", bi)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /********************************************************************************
     *  切抜き紙面
     */
    fun getClippingBasePath(): String {
        return userDirPath + "/clipping"
    }

    /**
     * Tries up to ten random 16-character names and returns the first one with no file in the
     * clipping folder, or null when all ten are taken.
     */
    fun makeClippingFileName(): String? {

        var ret: String? = null
        val basePath = getClippingBasePath()
        for (i in 0..9) {
            val str = Utility.getRandomStr(16)
            if (!File(basePath + "/" + str).exists()) {
                ret = str
                break
            }
        }

        return ret
    }

    /**
     * The clipping image must already be in the clipping folder under clippingInfo.fileName. A
     * 200-pixel-wide JPEG thumbnail is written to thumbDispPath, and only after that succeeds is
     * the clipping appended and saved; any failure leaves the list unchanged and returns false.
     */
    fun addClippingData(clippingInfo: ClippingInfo): Boolean {
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        var inputBitmap: Bitmap? = null
        var bitmap: Bitmap? = null
        try {
            clippingInfo.createDate = Date()

            // サムネイル画像作成保存
            val basePath = getClippingBasePath()
            val srcFile = File(basePath + "/" + clippingInfo.fileName)
            inputStream = FileInputStream(srcFile)
            inputBitmap = BitmapFactory.decodeStream(inputStream)


            val dispWidth = 200.0f
            // One rate for both axes keeps the aspect ratio: an 800x600 image gives rate 0.25 and
            // a 200x150 thumbnail.
            val rate = dispWidth / inputBitmap!!.width


            val matrix = Matrix()
            matrix.postScale(rate, rate)
            bitmap = Bitmap.createBitmap(inputBitmap, 0, 0, inputBitmap.width, inputBitmap.height, matrix, false)

            val destFile = File(clippingInfo.thumbDispPath)
            outputStream = FileOutputStream(destFile)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()


            shimenData!!.clippingList.add(clippingInfo)
            saveShimenData()
            return true

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after success and failure alike, closing both streams and recycling both
            // bitmaps, which the result no longer needs.
            try {
                if (inputStream != null) inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                if (outputStream != null) outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (inputBitmap != null) inputBitmap.recycle()
            if (bitmap != null) bitmap.recycle()
        }

        return false
    }

    fun deleteClippingData(index: Int): Boolean {
        // Read outside the try, so an out-of-range index throws to the caller.
        val info = shimenData!!.clippingList[index]
        try {
            val tFile = File(info.thumbDispPath)
            if (tFile.exists()) {
                // If either file cannot be deleted the entry stays in the list and false is
                // returned; a file that does not exist is not an error.
                if (!tFile.delete()) {
                    return false
                }
            }

            val iFile = File(info.getImgDispPath())
            if (iFile.exists()) {
                if (!iFile.delete()) {
                    return false
                }
            }

            shimenData!!.clippingList.removeAt(index)
            saveShimenData()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /********************************************************************************
     *  FileUtil
     */

    @Throws(Exception::class)
    private fun saveResponseData(response: Response, destFile: File): Boolean {
        // 一時ファイル名
        val tmpPath = destFile.parent!! + "/tmp_" + destFile.name
        // The body goes to tmp_<name> in the same folder, so a partial download never appears
        // under the final name and the later rename stays inside one folder.
        val tmpFile = File(tmpPath)
        var inStream: InputStream? = null
        var outStream: FileOutputStream? = null
        try {
            // Copies the body in 4 KB chunks; an exception here is only printed, and the size
            // check below then decides the result.
            inStream = response.body!!.byteStream()
            outStream = FileOutputStream(tmpFile)

            val buf = ByteArray(4096)
            var len: Int
            while (true) {
                len = inStream.read(buf)
                if (len == -1) {
                    break
                }
                outStream.write(buf, 0, len)
            }

            /* 出力ストリームを閉じる */
            outStream.flush()
            inStream.close()
            outStream.close()

        } catch (e: Exception) {
            e.printStackTrace()
            inStream?.close()
            outStream?.close()
        }

        /* ファイルダウンロード完了のチェック content-lengthとファイルサイズで確認 */
        val contentLength = response.header("content-length", "0")!!.toLong()
        if (contentLength != tmpFile.length()) {
            /* ダウンロード途中の場合 ファイルを削除 */
            tmpFile.delete()
            return false
        } else {
            /* ファイルのダウンロードが完了したら、Tempファイルの名前を変更 */
            resizeSaveImg(tmpFile, destFile)
        }
        return true
    }

    /**
     * Reads only the dimensions first through inJustDecodeBounds, so the pixels are decoded only
     * when the image needs shrinking.
     */
    private fun resizeSaveImg(tmpFile: File, destFile: File) {
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(tmpFile.path, option)
        val imgSizeChange = option.outWidth > App.maxTextureSize || option.outHeight > App.maxTextureSize
        if (imgSizeChange) {
            // 画像の最大サイズがApp.getMaxTextureSize()を超えていたらリサイズして保存
            val maxSize: Float
            if (option.outWidth < option.outHeight) {
                maxSize = option.outHeight.toFloat()
            } else {
                maxSize = option.outWidth.toFloat()
            }
            // Scales so the longer side equals App.maxTextureSize: with 4096 and a 6000x3000 image
            // the rate is about 0.683 and the result about 4096x2048. The shrunk JPEG overwrites
            // the temp file before the rename.
            val rate = App.maxTextureSize.toFloat() / maxSize
            val matrix = Matrix()
            matrix.postScale(rate, rate)
            val bmp = BitmapFactory.decodeFile(tmpFile.path)
            val createBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            bmp.recycle()
            saveBitmap(createBmp, tmpFile)
        }


        // Renames whether or not the image was resized; the unzip task relies on this to move
        // extracted files into place.
        tmpFile.renameTo(destFile)
    }

    /**
     * Recycles bmp after writing, so the caller must not use it again.
     */
    private fun saveBitmap(bmp: Bitmap, file: File) {
        val out = FileOutputStream(file)
        // 出力。JPEG形式で出力する。
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
        // ストリームを閉じる。
        out.close()
        // Bitmapに使用したリソースをすべて解放する。
        bmp.recycle()
    }

    /**
     * Deletes path and everything below it; a missing path does nothing.
     */
    @Throws(Exception::class)
    fun deleteDir(path: String) {
        val dirFile = File(path)
        deleteAllFile(dirFile)
    }


    /**
     * Children go before their folder because File.delete fails on a non-empty folder; failed
     * deletes are not reported.
     */
    private fun deleteAllFile(file: File) {
        if (file.exists()) {
            // ディレクトリなら再帰で子のファイルを削除
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null) {
                    for (childFile in files) {
                        deleteAllFile(childFile)
                    }
                }
            }
            file.delete()
        }
    }

    /**
     * Unzips on a plain thread and reports through taskListener on the main looper; isCancelled is
     * Volatile because cancel writes it from another thread while the worker reads it.
     */
    internal class UnzipShimenDLTask(val shimenInfo: ShimenInfo, val taskListener: ShimenTaskListener) {
        val shimenSetting = getInstance()
        @Volatile var isCancelled = false

        fun execute(zipPath: String, unzipPath: String) {

            val handler = Handler(Looper.getMainLooper())
            thread {
                var isResult = false
                var zipInputStream: ZipInputStream? = null
                var out: BufferedOutputStream? = null
                try {
                    zipInputStream = ZipInputStream(FileInputStream(zipPath))
                    // The trailing separator makes the prefix test exact, so a sibling such as
                    // unzip_shimen2 does not pass as being inside unzip_shimen.
                    val unzipCanonicalPath = File(unzipPath).canonicalPath + File.separator
                    while (true) {
                        // Entries whose resolved path falls outside unzipPath, for example names
                        // containing ../, are skipped by the check below.
                        val zipEntry = zipInputStream!!.nextEntry ?: break
                        // 展開先ディレクトリの外を指すエントリは展開しない
                        if (!File(unzipPath, zipEntry.name).canonicalPath.startsWith(unzipCanonicalPath)) {
                            continue
                        }
                        if (zipEntry.isDirectory) {
                            shimenSetting.makeDir(unzipPath + "/" + zipEntry!!.name)
                            continue
                        } else {
                            out = BufferedOutputStream(FileOutputStream(unzipPath + "/" + zipEntry!!.name))
                            var len: Int
                            val buffer = ByteArray(1024)
                            while (true) {
                                len = zipInputStream!!.read(buffer)
                                if (len == -1) {
                                    break
                                }
                                out!!.write(buffer, 0, len)
                                // Checked after each 1 KB chunk so a cancel stops the copy
                                // quickly; the check after closeEntry then leaves the entry loop.
                                if (isCancelled) {
                                    break
                                }
                            }
                            zipInputStream.closeEntry()
                            out!!.close()
                            out = null
                            if (isCancelled) {
                                break
                            }
                        }
                    }

                    zipInputStream!!.close()
                    zipInputStream = null

                    // Zipファイルの解凍が完了
                    // 旧データ削除
                    val basePath = shimenSetting.getDLShimenPath(shimenInfo.shimenId)
                    shimenSetting.deleteDir(basePath)
                    shimenSetting.makeDir(basePath)

                    // 解凍した画像を保存
                    val savePath = basePath + "/viewer/getimg/" + shimenInfo.shimenId
                    shimenSetting.makeDir(savePath)

                    val files = File(unzipPath).listFiles()
                    if (files != null) {
                        for (file in files) {
                            if (isCancelled) {
                                break
                            }

                            // Each top-level item of the unzip folder is moved, not copied, by
                            // saveDLShimenImg.
                            saveDLShimenImg(savePath, file)
                        }
                    }

                    // Set only when nothing threw; if the flag was set, the posted callback still
                    // reports cancelTask instead.
                    isResult = true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        out?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    try {
                        zipInputStream?.closeEntry()
                        zipInputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // Posted to the main looper so listeners, and the shimenData updates in
                // saveDLShimen's callback, run on the main thread.
                handler.post {
                    // 終了
                    if (isCancelled) {
                        // キャンセルによる終了
                        taskListener.cancelTask()
                    } else {
                        taskListener.completeTask(isResult)
                    }
                }
            }
        }

        /**
         * Rebuilds the unzipped tree under basePath: folders are created and recursed into, and
         * files go through resizeSaveImg, which shrinks oversized images and renames them into
         * place.
         */
        fun saveDLShimenImg(basePath: String, file: File) {
            // フォルダの場合
            if (file.isDirectory) {
                val folderPath = basePath + "/" + file.name
                shimenSetting.makeDir(folderPath)
                val files = file.listFiles()
                if (files != null) {
                    for (childFile in files) {
                        if (isCancelled) {
                            return
                        }
                        // 再帰で子を保存
                        saveDLShimenImg(folderPath, childFile)
                    }
                }
            } else {
                val destFile = File(basePath + "/" + file.name)
                shimenSetting.resizeSaveImg(file, destFile)
            }
        }
        /**
         * cancelUnzipShimen passes true; the worker polls this flag and is never interrupted.
         */
        fun cancel(isCancelled: Boolean) {
            this.isCancelled = isCancelled
        }

    }

    companion object{
        private var instance: ShimenSetting? = null

        /**
         * Creates the instance on the first call and returns that same one on every later call.
         */
        fun getInstance(): ShimenSetting
        {
            if (instance == null) {
                instance = ShimenSetting()
            }
            return instance!!
        }
    }
}
