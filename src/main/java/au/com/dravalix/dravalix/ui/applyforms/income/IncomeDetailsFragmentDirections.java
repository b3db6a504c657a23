/*
 * Supplies the two argument-free navigation actions that leave the income details screen: one to
 * employment details and one to expense details. Each wraps its action id in
 * ActionOnlyNavDirections, and the private constructor leaves only static use.
 */
package au.com.dravalix.dravalix.ui.applyforms.income;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class IncomeDetailsFragmentDirections {
  private IncomeDetailsFragmentDirections() {
  }

  public static NavDirections actionIncomeDetailsFragmentToEmploymentDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_incomeDetailsFragment_to_employmentDetailsFragment);
  }

  public static NavDirections actionIncomeDetailsFragmentToExpenseDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_incomeDetailsFragment_to_expenseDetailsFragment);
  }
}
