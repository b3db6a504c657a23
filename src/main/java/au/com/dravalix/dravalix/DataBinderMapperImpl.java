/*
 * Resolves the app's binding layouts to their checked-in binding classes for the data-binding
 * runtime, which reaches this mapper through the androidx mapper of the same name. Two static
 * tables are filled once at class load and only read afterwards: one maps a layout resource id to
 * a local number, and the other maps a variable id to its name. getDataBinder goes from the layout
 * id through the local number and the root view's tag to a new binding, while getLayoutId goes the
 * other way, from a tag to a layout id, so the tag strings in both switches must stay identical.
 */
package au.com.dravalix.dravalix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import au.com.dravalix.dravalix.databinding.ActivityContactDetailsBindingImpl;
import au.com.dravalix.dravalix.databinding.ActivityEmploymentDetailsBindingImpl;
import au.com.dravalix.dravalix.databinding.ActivityPersonalDetailsBindingImpl;
import au.com.dravalix.dravalix.databinding.ActivityYourAddressV2BindingImpl;
import au.com.dravalix.dravalix.databinding.ActivityYourAddressV2OnedebtBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the app's five binding layouts to their binding classes. The root view of each layout
 * carries the tag "layout/NAME_0", which is checked before the binding is built.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Numbering starts at 1 because SparseIntArray.get returns 0 for an absent key, so 0 is kept
     * to mean a layout this mapper does not know.
     */
    private static final int LAYOUT_ACTIVITYCONTACTDETAILS = 1;
    private static final int LAYOUT_ACTIVITYEMPLOYMENTDETAILS = 2;
    private static final int LAYOUT_ACTIVITYPERSONALDETAILS = 3;
    private static final int LAYOUT_ACTIVITYYOURADDRESSV2 = 4;
    private static final int LAYOUT_ACTIVITYYOURADDRESSV2ONEDEBT = 5;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details, LAYOUT_ACTIVITYCONTACTDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_employment_details, LAYOUT_ACTIVITYEMPLOYMENTDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_details, LAYOUT_ACTIVITYPERSONALDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_your_address_v2, LAYOUT_ACTIVITYYOURADDRESSV2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_your_address_v2_onedebt, LAYOUT_ACTIVITYYOURADDRESSV2ONEDEBT);
    }

    /**
     * Keyed by the BR ids 0 to 4; only convertBrIdToString reads it.
     */
    private static final SparseArray<String> BR_KEYS = new SparseArray<>(5);

    static {
        BR_KEYS.put(BR._all, "_all");
        BR_KEYS.put(BR.contactDetailsViewModel, "contactDetailsViewModel");
        BR_KEYS.put(BR.employmentDetailsViewModel, "employmentDetailsViewModel");
        BR_KEYS.put(BR.personalDetailsViewModel, "personalDetailsViewModel");
        BR_KEYS.put(BR.vm, "vm");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id that is not in the table reads as 0, which skips straight to the null
        // return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Once the layout is known to be one of the five, an untagged root throws rather than
            // giving a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // For example, activity_personal_details maps to 3, and its root must carry exactly
            // "layout/activity_personal_details_0"; any other tag, even one of the other four
            // layouts' tags, throws instead of building a binding.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYCONTACTDETAILS:
                    if ("layout/activity_contact_details_0".equals(tag)) {
                        return new ActivityContactDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_contact_details is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYEMPLOYMENTDETAILS:
                    if ("layout/activity_employment_details_0".equals(tag)) {
                        return new ActivityEmploymentDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_employment_details is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYPERSONALDETAILS:
                    if ("layout/activity_personal_details_0".equals(tag)) {
                        return new ActivityPersonalDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_personal_details is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYYOURADDRESSV2:
                    if ("layout/activity_your_address_v2_0".equals(tag)) {
                        return new ActivityYourAddressV2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_your_address_v2 is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYYOURADDRESSV2ONEDEBT:
                    if ("layout/activity_your_address_v2_onedebt_0".equals(tag)) {
                        return new ActivityYourAddressV2OnedebtBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_your_address_v2_onedebt is invalid. Received: " + tag);
                // Only the values 1 to 5 pass the check above and each has its own case, so this
                // branch only falls through to the null return.
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * None of the app's binding layouts has a merge root, so there is nothing to bind here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same answer as an unrecognised tag.
        if (tag == null) {
            return 0;
        }
        // The string switch compares with equals, so a tag matches only with its full "_0" suffix;
        // for instance, "layout/activity_contact_details" without the suffix returns 0.
        switch (tag) {
            case "layout/activity_contact_details_0":
                return R.layout.activity_contact_details;
            case "layout/activity_employment_details_0":
                return R.layout.activity_employment_details;
            case "layout/activity_personal_details_0":
                return R.layout.activity_personal_details;
            case "layout/activity_your_address_v2_0":
                return R.layout.activity_your_address_v2;
            case "layout/activity_your_address_v2_onedebt_0":
                return R.layout.activity_your_address_v2_onedebt;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for an id that is not in BR_KEYS: 4 gives "vm", while 5 gives null.
        return BR_KEYS.get(localId);
    }

    /**
     * The binding adapters library's own mapper, as for any app that uses data binding.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for its one entry; a new list is built on each call.
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
