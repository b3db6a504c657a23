package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Callbacks of ChangeLimitDialog: the slider was released on a limit (the caller looks up its
 * annual fee), or the new limit was confirmed.
 */
interface OnLimitUpdateListener {
    fun onAnnualFeeUpdate(limit: Int)

    fun onUpdateLimit(limitIncrease: Int)
}
