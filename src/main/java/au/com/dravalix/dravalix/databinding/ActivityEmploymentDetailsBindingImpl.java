/*
 * Copies the employer name and employer phone number from a view model's account-details LiveData
 * into two edit texts. Three things each set a bit in mDirtyFlags and schedule a rebind: setting
 * the view model, an emission from the observed LiveData, and invalidateAll. executeBindings later
 * takes and clears those bits under the object lock, then rewrites both texts. The LiveData sits
 * in local field slot 0. Each pass re-registers that slot, so the observer follows whichever
 * LiveData the current view model returns.
 */
package au.com.dravalix.dravalix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityEmploymentDetailsBindingImpl extends ActivityEmploymentDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is a view ID and each value is the slot in the bindings array that mapBindings
        // fills with that view. Slots 0 to 2 are not listed because mapBindings finds those views
        // by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131363222, 3);
        sViewsWithIds.put(2131363233, 4);
        sViewsWithIds.put(2131361854, 5);
        sViewsWithIds.put(2131363260, 6);
        sViewsWithIds.put(2131362096, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityEmploymentDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots are needed because the highest index used is 7; the private constructor then
        // casts each slot to its widget type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityEmploymentDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: the single account-details LiveData,
        // registered as field 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            );
        // These two edit texts were located by tag, so their tags are reset to null once captured.
        // They are the only views executeBindings writes to.
        this.etCompanyName.setTag(null);
        this.etWorkNum.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with just the 0x4 bit, so the first pass reads the
        // view model and fills both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns rather than ORs. Any pending bits collapse into 0x4, which the 0x7 mask in
        // executeBindings treats like any other change.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is routed to the view-model setter; any other id is ignored and reported with
        // false.
        if (2 == variableId) {
            setEmploymentDetailsViewModel((au.com.dravalix.dravalix.ui.myaccount.employmentdetails.EmploymentDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEmploymentDetailsViewModel(@Nullable au.com.dravalix.dravalix.ui.myaccount.employmentdetails.EmploymentDetailsViewModel EmploymentDetailsViewModel) {
        this.mEmploymentDetailsViewModel = EmploymentDetailsViewModel;
        synchronized(this) {
            // Marks only the view model as changed. The LiveData registration moves to the new
            // model's LiveData during the next executeBindings, not here.
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of property id 2 before the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEmploymentDetailsViewModelAccountDetails((androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.request.AccountDetailsBody>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmploymentDetailsViewModelAccountDetails(androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.request.AccountDetailsBody> EmploymentDetailsViewModelAccountDetails, int fieldId) {
        // LiveData emissions arrive with field id 0. Only that id sets bit 0x1, and returning true
        // tells the base class a rebind is needed.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing under the lock means a change that arrives mid-pass sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.request.AccountDetailsBody> employmentDetailsViewModelAccountDetails = null;
        java.lang.String employmentDetailsViewModelAccountDetailsEmployerName = null;
        java.lang.String employmentDetailsViewModelAccountDetailsEmployerPhoneNo = null;
        au.com.dravalix.dravalix.ui.myaccount.employmentdetails.EmploymentDetailsViewModel employmentDetailsViewModel = mEmploymentDetailsViewModel;
        au.com.dravalix.dravalix.core.model.request.AccountDetailsBody employmentDetailsViewModelAccountDetailsGetValue = null;

        // Every flag takes this path. For example, an emission sets 0x1, and 0x1 & 0x7 = 1, so the
        // view model is re-read, slot 0 re-registered and both getters called.
        if ((dirtyFlags & 0x7L) != 0) {



                if (employmentDetailsViewModel != null) {
                    // read employmentDetailsViewModel.accountDetails
                    employmentDetailsViewModelAccountDetails = employmentDetailsViewModel.getAccountDetails();
                }
                // This runs even when the view model is null, in which case slot 0 is given null
                // instead of the earlier LiveData.
                updateLiveDataRegistration(0, employmentDetailsViewModelAccountDetails);


                if (employmentDetailsViewModelAccountDetails != null) {
                    // read employmentDetailsViewModel.accountDetails.getValue()
                    employmentDetailsViewModelAccountDetailsGetValue = employmentDetailsViewModelAccountDetails.getValue();
                }


                // A null view model, LiveData or LiveData value leaves both strings null, and
                // those nulls are still passed to setText below.
                if (employmentDetailsViewModelAccountDetailsGetValue != null) {
                    // read employmentDetailsViewModel.accountDetails.getValue().employerName
                    employmentDetailsViewModelAccountDetailsEmployerName = employmentDetailsViewModelAccountDetailsGetValue.getEmployerName();
                    // read employmentDetailsViewModel.accountDetails.getValue().employerPhoneNo
                    employmentDetailsViewModelAccountDetailsEmployerPhoneNo = employmentDetailsViewModelAccountDetailsGetValue.getEmployerPhoneNo();
                }
        }
        // The mask is the same as above, so every pass rewrites both texts even when only one
        // source changed.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etCompanyName, employmentDetailsViewModelAccountDetailsEmployerName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etWorkNum, employmentDetailsViewModelAccountDetailsEmployerPhoneNo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): employmentDetailsViewModel.accountDetails
        flag 1 (0x2L): employmentDetailsViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
