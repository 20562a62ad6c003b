/*
 * Downloads the thumbnail and full-size page images for one ShimenInfo as two independent loops,
 * each fetching one page at a time through its own ShimenImageAPI. ShimenImgDlList picks the next
 * pending page and records each page's status. Every callback updates that status, clears its
 * loop's busy flag and calls the order method again, so a loop runs until no page is pending or
 * stopDlFlag is set. startImageDl resets the stop flag and the once-per-start guards and starts
 * both loops. stopImageDl stops them, and networkStatusChange stops or restarts them as
 * connectivity changes.
 */
package jp.gartanix.viewer

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import jp.gartanix.viewer.data.ShimenImgDlInfo
import jp.gartanix.viewer.data.ShimenInfo
import jp.gartanix.viewer.listener.APISignDataResponseListenerInterface
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException
import java.util.Locale

class ShimenImgDl(
    private val context: Context,
    private val shimenInfo: ShimenInfo
) {
	/**
	 * Thumbnails and page images use separate API instances, so each loop has its own request;
	 * stopImageDl cancels both.
	 */
	private val thumbImgApi = ShimenImageAPI(context)

	private val shimenImgApi = ShimenImageAPI(context)

	/**
	 * Per-page status for both loops, sized to the total page count.
	 */
	private val shimenImgDlList = ShimenImgDlList(shimenInfo.totalPage)

	/**
	 * Set by stopImageDl and cleared only by startImageDl. While true, both order methods return
	 * at once, and responses that still arrive are set back to NONE instead of being saved.
	 */
	private var stopDlFlag = false

	/**
	 * Busy flag that keeps the thumbnail loop to one request at a time; every callback path clears
	 * it.
	 */
	private var thumbDlFlag = false

	private var shimenDlFlag = false

	/**
	 * Set when a CloudFront 403 on a page image has already triggered a signature refresh. Cleared
	 * by a response, a cancel, a host error or another failure.
	 */
	private var getShimenSignFlag = false

	/**
	 * Thumbnail counterpart of getShimenSignFlag.
	 */
	private var getThumbSignFlag = false

	/**
	 * Limits getSign to one call between startImageDl calls.
	 */
	private var callGetSignFlag = false

	/**
	 * Last thumbnail page that failed the save check; page numbers start at 1, so 0 matches none.
	 */
	private var thumbRetryPage = 0

	private var shimenRetryPage = 0

	/**
	 * Limits the error alert to one showing between startImageDl calls.
	 */
	private var callErrorAlertFlag = false

	fun startImageDl() {
		stopDlFlag = false
		callGetSignFlag = false
		callErrorAlertFlag = false
		orderThumbDownload()
		orderShimenDownload()
	}

	fun stopImageDl() {
		stopDlFlag = true
		thumbImgApi.cancel()
		shimenImgApi.cancel()
	}

	/**
	 * The list is stored by reference. Its first three entries are the pages fetched first, and
	 * dlOrder sets the scan direction after them.
	 */
	fun setDispPageList(pageList: ArrayList<Int>, dlOrder: Int) {
		shimenImgDlList.dispPageList = pageList
		shimenImgDlList.dlOrder = dlOrder
	}

	/**
	 * Restarts only when the loops were stopped, which avoids starting a second request while one
	 * is in flight.
	 */
	fun networkStatusChange() {
		if (checkNetworkConnect()) {
			if (stopDlFlag) {
				startImageDl()
			}
		} else {
			stopImageDl()
		}
	}

	/**
	 * On API 29 and later, true only if the active network has a cellular, Wi-Fi or Ethernet
	 * transport; on older versions it uses NetworkInfo.isConnected. With no active network it
	 * returns false.
	 */
	private fun checkNetworkConnect(): Boolean {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		if (Build.VERSION.SDK_INT >= 29) {
			// Android10以上ConnectivityManager非推奨対応
			val nw = connectivityManager.activeNetwork
			val networkCapabilities = connectivityManager.getNetworkCapabilities(nw)
			if (networkCapabilities != null) {
				return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
					networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
					networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
			}
		} else {
			val networkInfo = connectivityManager.activeNetworkInfo
			@Suppress("DEPRECATION")
			networkInfo?.let {
				return (it.isConnected)
			}
		}
		return false
	}

	fun orderThumbDownload() {
		// Guards against a second concurrent request and against running after a stop.
		if (thumbDlFlag || stopDlFlag) {
			return
		}
		shimenImgDlList.getThumbDlInfo()?.let { imgDlInfo ->
			if (ShimenSetting.getInstance().existsShimenThumbImg(shimenInfo, imgDlInfo.page)) {
				shimenImgDlList.updateThumbDlInfo(imgDlInfo.page, Const.SHIMEN_IMG_DL_STATUS_SUCCESS)
				orderThumbDownload()
				return
			}
			// When offline, it returns with no request pending; the loop resumes only when an
			// order method is called again.
			if (!checkNetworkConnect()) {
				return
			}
			thumbDlFlag = true
			shimenImgDlList.updateThumbDlInfo(imgDlInfo.page, Const.SHIMEN_IMG_DL_STATUS_NOW)

			val version = shimenInfo.getPageVersion(imgDlInfo.page)
			val fileName = ShimenSetting.getInstance().getThumbImgName(version, imgDlInfo.page)
			// The signature is sent as the query string, so a refreshed shimenInfo.sign takes
			// effect on the next request.
			val url = App.VIEWER_BASE_URL + "OUT/" + shimenInfo.shimenId + "/images/" +
				version + "/" + fileName + ".jpg?" + shimenInfo.sign

			thumbImgApi.callImageAPI(
				imgDlInfo.page,
				url,
				object : APISignDataResponseListenerInterface {
					override fun onFailure(code: Int, server: String, otherData: Any, exception: IOException?) {
						// otherData is the page number passed to callImageAPI.
						val page = otherData as Int
						if (code == Const.NETWORK_CANCEL_STATUS_CODE) {
							// NONE keeps a cancelled page pending for the next start; the loop is
							// not continued here.
							shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NONE)
							thumbDlFlag = false
							getThumbSignFlag = false
						} else if (exception is UnknownHostException) {
							// checkImgDlInfo still treats NETWORK_ERROR as pending, so the page is
							// retried after a restart.
							shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NETWORK_ERROR)
							thumbDlFlag = false
							stopImageDl()
							getThumbSignFlag = false
						} else if (code == 403 && server == "CloudFront") {
							// signature rejected: refresh it once, otherwise show the error alert
							shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NETWORK_ERROR)
							thumbDlFlag = false
							stopImageDl()
							if (!getThumbSignFlag) {
								getThumbSignFlag = true
								getSign()
							} else {
								showShimenImgErrorAlertView(Const.SHIMEN_IMG_DL_ERROR_TYPE_SIGN)
							}
						} else {
							// OTHER_ERROR removes the page from future picks, and the loop moves
							// on to the next page.
							shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_OTHER_ERROR)
							getThumbSignFlag = false
							thumbDlFlag = false
							orderThumbDownload()
						}
					}

					override fun onResponse(response: Response, otherData: Any) {
						val page = otherData as Int
						// Any response re-arms the signature refresh for a later 403.
						getThumbSignFlag = false
						if (stopDlFlag) {
							shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NONE)
							thumbDlFlag = false
						} else {
							when (ShimenSetting.getInstance().saveShimenThumbImg(shimenInfo, page, response)) {
								Const.SHIMEN_SAVE_STATUS_OK -> { // success
									shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_SUCCESS)
									App.instance!!.compThumbImgDl(page)
								}
								Const.SHIMEN_SAVE_STATUS_CHECK_ERROR -> { // retry
									// Each page gets one retry. For example, page 5 fails the
									// check, so thumbRetryPage becomes 5 and the status becomes
									// NONE; page 5 is picked again, and if it fails again it
									// becomes OTHER_ERROR.
									if (thumbRetryPage == page) {
										shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_OTHER_ERROR)
									} else {
										thumbRetryPage = page
										shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NONE)
									}
								}
								else -> {
									shimenImgDlList.updateThumbDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_OTHER_ERROR)
								}
							}
							thumbDlFlag = false
							// Continues the loop with the next pending page.
							orderThumbDownload()
						}
					}
				}
			)
		}
	}

	/**
	 * Same flow as orderThumbDownload, but for full-size page images, using the shimen-side flags
	 * and status list.
	 */
	fun orderShimenDownload() {
		if (shimenDlFlag || stopDlFlag) {
			return
		}
		shimenImgDlList.getShimenDlInfo()?.let { imgDlInfo ->
			if (ShimenSetting.getInstance().existsShimenImg(shimenInfo, imgDlInfo.page)) {
				shimenImgDlList.updateShimenDlInfo(imgDlInfo.page, Const.SHIMEN_IMG_DL_STATUS_SUCCESS)
				orderShimenDownload()
				return
			}
			if (!checkNetworkConnect()) {
				return
			}
			shimenDlFlag = true
			shimenImgDlList.updateShimenDlInfo(imgDlInfo.page, Const.SHIMEN_IMG_DL_STATUS_NOW)

			val version = shimenInfo.getPageVersion(imgDlInfo.page)
			// Zero-based, three-digit name: page 1 gives "000" and page 12 gives "011".
			val fileName = String.format(Locale.JAPAN, "%03d", imgDlInfo.page - 1)
			val url = App.VIEWER_BASE_URL + "OUT/" + shimenInfo.shimenId + "/images/" +
				version + "/standard/100_" + fileName + "_001s.jpg?" + shimenInfo.sign

			shimenImgApi.callImageAPI(
				imgDlInfo.page,
				url,
				object : APISignDataResponseListenerInterface {
					override fun onFailure(code: Int, server: String, otherData: Any, exception: IOException?) {
						val page = otherData as Int
						if (code == Const.NETWORK_CANCEL_STATUS_CODE) {
							shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NONE)
							shimenDlFlag = false
							getShimenSignFlag = false
						} else if (exception is UnknownHostException) {
							shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NETWORK_ERROR)
							shimenDlFlag = false
							stopImageDl()
							getShimenSignFlag = false
						} else if (code == 403 && server == "CloudFront") {
							// signature rejected: refresh it once, otherwise show the error alert
							shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NETWORK_ERROR)
							shimenDlFlag = false
							stopImageDl()
							if (!getShimenSignFlag) {
								getShimenSignFlag = true
								getSign()
							} else {
								showShimenImgErrorAlertView(Const.SHIMEN_IMG_DL_ERROR_TYPE_SIGN)
							}
						} else {
							shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_OTHER_ERROR)
							getShimenSignFlag = false
							shimenDlFlag = false
							orderShimenDownload()
						}
					}

					override fun onResponse(response: Response, otherData: Any) {
						val page = otherData as Int
						getShimenSignFlag = false
						if (stopDlFlag) {
							shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NONE)
							shimenDlFlag = false
						} else {
							// The result of saveShimenImg decides whether the page succeeds, is
							// retried once, or is dropped.
							when (ShimenSetting.getInstance().saveShimenImg(shimenInfo, page, response)) {
								Const.SHIMEN_SAVE_STATUS_OK -> { // success
									shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_SUCCESS)
									App.instance!!.compShimenImgDl(page)
								}
								Const.SHIMEN_SAVE_STATUS_CHECK_ERROR -> { // retry
									if (shimenRetryPage == page) {
										shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_OTHER_ERROR)
									} else {
										shimenRetryPage = page
										shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_NONE)
									}
								}
								else -> {
									shimenImgDlList.updateShimenDlInfo(page, Const.SHIMEN_IMG_DL_STATUS_OTHER_ERROR)
								}
							}
							shimenDlFlag = false
							orderShimenDownload()
						}
					}
				}
			)
		}
	}

	/**
	 * Asks App to refresh the signature at most once per start, even if both loops hit a 403.
	 */
	private fun getSign() {
		if (callGetSignFlag) {
			return
		}
		callGetSignFlag = true
		App.instance!!.shimenImgUpdateSign()
	}

	/**
	 * Shows the alert at most once per start, even if both loops fail their signature retry.
	 */
	private fun showShimenImgErrorAlertView(code: Int) {
		if (callErrorAlertFlag) {
			return
		}
		callErrorAlertFlag = true
		App.instance!!.showShimenImgErrorAlertView(code)
	}
}
