package au.com.dravalix.dravalix.core.expandable_recyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A checkable group in which any number of children can be checked at once.
 */
public class MultiCheckExpandableGroup extends CheckedExpandableGroup {

    public static final Parcelable.Creator<MultiCheckExpandableGroup> CREATOR = new Parcelable.Creator<MultiCheckExpandableGroup>() {
        @Override
        public MultiCheckExpandableGroup createFromParcel(Parcel source) {
            return new MultiCheckExpandableGroup(source);
        }

        @Override
        public MultiCheckExpandableGroup[] newArray(int size) {
            return new MultiCheckExpandableGroup[size];
        }
    };

    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    protected MultiCheckExpandableGroup(Parcel in) {
        super(in);
    }

    /**
     * Each click sets only the clicked child, to the state given.
     */
    @Override
    public void onChildClicked(int childIndex, boolean checked) {
        if (checked) {
            checkChild(childIndex);
        } else {
            unCheckChild(childIndex);
        }
    }
}
