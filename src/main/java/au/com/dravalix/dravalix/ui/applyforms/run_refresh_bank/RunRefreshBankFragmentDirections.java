/*
 * Supplies the four argument-free navigation actions that leave the bank refresh screen: to bank
 * verification, account selection, offer confirmation and expense details. The caller picks one
 * according to its outcome. Each call returns a new ActionOnlyNavDirections holding only the
 * action id, and the private constructor keeps the class static-only.
 */
package au.com.dravalix.dravalix.ui.applyforms.run_refresh_bank;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class RunRefreshBankFragmentDirections {
  private RunRefreshBankFragmentDirections() {
  }

  public static NavDirections actionRunRefreshBankFragmentToVerifyBankFragment() {
    return new ActionOnlyNavDirections(R.id.action_runRefreshBankFragment_to_verifyBankFragment);
  }

  public static NavDirections actionRunRefreshBankFragmentToSelectBankAccountFragment() {
    return new ActionOnlyNavDirections(R.id.action_runRefreshBankFragment_to_selectBankAccountFragment);
  }

  public static NavDirections actionRunRefreshBankFragmentToConfirmYourOfferFragment() {
    return new ActionOnlyNavDirections(R.id.action_runRefreshBankFragment_to_confirmYourOfferFragment);
  }

  public static NavDirections actionRunRefreshBankFragmentToExpenseDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_runRefreshBankFragment_to_expenseDetailsFragment);
  }
}
