/*
 * Opens a web page, whose URL comes in the intent, inside a WebView and lets the page pick files
 * through the system chooser. launch puts the URL in the intent, onCreate reads it, and
 * setupWebView configures the WebView and its two clients, then loads the page. A page's file
 * request is held in uploadMessage while the chooser activity runs. onActivityResult hands the
 * picked Uris back and clears the field, and onShowFileChooser answers any earlier request before
 * storing a new one, so at most one callback is pending. Web links load in place with the progress
 * bar shown, and other schemes go to the system.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show

class CashRewardsWebActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        /**
         * onActivityResult matches this code on Lollipop and later, and FILECHOOSER_RESULTCODE on
         * older levels.
         */
        private const val REQUEST_SELECT_FILE = 100
        private const val FILECHOOSER_RESULTCODE = 1
        private const val TAG = "MINE"

        fun launch(activity: Activity, url: String?) {
            val intent = Intent(activity, CashRewardsWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            activity.startActivity(intent)
        }
    }

    /**
     * Single-Uri callback read by the branch of onActivityResult for SDK levels below Lollipop,
     * and cleared there once answered.
     */
    private var mUploadMessage: ValueCallback<Uri?>? = null
    /**
     * Callback from onShowFileChooser, kept until onActivityResult answers it with the chooser's
     * result.
     */
    private var uploadMessage: ValueCallback<Array<Uri?>?>? = null
    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_rewards_web)

        if (intent.hasExtra(EXTRA_URL)) {
            // toString() turns a null extra into the text "null", and that text is then loaded as
            // the URL.
            url = intent.getStringExtra(EXTRA_URL).toString()
        }

        setupWebView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results with other request codes are ignored, and so is a result that arrives when
            // no callback is pending.
            if (requestCode != REQUEST_SELECT_FILE) return
            if (uploadMessage == null) return
            // parseResult turns the result code and the returned intent into the picked Uris, or
            // null when the user cancelled.
            val results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            uploadMessage?.onReceiveValue(results)
            // Clearing the field makes sure the callback is answered only once, so the next
            // chooser starts clean.
            uploadMessage = null
        } else {
            if (requestCode != FILECHOOSER_RESULTCODE) return
            if (mUploadMessage == null) return
            // A cancelled or empty result is reported to the page as null.
            val result: Uri? = if (data == null || resultCode != RESULT_OK) null else data.data
            mUploadMessage?.onReceiveValue(result)
            mUploadMessage = null
        }
    }

    private fun setupWebView() {
        val webView = findViewById<WebView>(R.id.webContract)
        // JavaScript and DOM storage are turned on, and so is page access to file and content
        // URIs.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true

        webView.webChromeClient = object : WebChromeClient() {

            // The request is logged and then denied, so the page is not left waiting.
            override fun onPermissionRequest(request: PermissionRequest?) {
                Log.d(TAG, "onPermissionRequest: should request a permission!")
                request?.deny()
            }

            // For Android 5.0+
            override fun onShowFileChooser(
                mWebView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>?>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // A request that is still pending is answered with null first, so its WebView
                // callback is settled before it is replaced.
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
                uploadMessage = filePathCallback

                // The !! throws if the WebView passes null params, and createIntent builds the
                // chooser intent from those params.
                val intent = fileChooserParams!!.createIntent()
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE)
                } catch (e: ActivityNotFoundException) {
                    // With no activity able to pick files, the callback is dropped and false tells
                    // the WebView that no chooser was shown.
                    uploadMessage = null
                    return false
                }
                // True means the callback will be answered later, in onActivityResult.
                return true
            }
        }

        webView.webViewClient = object : WebViewClient() {
            // Web navigations are loaded in this same WebView, other schemes are handed to the
            // system. Returning true stops WebView from handling the request itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val scheme = request.url.scheme
                // The check ignores case, so "HTTPS" loads here, while a null scheme counts as
                // non-web and is sent to the system.
                if (!"http".equals(scheme, true) && !"https".equals(scheme, true)) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, request.url))
                    } catch (e: ActivityNotFoundException) {
                        Log.d(TAG, "shouldOverrideUrlLoading: no app can open this link")
                    }
                    return true
                }
                findViewById<ProgressBar>(R.id.pbLoading).show()
                view.loadUrl(request.url.toString())
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // While a page loads, the bar gets show() and the WebView gets remove(), and
                // onPageFinished reverses both.
                findViewById<ProgressBar>(R.id.pbLoading).show()
                findViewById<WebView>(R.id.webContract).remove()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.pbLoading).remove()
                findViewById<WebView>(R.id.webContract).show()
            }
        }
        // Loads the value that onCreate took from the intent.
        webView.loadUrl(url)
    }

}
