/*
 * Holds typed references to the personal-details layout's views and a slot for its view model. It
 * also offers static entry points that inflate or bind that layout. Each inflate or bind overload
 * without a component argument forwards to its deprecated counterpart using the default binding
 * component. Those counterparts hand the layout's resource ID to ViewDataBinding. A subclass
 * supplies the views through the constructor and implements the view-model setter.
 */
package au.com.dravalix.dravalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import au.com.dravalix.dravalix.R;
import au.com.dravalix.dravalix.ui.myaccount.personaldetails.PersonalDetailsViewModel;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityPersonalDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatAutoCompleteTextView actDependants;

  @NonNull
  public final AppCompatAutoCompleteTextView actMaritalStatus;

  @NonNull
  public final AppCompatButton btnSaveChanges;

  @NonNull
  public final AppCompatEditText etDateOfBirth;

  @NonNull
  public final AppCompatEditText etFirstName;

  @NonNull
  public final AppCompatEditText etLastName;

  @NonNull
  public final TextInputLayout tilDateOfBirth;

  @NonNull
  public final TextInputLayout tilDependants;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextInputLayout tilMaritalStatus;

  /**
   * Holds the last value given to the subclass setter. getPersonalDetailsViewModel returns it, and
   * it stays null until a model is set.
   */
  @Bindable
  protected PersonalDetailsViewModel mPersonalDetailsViewModel;

  protected ActivityPersonalDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatAutoCompleteTextView actDependants, AppCompatAutoCompleteTextView actMaritalStatus,
      AppCompatButton btnSaveChanges, AppCompatEditText etDateOfBirth, AppCompatEditText etFirstName,
      AppCompatEditText etLastName, TextInputLayout tilDateOfBirth, TextInputLayout tilDependants,
      TextInputLayout tilFirstName, TextInputLayout tilLastName, TextInputLayout tilMaritalStatus) {
    // _localFieldCount sizes the base class's table of observed fields. The implementation passes
    // 1 for its single LiveData.
    super(_bindingComponent, _root, _localFieldCount);
    // Every view reference is assigned once here and never changes afterwards, since all are
    // final.
    this.actDependants = actDependants;
    this.actMaritalStatus = actMaritalStatus;
    this.btnSaveChanges = btnSaveChanges;
    this.etDateOfBirth = etDateOfBirth;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.tilDateOfBirth = tilDateOfBirth;
    this.tilDependants = tilDependants;
    this.tilFirstName = tilFirstName;
    this.tilLastName = tilLastName;
    this.tilMaritalStatus = tilMaritalStatus;
  }

  /**
   * The implementing class stores the model in mPersonalDetailsViewModel, sets a dirty bit and
   * requests a rebind.
   */
  public abstract void setPersonalDetailsViewModel(@Nullable PersonalDetailsViewModel personalDetailsViewModel);

  @Nullable
  public PersonalDetailsViewModel getPersonalDetailsViewModel() {
    return mPersonalDetailsViewModel;
  }

  @NonNull
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalDetailsBinding>inflateInternal(inflater, R.layout.activity_personal_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root view must be added to a
    // hierarchy by the caller.
    return ViewDataBinding.<ActivityPersonalDetailsBinding>inflateInternal(inflater, R.layout.activity_personal_details, null, false, component);
  }

  @NonNull
  public static ActivityPersonalDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout's resource ID on the given view and casts it to this
    // type.
    return (ActivityPersonalDetailsBinding)bind(component, view, R.layout.activity_personal_details);
  }
}
