/*
 * Shows a contract page from a URL inside the dialog. The close icon is the only view wired to
 * onClick. The page is loaded only when link is non-null. loadWebContract also returns early on a
 * blank URL, which leaves the web view empty. The WebViewClient shows the webLoader progress bar
 * when a page starts, and removes it when the page finishes or when a load error occurs. On an
 * error it also shows the error description as a toast.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.widgets.ObservableWebView

/**
 * A custom alert dialog that displays contract link in a webview
 */
class ContractDialog(context: Context, private val link: String? = null) :
    AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contract)

        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)

        // Both a null link and a blank link end with no load and the loader in its layout state.
        link?.let { loadWebContract(link) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnNo).id -> dismiss()
        }
    }

    private fun loadWebContract(url: String?) {
        url?.let {
            // Because let is inline, this return exits loadWebContract itself, before any settings
            // or client are applied.
            if (url.isBlank()) return

            val webView = findViewById<ObservableWebView>(R.id.webContract)
            webView.apply {
                settings.apply {
                    // JavaScript is enabled, and wide-viewport with overview mode makes the page
                    // open zoomed out to fit the width. The zoom settings let the user enlarge the
                    // text.
                    javaScriptEnabled = true
                    loadWithOverviewMode = true
                    useWideViewPort = true
                    setSupportZoom(true)
                    builtInZoomControls = true
                }
                scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                // The client is set before loadUrl so that the first page's start and finish
                // callbacks reach it.
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)

                        this@ContractDialog.findViewById<ProgressBar>(R.id.webLoader).show()
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        this@ContractDialog.findViewById<ProgressBar>(R.id.webLoader).remove()
                    }

                    // This overload also fires for failed sub-resources, not only the main page. A
                    // single failed image therefore hides the loader and shows a toast.
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        this@ContractDialog.findViewById<ProgressBar>(R.id.webLoader).remove()
                        // If error is null, the template makes the toast read "null".
                        context.showQuickToast("${error?.description}")
                    }
                }
            }
            webView.loadUrl(url)
        }
    }
}
