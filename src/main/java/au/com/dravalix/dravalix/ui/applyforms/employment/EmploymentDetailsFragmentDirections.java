/*
 * Provides the argument-free navigation action from the employment details screen to income
 * details, as a NavDirections object that a NavController can follow.
 */
package au.com.dravalix.dravalix.ui.applyforms.employment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class EmploymentDetailsFragmentDirections {
  private EmploymentDetailsFragmentDirections() {
  }

  public static NavDirections actionEmploymentDetailsFragmentToIncomeDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_employmentDetailsFragment_to_incomeDetailsFragment);
  }
}
