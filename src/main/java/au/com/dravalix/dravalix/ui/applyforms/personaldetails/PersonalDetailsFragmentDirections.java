/*
 * Provides the single argument-free navigation action from the personal details screen to
 * additional details, wrapped as ActionOnlyNavDirections for a NavController.
 */
package au.com.dravalix.dravalix.ui.applyforms.personaldetails;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import au.com.dravalix.dravalix.R;

public class PersonalDetailsFragmentDirections {
  private PersonalDetailsFragmentDirections() {
  }

  public static NavDirections actionPersonalFragmentToAdditionalDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_personalFragment_to_additionalDetailsFragment);
  }
}
