package au.com.dravalix.dravalix.core.expandable_recyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of child items in an expandable list. The children are Parcelable so that the
 * group can be saved and restored with the list's state.
 */
public class ExpandableGroup<T extends Parcelable> implements Parcelable {

    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    /**
     * Reads back what {@link #writeToParcel} wrote: the title, then the items.
     */
    @SuppressWarnings("unchecked")
    protected ExpandableGroup(Parcel in) {
        title = in.readString();
        ArrayList<T> list = new ArrayList<>();
        in.readList(list, ExpandableGroup.class.getClassLoader());
        items = list;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpandableGroup> CREATOR = new Creator<ExpandableGroup>() {
        @Override
        public ExpandableGroup createFromParcel(Parcel in) {
            return new ExpandableGroup(in);
        }

        @Override
        public ExpandableGroup[] newArray(int size) {
            return new ExpandableGroup[size];
        }
    };
}
