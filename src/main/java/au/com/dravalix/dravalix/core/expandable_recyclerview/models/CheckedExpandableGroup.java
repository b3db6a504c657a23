package au.com.dravalix.dravalix.core.expandable_recyclerview.models;

import android.os.Parcel;

import java.util.List;

/**
 * An expandable group whose children can be checked. Subclasses decide in
 * {@link #onChildClicked} how a click changes the checked children.
 */
public abstract class CheckedExpandableGroup extends ExpandableGroup {

    /**
     * One flag per child, in the order of the items.
     */
    public boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        selectedChildren = new boolean[getItemCount()];
    }

    protected CheckedExpandableGroup(Parcel in) {
        super(in);
        selectedChildren = in.createBooleanArray();
    }

    public abstract void onChildClicked(int childIndex, boolean checked);

    public void checkChild(int childIndex) {
        selectedChildren[childIndex] = true;
    }

    public void unCheckChild(int childIndex) {
        selectedChildren[childIndex] = false;
    }

    public boolean isChildChecked(int childIndex) {
        return selectedChildren[childIndex];
    }

    public void clearSelections() {
        for (int i = 0; i < selectedChildren.length; i++) {
            selectedChildren[i] = false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBooleanArray(selectedChildren);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
