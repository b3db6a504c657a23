/*
 * Binds the contact details layout to ContactDetailsViewModel. Setting the view model or a change
 * in its accountDetails LiveData sets bits in mDirtyFlags and requests a rebind. executeBindings
 * then copies and clears those bits, re-registers the LiveData observer, and copies the email,
 * mobile number and complete address into the three edit texts. Every flag leads to the same full
 * refresh, so any change rewrites all three fields. Access to mDirtyFlags is synchronized on this.
 */
package au.com.dravalix.dravalix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import au.com.dravalix.dravalix.R;

public class ActivityContactDetailsBindingImpl extends ActivityContactDetailsBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of the three TextInputLayouts to slots 4 to 6 of the bindings array. The
        // root and the bound edit texts take slots 0 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tilMobilePhone, 4);
        sViewsWithIds.put(R.id.tilEmailAddress, 5);
        sViewsWithIds.put(R.id.tilAddress, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityContactDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has seven slots: 0 is the ConstraintLayout root, 1 to 3 are the edit texts,
        // and 4 to 6 are the TextInputLayouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityContactDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the slots matters. Slot 3 is the address field, 2 is email, 1 is mobile,
        // and 6, 5 and 4 are the address, email and mobile layouts, matching sViewsWithIds.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            );
        // The bound views' tags are cleared here because mapBindings has already used them to find
        // the views.
        this.etAddress.setTag(null);
        this.etEmailAddress.setTag(null);
        this.etMobileNumber.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the initial dirty bit and requests a first binding pass, so the fields are filled
        // even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones starting value. Bit 0x4 lies
                // inside the 0x7 mask, so the next executeBindings does a full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether 0x1, 0x2 or 0x4, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setContactDetailsViewModel((au.com.dravalix.dravalix.ui.myaccount.contactdetails.ContactDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContactDetailsViewModel(@Nullable au.com.dravalix.dravalix.ui.myaccount.contactdetails.ContactDetailsViewModel ContactDetailsViewModel) {
        this.mContactDetailsViewModel = ContactDetailsViewModel;
        synchronized(this) {
            // Bit 0x2 marks the view model itself as changed. ORing keeps any bits already
            // pending.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContactDetailsViewModelAccountDetails((androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.AccountDetails>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContactDetailsViewModelAccountDetails(androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.AccountDetails> ContactDetailsViewModelAccountDetails, int fieldId) {
        // Only fieldId 0, a change to the whole LiveData value, sets bit 0x1. Returning true tells
        // ViewDataBinding to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while binding
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.AccountDetails> contactDetailsViewModelAccountDetails = null;
        java.lang.String contactDetailsViewModelAccountDetailsGetEmailAdd = null;
        java.lang.String contactDetailsViewModelAccountDetailsGetMobileNo = null;
        java.lang.String contactDetailsViewModelAccountDetailsGetCompleteAddress = null;
        au.com.dravalix.dravalix.ui.myaccount.contactdetails.ContactDetailsViewModel contactDetailsViewModel = mContactDetailsViewModel;
        au.com.dravalix.dravalix.core.model.AccountDetails contactDetailsViewModelAccountDetailsGetValue = null;

        // 0x7 covers all three flags, so any change re-reads the full chain. For example, a new
        // view model gives 0x2, and 0x2 & 0x7 is not zero, so all three values are recomputed.
        if ((dirtyFlags & 0x7L) != 0) {



                if (contactDetailsViewModel != null) {
                    // read contactDetailsViewModel.accountDetails
                    contactDetailsViewModelAccountDetails = contactDetailsViewModel.getAccountDetails();
                }
                // Runs even when the view model is null. Registering null drops any previous
                // observer, so an old view model's LiveData stops triggering rebinds.
                updateLiveDataRegistration(0, contactDetailsViewModelAccountDetails);


                if (contactDetailsViewModelAccountDetails != null) {
                    // read contactDetailsViewModel.accountDetails.getValue()
                    contactDetailsViewModelAccountDetailsGetValue = contactDetailsViewModelAccountDetails.getValue();
                }


                if (contactDetailsViewModelAccountDetailsGetValue != null) {
                    // read contactDetailsViewModel.accountDetails.getValue().getEmailAdd()
                    contactDetailsViewModelAccountDetailsGetEmailAdd = contactDetailsViewModelAccountDetailsGetValue.getEmailAdd();
                    // read contactDetailsViewModel.accountDetails.getValue().getMobileNo()
                    contactDetailsViewModelAccountDetailsGetMobileNo = contactDetailsViewModelAccountDetailsGetValue.getMobileNo();
                    // read contactDetailsViewModel.accountDetails.getValue().getCompleteAddress()
                    contactDetailsViewModelAccountDetailsGetCompleteAddress = contactDetailsViewModelAccountDetailsGetValue.getCompleteAddress();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // If the view model, the LiveData or its value is null, the three strings stay null
            // and the fields are set to null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etAddress, contactDetailsViewModelAccountDetailsGetCompleteAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEmailAddress, contactDetailsViewModelAccountDetailsGetEmailAdd);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etMobileNumber, contactDetailsViewModelAccountDetailsGetMobileNo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contactDetailsViewModel.accountDetails
        flag 1 (0x2L): contactDetailsViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
