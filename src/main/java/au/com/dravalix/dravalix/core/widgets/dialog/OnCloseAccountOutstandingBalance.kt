package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of CloseAccountOutstandingBalance: the user chooses to pay the balance first.
 */
interface OnCloseAccountOutstandingBalance {
    fun onCloseAccountPayNow()
}
