/*
 * Wraps a WebView with a progress bar and two handlers that a WebViewClient such as
 * CustomWebViewClient drives. The chrome client feeds load progress into the bar, while the client
 * shows and hides the bar and posts timeouts on the handlers. The handlers live from construction
 * until the view is detached. At that point pending callbacks are dropped and the fields are
 * nulled, so later client calls made through safe calls do nothing.
 */
package jp.gartanix.viewer.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import jp.gartanix.viewer.R
import jp.gartanix.viewer.databinding.ViewCustomWebviewBinding

class CustomWebView(context: Context?, attr: AttributeSet?) : RelativeLayout(context, attr) {

    private val binding: ViewCustomWebviewBinding
    val progressBar: ProgressBar

    var isLoaded: Boolean = false

    /**
     * Created in init on the constructing thread's looper; nullable because onDetachedFromWindow
     * clears them.
     */
    var progressHandler: Handler?
    var timeOutHandler: Handler?

    init {
        binding = ViewCustomWebviewBinding.inflate(LayoutInflater.from(context), this, true)

        progressBar = binding.viewCustomeWebviewProgressBar
        progressBar.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.progressbar_background, null)
        // Hidden until a page load starts.
        progressBar.visibility = View.GONE

        progressHandler = Handler()
        timeOutHandler = Handler()

        // Turning off caching and then clearing the existing cache, including disk files, means
        // every load fetches from the network.
        binding.viewCustomeWebviewWebView.settings.run {
            this.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        // キャッシュ消去
        binding.viewCustomeWebviewWebView.clearCache(true)

        binding.viewCustomeWebviewWebView.settings.run {
            this.javaScriptEnabled = true
        }

        binding.viewCustomeWebviewWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress runs from 0 to 100; visibility is left to the WebViewClient.
                progressBar.progress = newProgress
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.viewCustomeWebviewWebView.stopLoading()
        // handlerのクリア
        progressHandler?.removeCallbacksAndMessages(null)
        progressHandler = null
        timeOutHandler?.removeCallbacksAndMessages(null)
        timeOutHandler = null
    }

    fun setWebViewClient(webViewClient: WebViewClient) {
        binding.viewCustomeWebviewWebView.webViewClient = webViewClient
    }

    fun loadUrl(url: String) {
        binding.viewCustomeWebviewWebView.loadUrl(url)
    }

    fun stopLoading() {
        binding.viewCustomeWebviewWebView.stopLoading()
    }
}
