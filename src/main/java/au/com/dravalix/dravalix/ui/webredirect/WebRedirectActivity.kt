/*
 * Shows a web page in a WebView under a toolbar title and, for arrears, a charcoal status bar and
 * toolbar. Callers start it through one of two launch helpers, which put either a path to join
 * onto the fixed base address or a full address into the intent. onCreate reads those extras,
 * builds the address and loads it. A client keeps every link inside the same WebView and shows the
 * progress bar in place of the page while each page loads.
 */
package au.com.dravalix.dravalix.ui.webredirect

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.UrlLinks

import kotlinx.android.synthetic.main.activity_web_redirect.*

class WebRedirectActivity : BaseActivity() {

    companion object {
        private const val LINK = "https://www.lender.example"
        private const val EXTRA_URL_LINK = "extra_url_link"
        private const val EXTRA_FULL_URL_LINK = "extra_full_url_link"
        private const val EXTRA_URL_TOOLBAR_TITLE = "extra_url_toolbar_title"
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"

        /**
         * A null or absent isArrears flag reads back as false in onCreate.
         */
        fun launch(activity: Activity, urlLinks: UrlLinks, isArrears: Boolean? = false) {
            with(Intent(activity, WebRedirectActivity::class.java)) {
                putExtra(EXTRA_URL_LINK, urlLinks.prefixLink)
                putExtra(EXTRA_URL_TOOLBAR_TITLE, urlLinks.title)
                putExtra(EXTRA_IS_ARREARS, isArrears)
                activity.startActivity(this)
            }
        }

        fun launchLinkOnly(activity: Activity, link: String, header: String? = null) {
            with(Intent(activity, WebRedirectActivity::class.java)) {
                putExtra(EXTRA_FULL_URL_LINK, link)
                // The default title is written first and is replaced only when a non-empty header
                // is given.
                putExtra(EXTRA_URL_TOOLBAR_TITLE, "Terms and Conditions")
                if (!header.isNullOrEmpty()) {
                    putExtra(EXTRA_URL_TOOLBAR_TITLE, header)
                }
                activity.startActivity(this)
            }
        }
    }

    private var isArrears: Boolean? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_redirect)
        // Reads the flag before setUpUi, which uses it to choose the arrears colours.
        isArrears = intent.getBooleanExtra(EXTRA_IS_ARREARS, false)
        setUpUi()
    }

    private fun setUpUi() {
        setupActionBarWithBackButton(toolbar)
        if (isArrears == true) {
            setupUiArrears()
        }

        if (intent.hasExtra(EXTRA_FULL_URL_LINK)) {
            url = intent.getStringExtra(EXTRA_FULL_URL_LINK)
        }

        // Checked after the full-link extra, so a prefix wins if both are present; for example,
        // prefix "/faq" gives LINK + "/faq".
        if (intent.hasExtra(EXTRA_URL_LINK)) {
            url = LINK + intent.getStringExtra(EXTRA_URL_LINK)
        }
        tvTitle.text = intent.getStringExtra(EXTRA_URL_TOOLBAR_TITLE)

        // With neither extra, url stays null and the WebView is never set up or loaded.
        url?.let {
            loadWebView()
        }
    }

    private fun loadWebView() {
        webContract.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                // Loads every link in this same WebView; returning true tells the WebView the
                // request has been handled here.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    pbLoading.show()
                    view.loadUrl(request.url.toString())
                    return true
                }

                // Hides the WebView and shows the spinner until onPageFinished swaps them back.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    pbLoading.show()
                    webContract.remove()
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    pbLoading.remove()
                    webContract.show()
                }
            }
        }

        url?.let { webContract.loadUrl(it) }
    }

    private fun setupUiArrears() {
        window.apply {
            // This flag lets statusBarColor take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@WebRedirectActivity, R.color.charcoal)
            toolbar.setBackgroundColor(ContextCompat.getColor(this@WebRedirectActivity, R.color.charcoal))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }
}
