package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of DailyLimitReachedDialog: withdraw to the own account instead.
 */
interface OnDailyLimitReached {
    fun onWithdrawNow(applicationId: String?)
}
