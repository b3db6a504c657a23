package au.com.dravalix.dravalix.core.expandable_recyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Represents a title and an array list of {@link Parcelable} objects. An
 * ExpandableGroup is responsible for the title and the group of child
 * {@link Parcelable}s.
 */
public class SingleCheckExpandableGroup extends CheckedExpandableGroup {

    public static final Parcelable.Creator<SingleCheckExpandableGroup> CREATOR = new Parcelable.Creator<SingleCheckExpandableGroup>() {
        @Override
        public SingleCheckExpandableGroup createFromParcel(Parcel source) {
            return new SingleCheckExpandableGroup(source);
        }

        @Override
        public SingleCheckExpandableGroup[] newArray(int size) {
            return new SingleCheckExpandableGroup[size];
        }
    };

    /**
     * Primary constructor. Sets title and items.
     *
     * @param title name of the group
     * @param items items in the group
     */
    public SingleCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    /**
     * Keeps at most one child checked: a check first clears every child, then checks only the
     * clicked one.
     */
    @Override
    public void onChildClicked(int childIndex, boolean checked) {
        // A click that unchecks is ignored, so the checked child stays checked. The group can only
        // switch to another child, never back to none.
        if (checked) {
            for (int i = 0; i < getItemCount(); i++) {
                unCheckChild(i);
            }

            checkChild(childIndex);
        }
    }

    /**
     * This class adds no fields of its own, so the parcel holds only what the parent writes and
     * reads back.
     */
    protected SingleCheckExpandableGroup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
