/*
 * Binds the your-address layout. mapBindings fills an 11-slot view array from the root, using
 * sViewsWithIds to place each view that has an id, and the private constructor casts those slots
 * into the parent's fields. Rebinding runs on mDirtyFlags: invalidateAll sets it and requests a
 * rebind, hasPendingBindings reports whether it is non-zero, and executeBindings clears it.
 */
package au.com.dravalix.dravalix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.dravalix.dravalix.R;

/**
 * The binding of activity_your_address_v2_onedebt. As in the applyv2 address layout, no
 * expression reads vm, so this class only collects views and keeps the flag bookkeeping.
 */
public class ActivityYourAddressV2OnedebtBindingImpl extends ActivityYourAddressV2OnedebtBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array. Slot 0 is the root LinearLayout, so the
        // ids take slots 1 to 10; for example, btnContinue is slot 10 and becomes the ButtonAsync
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.guideline, 2);
        sViewsWithIds.put(R.id.tv_header, 3);
        sViewsWithIds.put(R.id.number_field, 4);
        sViewsWithIds.put(R.id.unit_field, 5);
        sViewsWithIds.put(R.id.street_field, 6);
        sViewsWithIds.put(R.id.city_field, 7);
        sViewsWithIds.put(R.id.state_field, 8);
        sViewsWithIds.put(R.id.postal_field, 9);
        sViewsWithIds.put(R.id.btnContinue, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityYourAddressV2OnedebtBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: the root in slot 0 plus the ten ids in slots 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityYourAddressV2OnedebtBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. The views follow the parent constructor's
        // parameter order, not slot order; for example, city_field (slot 7) is the second view.
        super(bindingComponent, root, 0
            , (au.com.dravalix.dravalix.core.widgets.ButtonAsync) bindings[10]
            , (au.com.dravalix.dravalix.core.widgets.EditField1) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (au.com.dravalix.dravalix.core.widgets.EditField1) bindings[4]
            , (au.com.dravalix.dravalix.core.widgets.EditField1) bindings[9]
            , (android.widget.ScrollView) bindings[1]
            , (au.com.dravalix.dravalix.core.widgets.EditField1) bindings[8]
            , (au.com.dravalix.dravalix.core.widgets.EditField1) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (au.com.dravalix.dravalix.core.widgets.EditField1) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1 in the mapping below. Any non-zero value keeps hasPendingBindings
                // true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings take to write
        // them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the generated id of vm. Any other id returns false, telling the caller this layout
        // has no such variable.
        if (4 == variableId) {
            setVm((au.com.dravalix.dravalix.ui.onedebt.address2.YourAddressViewModelV2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable au.com.dravalix.dravalix.ui.onedebt.address2.YourAddressViewModelV2 Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields registered, there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound, only the pending flags are cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Vm
        flag 1 (0x2L): null
    flag mapping end*/
}
