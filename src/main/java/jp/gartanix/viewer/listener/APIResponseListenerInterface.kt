package jp.gartanix.viewer.listener

import java.util.EventListener

/**
 * APIとの通信完了を通知するためのインターフェース
 */
interface APIResponseListenerInterface : EventListener {

    /**
     * APIとの通信成功時に通知される
     * @param body レスポンスBody文字列
     */
    fun onResponse(body: String)

    /**
     * APIとの通信失敗時に通知される
     * @param code エラーコード
     * @param e Exception情報
     */
    fun onFailure(code: Int, e: Exception?)

}
