/*
 * Contract a host activity implements so flow screens can step forward or back, optionally passing
 * extra arguments in a Bundle.
 */
package au.com.dravalix.dravalix.ui.applyv3

import android.os.Bundle

interface NavigationListener {
    companion object {
        const val KEY_LOAN_APPLICATION_FORM = "loanApplicationForm"
        const val KEY_IS_UCL = "extra_is_ucl"
    }

    fun moveNext(args: Bundle? = null)
    fun moveBack(args: Bundle? = null)
}
