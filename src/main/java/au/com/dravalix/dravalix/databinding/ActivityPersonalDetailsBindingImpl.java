/*
 * Writes first name, last name and birth date from a view model's account-details LiveData into
 * three edit texts. Three things each set a bit in mDirtyFlags and request a rebind: setting the
 * view model, a LiveData emission, and invalidateAll. executeBindings consumes all pending bits at
 * once and rewrites every text. The LiveData occupies local field slot 0, which is re-registered
 * on each pass to follow the current view model.
 */
package au.com.dravalix.dravalix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityPersonalDetailsBindingImpl extends ActivityPersonalDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Keys are view IDs and values are slots in the bindings array. Slots 0 to 3 are left out
        // because those views are found by binding tag.
        sViewsWithIds.put(2131363231, 4);
        sViewsWithIds.put(2131363235, 5);
        sViewsWithIds.put(2131363223, 6);
        sViewsWithIds.put(2131363237, 7);
        sViewsWithIds.put(2131361855, 8);
        sViewsWithIds.put(2131363225, 9);
        sViewsWithIds.put(2131361851, 10);
        sViewsWithIds.put(2131362096, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPersonalDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover indices 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order. Slot 10 becomes actDependants, 8
        // actMaritalStatus, 11 btnSaveChanges, 3 etDateOfBirth, 1 etFirstName and 2 etLastName.
        // Slots 6, 9, 4, 5 and 7 become the date-of-birth, dependants, first-name, last-name and
        // marital-status layouts.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            );
        // These three edit texts were found by tag and are the only views executeBindings writes;
        // their tags are cleared once captured.
        this.etDateOfBirth.setTag(null);
        this.etFirstName.setTag(null);
        this.etLastName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x4 set, replacing the all-ones starting value, so the first pass fills
        // all three texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, so any pending bits become 0x4. That still passes
                // the 0x7 mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Id 3 is routed to the view-model setter; every other id returns false and changes
        // nothing.
        if (3 == variableId) {
            setPersonalDetailsViewModel((au.com.dravalix.dravalix.ui.myaccount.personaldetails.PersonalDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPersonalDetailsViewModel(@Nullable au.com.dravalix.dravalix.ui.myaccount.personaldetails.PersonalDetailsViewModel PersonalDetailsViewModel) {
        this.mPersonalDetailsViewModel = PersonalDetailsViewModel;
        synchronized(this) {
            // Only the view model's bit is set here. The switch to the new model's LiveData
            // happens in the next executeBindings.
            mDirtyFlags |= 0x2L;
        }
        // Listeners of property id 3 hear of the change before the rebind is requested.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePersonalDetailsViewModelAccountDetails((androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.AccountDetails>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePersonalDetailsViewModelAccountDetails(androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.AccountDetails> PersonalDetailsViewModelAccountDetails, int fieldId) {
        // LiveData emissions report field id 0, which marks bit 0x1 and returns true so the base
        // class schedules a rebind.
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
            // The flags are taken and cleared under the lock, so a change during the pass sets new
            // bits and triggers one more pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String personalDetailsViewModelAccountDetailsBirthDate = null;
        java.lang.String personalDetailsViewModelAccountDetailsAccountDetailsFirstName = null;
        java.lang.String personalDetailsViewModelAccountDetailsAccountDetailsLastName = null;
        androidx.lifecycle.MutableLiveData<au.com.dravalix.dravalix.core.model.AccountDetails> personalDetailsViewModelAccountDetails = null;
        au.com.dravalix.dravalix.core.model.AccountDetails personalDetailsViewModelAccountDetailsAccountDetails = null;
        au.com.dravalix.dravalix.ui.myaccount.personaldetails.PersonalDetailsViewModel personalDetailsViewModel = mPersonalDetailsViewModel;

        // For example, after invalidateAll the flags are 0x4, and 0x4 & 0x7 = 4, so the full read
        // chain below runs.
        if ((dirtyFlags & 0x7L) != 0) {



                if (personalDetailsViewModel != null) {
                    // read personalDetailsViewModel.accountDetails
                    personalDetailsViewModelAccountDetails = personalDetailsViewModel.getAccountDetails();
                }
                // Runs even with a null view model, in which case slot 0 is given null instead of
                // the earlier LiveData.
                updateLiveDataRegistration(0, personalDetailsViewModelAccountDetails);


                if (personalDetailsViewModelAccountDetails != null) {
                    // read personalDetailsViewModel.accountDetails.getValue()
                    personalDetailsViewModelAccountDetailsAccountDetails = personalDetailsViewModelAccountDetails.getValue();
                }


                // If the view model, its LiveData or the LiveData value is null, all three strings
                // stay null and are still written below.
                if (personalDetailsViewModelAccountDetailsAccountDetails != null) {
                    // read personalDetailsViewModel.accountDetails.getValue().firstName
                    personalDetailsViewModelAccountDetailsAccountDetailsFirstName = personalDetailsViewModelAccountDetailsAccountDetails.getFirstName();
                    // read personalDetailsViewModel.accountDetails.getValue().birthDate
                    personalDetailsViewModelAccountDetailsBirthDate = personalDetailsViewModelAccountDetailsAccountDetails.getBirthDate();
                    // read personalDetailsViewModel.accountDetails.getValue().lastName
                    personalDetailsViewModelAccountDetailsAccountDetailsLastName = personalDetailsViewModelAccountDetailsAccountDetails.getLastName();
                }
        }
        // All three texts are rewritten on every pass, even if only one field of the account
        // details changed.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDateOfBirth, personalDetailsViewModelAccountDetailsBirthDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etFirstName, personalDetailsViewModelAccountDetailsAccountDetailsFirstName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etLastName, personalDetailsViewModelAccountDetailsAccountDetailsLastName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): personalDetailsViewModel.accountDetails
        flag 1 (0x2L): personalDetailsViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
