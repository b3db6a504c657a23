/*
 * Supplies the two argument-free navigation actions that leave the expense details screen: one to
 * income details and one to bank verification. Each wraps its action id in
 * ActionOnlyNavDirections, and the private constructor leaves only static use.
 */
package au.com.dravalix.dravalix.ui.applyforms.expense;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class ExpenseDetailsFragmentDirections {
  private ExpenseDetailsFragmentDirections() {
  }

  public static NavDirections actionExpenseDetailsFragmentToIncomeDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_expenseDetailsFragment_to_incomeDetailsFragment);
  }

  public static NavDirections actionExpenseDetailsFragmentToVerifyBankFragment() {
    return new ActionOnlyNavDirections(R.id.action_expenseDetailsFragment_to_verifyBankFragment);
  }
}
