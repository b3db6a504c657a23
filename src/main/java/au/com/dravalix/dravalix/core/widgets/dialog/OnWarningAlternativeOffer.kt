package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of WarningAlternativeOfferDialog: the user accepts the offer despite the warning.
 */
interface OnWarningAlternativeOffer {
    fun onWarningAlternativeOffer()
}
