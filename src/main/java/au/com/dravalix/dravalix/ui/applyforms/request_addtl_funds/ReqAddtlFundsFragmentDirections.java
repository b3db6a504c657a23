/*
 * Supplies the three argument-free navigation actions that leave the additional-funds request
 * screen: to employment details, to loan reason and to debt consolidation details. The calling
 * fragment picks one. Each call returns a new ActionOnlyNavDirections holding only the action id,
 * and the private constructor leaves only static use.
 */
package au.com.dravalix.dravalix.ui.applyforms.request_addtl_funds;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class ReqAddtlFundsFragmentDirections {
  private ReqAddtlFundsFragmentDirections() {
  }

  public static NavDirections actionReqAddtlFundsFragmentToEmploymentDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_reqAddtlFundsFragment_to_employmentDetailsFragment);
  }

  public static NavDirections actionReqAddtlFundsFragmentToLoanReasonFragment() {
    return new ActionOnlyNavDirections(R.id.action_reqAddtlFundsFragment_to_loanReasonFragment);
  }

  public static NavDirections actionReqAddtlFundsFragmentToDebtConsolidationDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_reqAddtlFundsFragment_to_debtConsolidationDetailsFragment);
  }
}
