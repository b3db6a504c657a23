/*
 * Supplies the two argument-free navigation actions that leave the bank account selection screen:
 * back to bank verification or on to offer confirmation. Each wraps its action id in
 * ActionOnlyNavDirections, and the private constructor keeps the class static-only.
 */
package au.com.dravalix.dravalix.ui.applyforms.select_bank;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class SelectBankAccountFragmentDirections {
  private SelectBankAccountFragmentDirections() {
  }

  public static NavDirections actionSelectBankAccountFragmentToVerifyBankFragment() {
    return new ActionOnlyNavDirections(R.id.action_selectBankAccountFragment_to_verifyBankFragment);
  }

  public static NavDirections actionSelectBankAccountFragmentToConfirmYourOfferFragment() {
    return new ActionOnlyNavDirections(R.id.action_selectBankAccountFragment_to_confirmYourOfferFragment);
  }
}
