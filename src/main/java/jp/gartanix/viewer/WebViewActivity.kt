package jp.gartanix.viewer

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.SokuhouInfo
import jp.gartanix.viewer.databinding.ActivityWebviewBinding
import jp.gartanix.viewer.view.CustomWebViewClient

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebviewBinding

    /**
     * Kept as a field because defaultHtmlURL reads it later, when an error or timeout arrives
     * after onCreate has returned.
     */
    private var dispType = 0
    private var sokuhouInfo: SokuhouInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Type
        dispType = intent.getIntExtra("disp_type", Const.WEB_TYPE_POLICY)
        // Starts empty so that a type outside the when keeps a blank toolbar title; that else
        // branch also sets url to an empty string.
        var titleText: String = ""
        val url: String?
        when (dispType) {
            Const.WEB_TYPE_COPYRIGHT -> {
                titleText = getString(R.string.web_title_copyright)
                url = App.COPYRIGHT_HTML_URL
            }
            Const.WEB_TYPE_POLICY -> {
                titleText = getString(R.string.web_title_policy)
                url = App.PORICY_HTML_URL
            }
            Const.WEB_TYPE_MEMBERREGISTER -> {
                titleText = getString(R.string.web_title_memberregister)
                url = App.REGISTER_URL
            }
            Const.WEB_TYPE_SOKUHOU -> {
                // Information
                userSetting.pushInfo= null

                // Without this extra the activity finishes and returns before the toolbar and
                // WebView are set up, so nothing loads; pushInfo has already been cleared even on
                // this path.
                sokuhouInfo = intent.getSerializableExtra("sokuhou_info") as SokuhouInfo?
                if(sokuhouInfo == null) {
                    finish()
                    return
                }
                titleText = sokuhouInfo!!.title
                url = sokuhouInfo!!.url
            }
            Const.WEB_TYPE_SUPPORT -> {
                titleText = getString(R.string.web_title_support)
                url = App.SUPPORT_URL
            }
            else -> url = ""
        }

        //ToolBar
        setToolBar(binding.webviewToolbar, titleText, null)


        // WebView
        binding.webviewCustomWebView.setWebViewClient(object : CustomWebViewClient(binding.webviewCustomWebView) {

            // After isLoaded is true, any link the page opens is handed to an outside app through
            // ACTION_VIEW, and returning true stops the WebView from navigating itself; before
            // that, the parent client decides.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return if (binding.webviewCustomWebView.isLoaded) {
                    val requestUrl = request?.url
                    val intent = Intent(Intent.ACTION_VIEW, requestUrl)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app takes this link; the WebView keeps the current page.
                        e.printStackTrace()
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            // String overload used by older WebView versions, following the same rule as the
            // request-based one above.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (binding.webviewCustomWebView.isLoaded) {
                    val requestUrl = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, requestUrl)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app takes this link; the WebView keeps the current page.
                        e.printStackTrace()
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // A failed image or other sub-resource leaves the page as it is.
                if (request?.isForMainFrame == true) showDefaultHtml()
            }

            // This older overload has no request to check against the main frame, so every error
            // it reports triggers the fallback.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, url: String) {
                super.onReceivedError(view, errorCode, description, url)
                showDefaultHtml()
            }

            // CustomWebViewClient calls loadTimeOut; the bundled fallback page is loaded after the
            // base class has done its own handling.
            override fun loadTimeOut() {
                super.loadTimeOut()
                showDefaultHtml()
            }
        })
        // Loads the URL picked in the when above; for an unknown type this is the empty string.
        binding.webviewCustomWebView.loadUrl(url!!)
    }

    /**
     * A getter, so the value is worked out from dispType on each read; null means the type has no
     * bundled copy and the fallback does nothing.
     */
    private val defaultHtmlURL: String?
        get() = when (dispType) {
            Const.WEB_TYPE_COPYRIGHT -> "file:///android_asset/credit.html"
            Const.WEB_TYPE_POLICY -> "file:///android_asset/conditions.html"
            else -> null
        }

    /**
     * Page load errors and timeouts replace the page with the bundled copy. For types 3 to 5
     * nothing is loaded, and the failed page stays.
     */
    private fun showDefaultHtml() {
        if (defaultHtmlURL != null) {
            binding.webviewCustomWebView.loadUrl(defaultHtmlURL!!)
        }
    }

}
