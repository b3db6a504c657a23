package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of FeatureDisabledDialog: the user chooses to pay now.
 */
interface OnPayNowListener {
    fun onPayNow()
}
