/*
 * Defines the binding type for the activity_contact_details layout. It holds final references to
 * three edit texts and their TextInputLayouts, plus the bound ContactDetailsViewModel. The static
 * inflate and bind methods build instances through ViewDataBinding, and the concrete subclass
 * supplies the views and implements the view-model setter.
 */
package au.com.dravalix.dravalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import au.com.dravalix.dravalix.R;
import au.com.dravalix.dravalix.ui.myaccount.contactdetails.ContactDetailsViewModel;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityContactDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etAddress;

  @NonNull
  public final AppCompatEditText etEmailAddress;

  @NonNull
  public final AppCompatEditText etMobileNumber;

  @NonNull
  public final TextInputLayout tilAddress;

  @NonNull
  public final TextInputLayout tilEmailAddress;

  @NonNull
  public final TextInputLayout tilMobilePhone;

  /**
   * Written by the subclass's setter and read by getContactDetailsViewModel. It is null until a
   * view model is set.
   */
  @Bindable
  protected ContactDetailsViewModel mContactDetailsViewModel;

  /**
   * The subclass passes the views it pulled out of the layout. _localFieldCount tells
   * ViewDataBinding how many observable fields it will track; the implementation passes 1, for the
   * account-details LiveData.
   */
  protected ActivityContactDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText etAddress, AppCompatEditText etEmailAddress,
      AppCompatEditText etMobileNumber, TextInputLayout tilAddress, TextInputLayout tilEmailAddress,
      TextInputLayout tilMobilePhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAddress = etAddress;
    this.etEmailAddress = etEmailAddress;
    this.etMobileNumber = etMobileNumber;
    this.tilAddress = tilAddress;
    this.tilEmailAddress = tilEmailAddress;
    this.tilMobilePhone = tilMobilePhone;
  }

  /**
   * The implementation stores the model, marks it dirty and requests a rebind, so the fields
   * update on the next binding pass rather than at once.
   */
  public abstract void setContactDetailsViewModel(@Nullable ContactDetailsViewModel contactDetailsViewModel);

  @Nullable
  public ContactDetailsViewModel getContactDetailsViewModel() {
    return mContactDetailsViewModel;
  }

  /**
   * Uses DataBindingUtil's default component. When attachToRoot is false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_contact_details and returns the binding typed as this class.
    return ViewDataBinding.<ActivityContactDetailsBinding>inflateInternal(inflater, R.layout.activity_contact_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * hierarchy.
   */
  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityContactDetailsBinding>inflateInternal(inflater, R.layout.activity_contact_details, null, false, component);
  }

  /**
   * Binds a view that was already inflated from activity_contact_details. The result is cast to
   * this class, so the view must come from that layout.
   */
  @NonNull
  public static ActivityContactDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityContactDetailsBinding) ViewDataBinding.bind(component, view, R.layout.activity_contact_details);
  }
}
