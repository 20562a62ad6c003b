/*
 * Drives a CustomWebView's progress bar and load timeout from page events. Each page start resets
 * and shows the bar and arms a 10-second timeout. Each page finish disarms the timeout and hides
 * the bar one second later.
 */
package jp.gartanix.viewer.view

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

open class CustomWebViewClient(private val webView: CustomWebView?) : WebViewClient() {

    private var timeOutFlag = false

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        webView?.isLoaded = false

        // Drops a pending hide from the previous page so it cannot hide the bar during this load.
        webView?.progressHandler?.removeCallbacksAndMessages(null)

        // ProgressBarのリセット
        webView?.progressBar?.progress = 0
        // 進捗表示
        webView?.progressBar?.visibility = View.VISIBLE

        // TimeOutクリア
        webView?.timeOutHandler?.removeCallbacksAndMessages(null)

        // タイムアウト判定に利用
        timeOutFlag = true

        // タイムアウト処理
        webView?.timeOutHandler?.postDelayed(object : Runnable {
            // Runs 10000 ms after the start unless onPageFinished cleared the flag first; only one
            // timeout is pending, because the previous one was removed above.
            override fun run() {
                if (timeOutFlag) {
                    loadTimeOut()
                }
            }
        }, 10000L)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        webView?.isLoaded = true

        // TimeOutクリア
        timeOutFlag = false

        // This runnable is posted only when webView is non-null, so it uses webView without a safe
        // call.
        webView?.progressHandler?.postDelayed(object : Runnable {
            override fun run() {
                // 進捗非表示
                webView.progressBar.visibility = View.GONE
            }
        }, 1000L)
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    // タイムアウト時の処理
    open fun loadTimeOut() {
        // 読み込み停止
        webView?.stopLoading()
    }
}
