package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of AlternativeOfferDialog: the user accepts the smaller offer.
 */
interface OnAlternativeOffer {
    fun onAlternativeOffer()
}
