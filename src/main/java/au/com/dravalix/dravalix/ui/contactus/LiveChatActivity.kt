/*
 * Hosts a live chat page inside a WebView, launched with a flag that says whether the customer is
 * in arrears. onCreate reads the flag and recolours the status bar when it is true. It then
 * configures the WebView, loads the live chat link and logs an analytics event. The WebViewClient
 * keeps navigation inside the WebView and shows the progress bar from page start until the page
 * finishes or an error arrives. It also cancels any page whose certificate fails and tells the
 * user with a toast.
 */
package au.com.dravalix.dravalix.ui.contactus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.UrlLinks
import kotlinx.android.synthetic.main.activity_live_chat.*

class LiveChatActivity : BaseActivity() {

    companion object {
        private const val EXTRA_IN_ARREARS = "extra_in_arrears"

        fun launch(activity: Activity, inArrears: Boolean) {
            activity.startActivity(Intent(activity, LiveChatActivity::class.java).apply {
                putExtra(EXTRA_IN_ARREARS, inArrears)
            })
        }
    }

    // This stays null only until onCreate sets it from the extra, which reads as false when the
    // extra is absent.
    private var isArrears: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_live_chat)
        isArrears = intent?.getBooleanExtra(EXTRA_IN_ARREARS, false)
        // Only an explicit true changes the styling. Both false and null keep the default look.
        if (isArrears == true) {
            setupUiArrears()
        }
        initLiveChat()

        MMEMixpanelManager.instance.track(MMAnalyticsEvents.GetHelpLiveChat)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // outAnim is applied after the default back handling has closed the screen.
        outAnim()
    }

    private fun initLiveChat() {
        webView.settings.javaScriptEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Because it loads the URL itself and returns true, every link opens in this
                // WebView rather than being handed to another app.
                view.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Never load a page whose certificate failed validation
                handler.cancel()
                runOnUiThread {
                    Toast.makeText(this@LiveChatActivity, getString(R.string.error_invalid_ssl_cert), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pbLoading.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This hides the spinner shown in onPageStarted, so each started load has a
                // matching hide.
                pbLoading.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // The spinner is hidden here too, so a failed load does not leave it spinning
                // alongside the generic error toast.
                pbLoading.visibility = View.GONE
                Toast.makeText(this@LiveChatActivity, getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
            }
        }
        // If the live chat link has no prefixed URL, nothing is loaded and only the empty WebView
        // shows.
        UrlLinks.LIVE_CHAT.prefixLink?.let { webView.loadUrl(it) }
    }

    private fun setupUiArrears() {
        if (isArrears == true) {
            val window: Window = window
            // The status bar colour only takes effect once the window draws system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.charcoal)
        }
    }

}
