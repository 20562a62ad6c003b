/*
 * Loads the terms page from App.PORICY_HTML_URL into a custom WebView. A main-frame load error, an
 * error reported through the older callback, or a load timeout replaces it with the terms page
 * bundled in the app's assets. A tap on the agree button, when app.checkTapEvent() allows it,
 * records the consent in userSetting and opens the login screen in place of this one.
 */
package jp.gartanix.viewer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.databinding.ActivityAgreementBinding
import jp.gartanix.viewer.view.CustomWebViewClient

/**
 * Shows the terms before the first login. Agreeing is stored in UserSetting.agree, so later
 * starts go from the splash straight to the login screen.
 */
class AgreementActivity : BaseActivity() {

    /**
     * The binding is set at the start of onCreate, before any callback or listener that reads it
     * can run.
     */
    private lateinit var binding: ActivityAgreementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //ToolBar
        setToolBar(binding.agreementToolbar, getString(R.string.agreement_title), null)

        // WebView: page load errors and timeouts show the bundled terms, as WebViewActivity does
        binding.agreementCustomWebView.setWebViewClient(object : CustomWebViewClient(binding.agreementCustomWebView) {

            // This callback is called for every resource the page loads, including images and
            // scripts.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // A failed image or other sub-resource leaves the page as it is.
                if (request?.isForMainFrame == true) showDefaultHtml()
            }

            // This older callback covers the page load itself, so it falls back without a
            // main-frame test.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, url: String) {
                super.onReceivedError(view, errorCode, description, url)
                showDefaultHtml()
            }

            // The bundled page is loaded after CustomWebViewClient has done its own timeout
            // handling.
            override fun loadTimeOut() {
                super.loadTimeOut()
                showDefaultHtml()
            }
        })
        binding.agreementCustomWebView.loadUrl(App.PORICY_HTML_URL)

        // 同意する
        binding.agreementBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (app.checkTapEvent()) {
                    userSetting.agree = true
                    dispLoginActivity()
                }
            }
        })
    }

    private fun showDefaultHtml() {
        // The asset is packaged with the app, so this page loads even when the network fails.
        binding.agreementCustomWebView.loadUrl("file:///android_asset/conditions.html")
    }

    private fun dispLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // If a LoginActivity is already in the task, the activities above it are cleared and that
        // instance is brought to the front.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, Const.ACTIVITY_TYPE_LOGIN)
        // This screen is closed so that Back from the login screen does not return to the terms.
        // The isFinishing check avoids asking twice.
        if (!isFinishing) {
            finish()
        }
    }
}
