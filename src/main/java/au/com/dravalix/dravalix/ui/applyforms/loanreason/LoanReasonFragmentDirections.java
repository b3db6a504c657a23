/*
 * Supplies the two argument-free navigation actions that leave the loan reason screen: one to
 * personal details and one to the calculator. Each wraps its action id in ActionOnlyNavDirections,
 * and the private constructor leaves only static use.
 */
package au.com.dravalix.dravalix.ui.applyforms.loanreason;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class LoanReasonFragmentDirections {
  private LoanReasonFragmentDirections() {
  }

  public static NavDirections actionLoanReasonFragmentToPersonalFragment() {
    return new ActionOnlyNavDirections(R.id.action_loanReasonFragment_to_personalFragment);
  }

  public static NavDirections actionLoanReasonFragmentToCalculatorFragment() {
    return new ActionOnlyNavDirections(R.id.action_loanReasonFragment_to_calculatorFragment);
  }
}
