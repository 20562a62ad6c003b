package jp.gartanix.viewer.listener

import okhttp3.Response
import java.io.IOException
import java.util.EventListener

/**
 * APIとの通信完了を通知するためのインターフェース
 */
interface APISignDataResponseListenerInterface : EventListener {

	/**
	 * APIとの通信成功時に通知される
	 * @param response response情報
	 * @param otherData その他の情報
	 */
	fun onResponse(response: Response, otherData: Any)

	/**
	 * APIとの通信失敗時に通知される
	 * @param code エラーコード
	 * @param identifier 通信先の識別子
	 * @param otherData その他の情報
	 * @param exception IOExceptionインスタンス
	 */
	fun onFailure(code: Int, identifier: String, otherData: Any, exception: IOException?)
}
