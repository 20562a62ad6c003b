/*
 * Runs a GET for one image URL on a shared OkHttp client, sending the app's User-Agent header. The
 * result is sorted into four outcomes for the listener: success, HTTP error, I/O error and cancel.
 * The caller's otherData is passed through to every outcome unchanged. The call started most
 * recently is kept so that cancel() can stop it.
 */
package jp.gartanix.viewer

import android.content.Context
import jp.gartanix.viewer.listener.APISignDataResponseListenerInterface
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Fetches one thumbnail or page image with a GET; one instance carries one call at a time.
 * OkHttp runs the listener on a background thread, so callers post view changes to the main
 * thread themselves.
 */
class ShimenImageAPI(private val context: Context) {

	/**
	 * Both timeouts are read from Const and counted in seconds.
	 */
	private val httpClient = OkHttpClient.Builder()
		.connectTimeout(Const.NETWORK_DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
		.readTimeout(Const.NETWORK_DATA_TIMEOUT.toLong(), TimeUnit.SECONDS)
		.build()

	/**
	 * Only the most recent call is kept. A second callImageAPI replaces it, so cancel() then
	 * reaches only the newer call.
	 */
	private var call: Call? = null

	/**
	 * 200 goes to onResponse and the response is closed after it returns. Any other status gives
	 * onFailure with the status and the Server header (CloudFront marks a rejected sign), an I/O
	 * failure gives code 0, and a cancelled call gives NETWORK_CANCEL_STATUS_CODE.
	 */
	fun callImageAPI(otherData: Any, url: String, listener: APISignDataResponseListenerInterface) {
		val request = Request.Builder().url(url)
			.addHeader("User-Agent", Utility.getUserAgent(context))
			.build()
		val newCall = httpClient.newCall(request)
		// The call is stored before it is enqueued, so a cancel() right after this method returns
		// still reaches it.
		call = newCall
		newCall.enqueue(object : Callback {
			override fun onFailure(call: Call, e: IOException) {
				// OkHttp reports a cancelled call as an IOException, so isCanceled() is what
				// separates a cancel from a network failure.
				if (call.isCanceled()) {
					listener.onFailure(Const.NETWORK_CANCEL_STATUS_CODE, "", otherData, e)
				} else {
					listener.onFailure(0, "", otherData, e)
				}
			}

			override fun onResponse(call: Call, response: Response) {
				// use() closes the response as soon as the block returns, so the listener must
				// read the body inside onResponse.
				response.use {
					// A call cancelled after its response arrived is still reported as a cancel,
					// not as a success.
					if (call.isCanceled()) {
						listener.onFailure(Const.NETWORK_CANCEL_STATUS_CODE, "", otherData, null)
					} else if (it.code == 200) {
						listener.onResponse(it, otherData)
					} else {
						// A response without a Server header reports an empty string.
						listener.onFailure(it.code, it.header("Server") ?: "", otherData, null)
					}
				}
			}
		})
	}

	fun cancel() {
		call?.cancel()
	}
}
