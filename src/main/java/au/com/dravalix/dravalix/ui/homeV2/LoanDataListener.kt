/*
 * A callback that hands over a loaded LoanSummary.
 */
package au.com.dravalix.dravalix.ui.homeV2

import au.com.dravalix.dravalix.core.model.LoanSummary

interface LoanDataListener {
  fun onLoanSummaryLoaded(loanSummary: LoanSummary)
}
