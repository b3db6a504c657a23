package au.com.dravalix.dravalix.core.expandable_recyclerview.models;

/**
 * A row of the flattened list, as a group index and, for a child row, the child index within
 * the group.
 */
public class ExpandableListPosition {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;

    /**
     * -1 for a group row.
     */
    public int childPos;

    /**
     * {@link #CHILD} or {@link #GROUP}.
     */
    public int type;

    public ExpandableListPosition(int type, int groupPos, int childPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }
}
