/*
 * Shows a title-less full-screen dialog that hosts a WebView on the constructor's url. Arrow
 * buttons step through the WebView's history, and an optional card details button can be shown. A
 * WebViewClient swaps a progress bar and the WebView around each page load. When a finished page's
 * URL holds "access_token", the dialog reports "success" through onDismiss and closes itself.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show

/**
 * Each argument may be left out: a null url loads nothing, a null onViewCardDetailsClicked hides
 * the card details container, and a null shouldOverrideUrlLoading acts like true because only
 * false is tested.
 */
class CRWebDialogFragment(
    private val activity: Activity? = null,
    private val url: String? = null,
    val onDismiss: ((String) -> Unit)? = null,
    val onViewCardDetailsClicked: ((View) -> Unit)? = null,
    val shouldOverrideUrlLoading: Boolean? = true
) : DialogFragment(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One that the system rebuilds (after a rotation) has lost the url and callbacks that the
        // constructor gave, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_cashrewards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()

        // Kept as root because inside the client callbacks the name view means the WebView
        // parameter, not this fragment's layout.
        val root = view
        val webView = view.findViewById<WebView>(R.id.webContract)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        webView.webViewClient = object : WebViewClient() {
            // Runs for link navigations: with the flag false the WebView follows the link itself;
            // otherwise returning true after loadUrl makes this same WebView load it, which then
            // reaches onPageStarted.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                root.findViewById<ProgressBar>(R.id.pbLoading).show()
                if (shouldOverrideUrlLoading == false)
                    return false
                view.loadUrl(request.url.toString())
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                root.findViewById<ProgressBar>(R.id.pbLoading).show()
                // onPageFinished applies the opposite pair of show and remove, so the spinner and
                // the WebView swap places around every load.
                root.findViewById<WebView>(R.id.webContract).remove()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                root.findViewById<ProgressBar>(R.id.pbLoading).remove()
                root.findViewById<WebView>(R.id.webContract).show()

                // A page URL carrying an access token ends the flow
                if(url.contains("access_token")) {
                    // Within this class onDismiss is called only here and only with "success".
                    onDismiss?.invoke("success")
                    this@CRWebDialogFragment.dismiss()
                }
            }
        }

        url?.let {
            view.findViewById<WebView>(R.id.webContract).loadUrl(url)
        }

        // A present callback shows the container and receives the clicked button; without one the
        // container is hidden.
        onViewCardDetailsClicked?.let {
            view.findViewById<FrameLayout>(R.id.view_card_details_container).visibility = View.VISIBLE
            view.findViewById<AppCompatButton>(R.id.view_card_details_bt).setOnClickListener {
                onViewCardDetailsClicked.invoke(it)
            }
        } ?: kotlin.run {
            view.findViewById<FrameLayout>(R.id.view_card_details_container).visibility = View.GONE
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is turned off here, before the framework sets the dialog's content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    private fun setupButtons() {
        // Called from onViewCreated, so view is already the inflated layout; !! throws if either
        // arrow is absent from it.
        view?.findViewById<AppCompatImageView>(R.id.leftarrow_btn)!!.setOnClickListener(this)
        view?.findViewById<AppCompatImageView>(R.id.rightarrow_btn)!!.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        // Matches the clicked id against the two arrow ids; each arrow does nothing at the
        // matching end of the history.
        when (v?.id) {
            view?.findViewById<AppCompatImageView>(R.id.leftarrow_btn)!!.id -> {
                if (view?.findViewById<WebView>(R.id.webContract)!!.canGoBack()) {
                    view?.findViewById<WebView>(R.id.webContract)!!.goBack()
                }
            }

            view?.findViewById<AppCompatImageView>(R.id.rightarrow_btn)!!.id -> {
                if (view?.findViewById<WebView>(R.id.webContract)!!.canGoForward()) {
                    view?.findViewById<WebView>(R.id.webContract)!!.goForward()
                }
            }
        }
    }

    override fun getTheme() = R.style.FullScreenDialog
}
