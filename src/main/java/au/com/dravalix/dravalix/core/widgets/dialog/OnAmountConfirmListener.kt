package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of PaymentAmountDialog: the amount the user entered.
 */
interface OnAmountConfirmListener {
    fun onAmountConfirm(amount: Double)
}
