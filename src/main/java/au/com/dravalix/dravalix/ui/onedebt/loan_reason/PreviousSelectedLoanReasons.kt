/*
 * Holds loan reason ids and other-reason text restored from an earlier application.
 */
package au.com.dravalix.dravalix.ui.onedebt.loan_reason

data class PreviousSelectedLoanReasons(val selectedLoanReasons: ArrayList<Int> = arrayListOf(),
                                       val otherReasons: String? = null)
