package jp.gartanix.viewer.listener

import okhttp3.Response
import java.io.IOException
import java.util.EventListener

/**
 * APIとの通信完了を通知するためのインターフェース
 */
interface APIDataResponseListenerInterface : EventListener {

    /**
     * APIとの通信成功時に通知される
     * @param response response情報
     * @param otherData その他の情報
     */
    fun onResponse(response: Response, otherData: Any)

    /**
     * APIとの通信失敗時に通知される
     * @param code エラーコード
     * @param otherData その他の情報
     * @param ioException IOException情報
     */
    fun onFailure(code: Int, otherData: Any, ioException: IOException)

}
