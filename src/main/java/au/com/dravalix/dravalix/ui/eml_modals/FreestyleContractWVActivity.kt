/*
 * Shows a web page whose URL comes in the launching intent, under a toolbar titled with the app
 * name, and hands control back to the caller when the user presses back. onCreate inflates the
 * layout and sets up the toolbar, then reads the URL extra and passes it to initFreestyleContract.
 * That method sets up the WebView and its client, then loads the page, but only when the URL is
 * not blank. The client keeps navigation inside the same WebView, shows the progress bar while a
 * page loads and reports certificate and load errors to the user.
 */
package au.com.dravalix.dravalix.ui.eml_modals

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import kotlinx.android.synthetic.main.activity_freedomcontractwebview.*

class FreestyleContractWVActivity : BaseActivity() {

    companion object {
        /**
         * Key for the URL extra; ActivateCardActivity writes it through its own private constant
         * with the same value, so the two strings must stay equal or the URL arrives as null.
         */
        private const val EXTRA_URL_PAGE = "extra_url_page"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freedomcontractwebview)
        setupUi()

        val urlPage = intent.getStringExtra(EXTRA_URL_PAGE)
        initFreestyleContract(urlPage)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.app_name)
    }

    private fun initFreestyleContract(url: String?) {
        // A null, empty or whitespace-only URL leaves the WebView unconfigured and blank, though
        // back still returns RESULT_OK.
        if (!url.isNullOrBlank()) {
            webView.settings.javaScriptEnabled = true
            webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            webView.webChromeClient = WebChromeClient()
            webView.webViewClient = object : WebViewClient() {
                // Loading the URL here and returning true keeps link taps inside this WebView
                // instead of handing them to another app.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // Refuse the connection and tell the user about the certificate error
                    handler.cancel()
                    // The dialog is only shown while the activity is not finishing, so it is never
                    // attached to a window that is closing.
                    runOnUiThread {
                        AlertDialog.Builder(this@FreestyleContractWVActivity)
                            .setMessage(getString(R.string.error_invalid_ssl_cert))
                            .setNegativeButton(getString(R.string.cancel), null)
                            .create().apply {
                                if (!this@FreestyleContractWVActivity.isFinishing) show()
                            }
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    pbLoading.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    pbLoading.visibility = View.GONE
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // The spinner is hidden here as well as in onPageFinished, and a short generic
                    // toast appears for each error the WebView reports.
                    pbLoading.visibility = View.GONE
                    Toast.makeText(
                        this@FreestyleContractWVActivity,
                        getString(R.string.error_generic),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // The page is loaded only after the client is attached, so the first page's start,
            // finish and error callbacks reach it.
            webView.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        // Back always finishes with RESULT_OK and an empty intent; ActivateCardActivity refetches
        // the contract for any result on its request code.
        launchBackUpgradeCardActivity()
    }

    private fun launchBackUpgradeCardActivity() {
        setResult(RESULT_OK, Intent())
        finish()
    }
}
