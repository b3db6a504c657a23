/*
 * Defines the binding type for the activity_employment_details layout. It holds final references
 * to the industry auto-complete field, the save button, the company-name and work-number edit
 * texts, their three TextInputLayouts, and the bound EmploymentDetailsViewModel. The static
 * inflate and bind methods build instances through ViewDataBinding, and a concrete subclass
 * provides the views and implements the view-model setter.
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
import au.com.dravalix.dravalix.ui.myaccount.employmentdetails.EmploymentDetailsViewModel;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityEmploymentDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatAutoCompleteTextView actIndustry;

  @NonNull
  public final AppCompatButton btnSaveChanges;

  @NonNull
  public final AppCompatEditText etCompanyName;

  @NonNull
  public final AppCompatEditText etWorkNum;

  @NonNull
  public final TextInputLayout tilCompanyName;

  @NonNull
  public final TextInputLayout tilIndustry;

  @NonNull
  public final TextInputLayout tilWorkPhone;

  /**
   * Set through the abstract setter and returned by getEmploymentDetailsViewModel. It stays null
   * until a model is set.
   */
  @Bindable
  protected EmploymentDetailsViewModel mEmploymentDetailsViewModel;

  /**
   * Takes the seven views in a fixed order from the subclass. _localFieldCount is the number of
   * observable fields that ViewDataBinding tracks for this binding.
   */
  protected ActivityEmploymentDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatAutoCompleteTextView actIndustry,
      AppCompatButton btnSaveChanges, AppCompatEditText etCompanyName, AppCompatEditText etWorkNum,
      TextInputLayout tilCompanyName, TextInputLayout tilIndustry, TextInputLayout tilWorkPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actIndustry = actIndustry;
    this.btnSaveChanges = btnSaveChanges;
    this.etCompanyName = etCompanyName;
    this.etWorkNum = etWorkNum;
    this.tilCompanyName = tilCompanyName;
    this.tilIndustry = tilIndustry;
    this.tilWorkPhone = tilWorkPhone;
  }

  /**
   * The implementing subclass decides how the model is stored and when the views are refreshed.
   * This class only declares the setter and reads the field.
   */
  public abstract void setEmploymentDetailsViewModel(
      @Nullable EmploymentDetailsViewModel employmentDetailsViewModel);

  @Nullable
  public EmploymentDetailsViewModel getEmploymentDetailsViewModel() {
    return mEmploymentDetailsViewModel;
  }

  /**
   * Uses DataBindingUtil's default component. When attachToRoot is false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityEmploymentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmploymentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_employment_details and returns the binding typed as this class.
    return ViewDataBinding.<ActivityEmploymentDetailsBinding>inflateInternal(inflater, R.layout.activity_employment_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEmploymentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmploymentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the root view must be added to a hierarchy by the caller.
    return ViewDataBinding.<ActivityEmploymentDetailsBinding>inflateInternal(inflater, R.layout.activity_employment_details, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_employment_details, using the default component.
   */
  @NonNull
  public static ActivityEmploymentDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmploymentDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result to this class, so the view has to come from the employment details layout.
    return (ActivityEmploymentDetailsBinding) ViewDataBinding.bind(component, view, R.layout.activity_employment_details);
  }
}
