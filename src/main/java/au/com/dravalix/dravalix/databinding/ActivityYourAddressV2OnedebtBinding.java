/*
 * Holds typed references to an address-entry layout's views: a continue button, six edit fields, a
 * guideline, a scroll view and a header. It also holds a view model of the YourAddressViewModelV2
 * type from the onedebt.address2 package, which is imported here instead of the applyv2 one. The
 * static inflate and bind methods create or attach the binding for this layout resource. The
 * overloads without a component argument forward to the deprecated ones using the default binding
 * component. A subclass supplies the views and implements setVm.
 */
package au.com.dravalix.dravalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import au.com.dravalix.dravalix.R;
import au.com.dravalix.dravalix.core.widgets.ButtonAsync;
import au.com.dravalix.dravalix.core.widgets.EditField1;
import au.com.dravalix.dravalix.ui.onedebt.address2.YourAddressViewModelV2;

public abstract class ActivityYourAddressV2OnedebtBinding extends ViewDataBinding {
  @NonNull
  public final ButtonAsync btnContinue;

  @NonNull
  public final EditField1 cityField;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final EditField1 numberField;

  @NonNull
  public final EditField1 postalField;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditField1 stateField;

  @NonNull
  public final EditField1 streetField;

  @NonNull
  public final AppCompatTextView tvHeader;

  @NonNull
  public final EditField1 unitField;

  /**
   * Returned by getVm. It is null until the subclass setter stores a model.
   */
  @Bindable
  protected YourAddressViewModelV2 mVm;

  protected ActivityYourAddressV2OnedebtBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ButtonAsync btnContinue, EditField1 cityField, Guideline guideline,
      EditField1 numberField, EditField1 postalField, ScrollView scrollView, EditField1 stateField,
      EditField1 streetField, AppCompatTextView tvHeader, EditField1 unitField) {
    // _localFieldCount sizes the base class's observed-field table. The views are then stored once
    // as final references.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.cityField = cityField;
    this.guideline = guideline;
    this.numberField = numberField;
    this.postalField = postalField;
    this.scrollView = scrollView;
    this.stateField = stateField;
    this.streetField = streetField;
    this.tvHeader = tvHeader;
    this.unitField = unitField;
  }

  /**
   * The subclass decides whether setting a model also sets dirty bits and requests a rebind.
   */
  public abstract void setVm(@Nullable YourAddressViewModelV2 vm);

  @Nullable
  public YourAddressViewModelV2 getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityYourAddressV2OnedebtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; otherwise root only provides
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityYourAddressV2OnedebtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityYourAddressV2OnedebtBinding>inflateInternal(inflater, R.layout.activity_your_address_v2_onedebt, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityYourAddressV2OnedebtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityYourAddressV2OnedebtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller attaches the returned root view
    // itself.
    return ViewDataBinding.<ActivityYourAddressV2OnedebtBinding>inflateInternal(inflater, R.layout.activity_your_address_v2_onedebt, null, false, component);
  }

  @NonNull
  public static ActivityYourAddressV2OnedebtBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityYourAddressV2OnedebtBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout's resource ID on the given view and casts it to this
    // type.
    return (ActivityYourAddressV2OnedebtBinding)bind(component, view, R.layout.activity_your_address_v2_onedebt);
  }
}
