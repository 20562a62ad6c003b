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

/**
 * Downloads one newspaper's page images as two independent chains, thumbnails and full pages, each
 * with at most one request in flight and ordered by ShimenImgDlList.
 */
class ShimenImgDl(
    private val context: Context,
    private val shimenInfo: ShimenInfo
) {
	private val thumbImgApi = ShimenImageAPI(context)

	private val shimenImgApi = ShimenImageAPI(context)

	private val shimenImgDlList = ShimenImgDlList(shimenInfo.totalPage)

	private var stopDlFlag = false

	/**
	 * Set while a thumbnail request is in flight, so a second order call returns instead of
	 * starting a parallel download.
	 */
	private var thumbDlFlag = false

	private var shimenDlFlag = false

	private var getShimenSignFlag = false

	private var getThumbSignFlag = false

	/**
	 * Along with callErrorAlertFlag, this limits the sign refresh and the error alert to once each
	 * per startImageDl.
	 */
	private var callGetSignFlag = false

	private var thumbRetryPage = 0

	private var shimenRetryPage = 0

	private var callErrorAlertFlag = false

	/**
	 * Clearing the one-shot flags lets a fresh start ask for a new sign or show the alert again.
	 */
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

	fun setDispPageList(pageList: ArrayList<Int>, dlOrder: Int) {
		shimenImgDlList.dispPageList = pageList
		shimenImgDlList.dlOrder = dlOrder
	}

	fun networkStatusChange() {
		if (checkNetworkConnect()) {
			// Restarts only after a stop; while running, each chain continues on its own.
			if (stopDlFlag) {
				startImageDl()
			}
		} else {
			stopImageDl()
		}
	}

	private fun checkNetworkConnect(): Boolean {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		// Only a cellular, Wi-Fi or ethernet transport counts as connected; any other network
		// returns false.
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
		if (thumbDlFlag || stopDlFlag) {
			return
		}
		// Page status: 0 waiting, 1 downloading, 2 done, 3 and 4 failed; only 0 and 3 are picked
		// again.
		shimenImgDlList.getThumbDlInfo()?.let { imgDlInfo ->
			if (ShimenSetting.getInstance().existsShimenThumbImg(shimenInfo, imgDlInfo.page)) {
				shimenImgDlList.updateThumbDlInfo(imgDlInfo.page, 2)
				orderThumbDownload()
				return
			}
			if (!checkNetworkConnect()) {
				return
			}
			thumbDlFlag = true
			shimenImgDlList.updateThumbDlInfo(imgDlInfo.page, 1)

			val version = shimenInfo.getPageVersion(imgDlInfo.page)
			val fileName = ShimenSetting.getInstance().getThumbImgName(version, imgDlInfo.page)
			val url = App.VIEWER_BASE_URL + "OUT/" + shimenInfo.shimenId + "/images/" +
				version + "/" + fileName + ".jpg?" + shimenInfo.sign

			thumbImgApi.callImageAPI(
				imgDlInfo.page,
				url,
				object : APISignDataResponseListenerInterface {
					override fun onFailure(code: Int, server: String, otherData: Any, exception: IOException?) {
						val page = otherData as Int
						// On code 9999 the page goes back to waiting, and no next download is
						// ordered here.
						if (code == 9999) {
							shimenImgDlList.updateThumbDlInfo(page, 0)
							thumbDlFlag = false
							getThumbSignFlag = false
						} else if (exception is UnknownHostException) {
							// Status 3 keeps the page eligible once downloads are started again.
							shimenImgDlList.updateThumbDlInfo(page, 3)
							thumbDlFlag = false
							stopImageDl()
							getThumbSignFlag = false
						} else if (code == 403 && server == "CloudFront") {
							// signature rejected: refresh it once, otherwise show the error alert
							shimenImgDlList.updateThumbDlInfo(page, 3)
							thumbDlFlag = false
							stopImageDl()
							if (!getThumbSignFlag) {
								getThumbSignFlag = true
								getSign()
							} else {
								showShimenImgErrorAlertView(2)
							}
						} else {
							shimenImgDlList.updateThumbDlInfo(page, 4)
							getThumbSignFlag = false
							thumbDlFlag = false
							orderThumbDownload()
						}
					}

					override fun onResponse(response: Response, otherData: Any) {
						val page = otherData as Int
						// Any response clears the one-refresh guard, so a later 403 can trigger
						// another sign refresh.
						getThumbSignFlag = false
						if (stopDlFlag) {
							// A response that arrives after a stop is dropped, and the page is
							// fetched again after the next start.
							shimenImgDlList.updateThumbDlInfo(page, 0)
							thumbDlFlag = false
						} else {
							when (ShimenSetting.getInstance().saveShimenThumbImg(shimenInfo, page, response)) {
								0 -> { // success
									shimenImgDlList.updateThumbDlInfo(page, 2)
									App.instance!!.compThumbImgDl(page)
								}
								2 -> { // retry
									// The same page asking for a retry twice in a row gives up
									// with status 4; a retry on another page resets this.
									if (thumbRetryPage == page) {
										shimenImgDlList.updateThumbDlInfo(page, 4)
									} else {
										thumbRetryPage = page
										shimenImgDlList.updateThumbDlInfo(page, 0)
									}
								}
								else -> {
									shimenImgDlList.updateThumbDlInfo(page, 4)
								}
							}
							thumbDlFlag = false
							orderThumbDownload()
						}
					}
				}
			)
		}
	}

	fun orderShimenDownload() {
		if (shimenDlFlag || stopDlFlag) {
			return
		}
		shimenImgDlList.getShimenDlInfo()?.let { imgDlInfo ->
			if (ShimenSetting.getInstance().existsShimenImg(shimenInfo, imgDlInfo.page)) {
				shimenImgDlList.updateShimenDlInfo(imgDlInfo.page, 2)
				orderShimenDownload()
				return
			}
			if (!checkNetworkConnect()) {
				return
			}
			shimenDlFlag = true
			shimenImgDlList.updateShimenDlInfo(imgDlInfo.page, 1)

			val version = shimenInfo.getPageVersion(imgDlInfo.page)
			// Zero-based page number with three digits, e.g. page 1 gives
			// ".../standard/100_000_001s.jpg?" plus the sign.
			val fileName = String.format(Locale.JAPAN, "%03d", imgDlInfo.page - 1)
			val url = App.VIEWER_BASE_URL + "OUT/" + shimenInfo.shimenId + "/images/" +
				version + "/standard/100_" + fileName + "_001s.jpg?" + shimenInfo.sign

			shimenImgApi.callImageAPI(
				imgDlInfo.page,
				url,
				object : APISignDataResponseListenerInterface {
					override fun onFailure(code: Int, server: String, otherData: Any, exception: IOException?) {
						val page = otherData as Int
						if (code == 9999) {
							shimenImgDlList.updateShimenDlInfo(page, 0)
							shimenDlFlag = false
							getShimenSignFlag = false
						} else if (exception is UnknownHostException) {
							shimenImgDlList.updateShimenDlInfo(page, 3)
							shimenDlFlag = false
							stopImageDl()
							getShimenSignFlag = false
						} else if (code == 403 && server == "CloudFront") {
							// signature rejected: refresh it once, otherwise show the error alert
							shimenImgDlList.updateShimenDlInfo(page, 3)
							shimenDlFlag = false
							stopImageDl()
							if (!getShimenSignFlag) {
								getShimenSignFlag = true
								getSign()
							} else {
								showShimenImgErrorAlertView(2)
							}
						} else {
							shimenImgDlList.updateShimenDlInfo(page, 4)
							getShimenSignFlag = false
							shimenDlFlag = false
							orderShimenDownload()
						}
					}

					override fun onResponse(response: Response, otherData: Any) {
						val page = otherData as Int
						getShimenSignFlag = false
						if (stopDlFlag) {
							shimenImgDlList.updateShimenDlInfo(page, 0)
							shimenDlFlag = false
						} else {
							when (ShimenSetting.getInstance().saveShimenImg(shimenInfo, page, response)) {
								0 -> { // success
									shimenImgDlList.updateShimenDlInfo(page, 2)
									App.instance!!.compShimenImgDl(page)
								}
								2 -> { // retry
									if (shimenRetryPage == page) {
										shimenImgDlList.updateShimenDlInfo(page, 4)
									} else {
										shimenRetryPage = page
										shimenImgDlList.updateShimenDlInfo(page, 0)
									}
								}
								else -> {
									shimenImgDlList.updateShimenDlInfo(page, 4)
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
	 * Calls the sign update only once until the next startImageDl.
	 */
	private fun getSign() {
		if (callGetSignFlag) {
			return
		}
		callGetSignFlag = true
		App.instance!!.shimenImgUpdateSign()
	}

	private fun showShimenImgErrorAlertView(code: Int) {
		if (callErrorAlertFlag) {
			return
		}
		callErrorAlertFlag = true
		App.instance!!.showShimenImgErrorAlertView(code)
	}
}
