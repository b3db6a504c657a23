package au.com.dravalix.dravalix.ui.marketing

/**
 * Lifecycle of the request that marks a marketing message as read, with Error carrying display
 * text.
 */
sealed class MarketingMessageState {
    object Loading: MarketingMessageState()
    data class Error(val error: String): MarketingMessageState()
    object Default: MarketingMessageState()
}
