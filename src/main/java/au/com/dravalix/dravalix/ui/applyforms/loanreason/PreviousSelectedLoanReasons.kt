/*
 * Holds reason ids and the optional free-text reason restored from a saved form.
 */
package au.com.dravalix.dravalix.ui.applyforms.loanreason

data class PreviousSelectedLoanReasons(val selectedLoanReasons: ArrayList<Int> = ArrayList(), val otherReasons: String? = null)
