package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of OutstandingBalanceDialog: the user chooses to pay the balance now.
 */
interface OnOutStandingBalance {
    fun onOkayPayNow()
}
