package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView that shows a loan contract (ContractDialog and the confirm-offer screens).
 */
class ObservableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
