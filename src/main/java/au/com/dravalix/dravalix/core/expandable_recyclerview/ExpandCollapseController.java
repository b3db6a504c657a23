/*
 * Keeps each group's expanded state in the shared ExpandableList's expandedGroupIndexes array and
 * reports every change to an optional listener. Toggle methods turn either a flat adapter position
 * or a group object into an ExpandableListPosition, flip that group's flag, and tell the listener
 * which run of child rows appeared or vanished. The run starts one past the group's own flat row
 * and spans the group's item count, which is what an adapter needs to insert or remove rows.
 */
package au.com.dravalix.dravalix.core.expandable_recyclerview;

import au.com.dravalix.dravalix.core.expandable_recyclerview.listeners.ExpandCollapseListener;
import au.com.dravalix.dravalix.core.expandable_recyclerview.models.ExpandableGroup;
import au.com.dravalix.dravalix.core.expandable_recyclerview.models.ExpandableList;
import au.com.dravalix.dravalix.core.expandable_recyclerview.models.ExpandableListPosition;

/**
 * Supports the ExpandableRecyclerAdapter's ability to expand & collapse Views.
 */
public class ExpandCollapseController {
    private ExpandableList expandableList;
    private ExpandCollapseListener listener;

    public ExpandCollapseController(ExpandableList expandableList, ExpandCollapseListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;
    }

    private void collapseGroup(ExpandableListPosition elp) {
        // Collapse the group.
        expandableList.expandedGroupIndexes[elp.groupPos] = false;

        // Let the listener know that the expand/collapse change occurred.
        if (listener != null) {
            int flatPos = expandableList.getFlattenedGroupIndex(elp);
            // Example: a group at flat position 3 with 4 items reports start 4 and count 4, i.e.
            // rows 4 to 7 removed.
            listener.onGroupCollapsed(flatPos + 1, expandableList.groups.get(elp.groupPos).getItemCount());
        }
    }

    private void expandGroup(ExpandableListPosition elp) {
        // Expand the group.
        expandableList.expandedGroupIndexes[elp.groupPos] = true;

        // Let the listener know that the expand/collapse change occurred.
        if (listener != null) {
            int flatPos = expandableList.getFlattenedGroupIndex(elp);
            // Same range as collapsing: the child rows now inserted directly below the group row.
            listener.onGroupExpanded(flatPos + 1, expandableList.groups.get(elp.groupPos).getItemCount());
        }
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        // A group not in the list gives index -1, and the array read then throws
        // ArrayIndexOutOfBoundsException.
        int groupIndex = expandableList.groups.indexOf(group);
        boolean isExpanded = expandableList.expandedGroupIndexes[groupIndex];
        return isExpanded;
    }

    public boolean isGroupExpanded(int flatPos) {
        // Works for a child position too, since it reports the state of the group that contains
        // it.
        ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
        boolean isExpanded = expandableList.expandedGroupIndexes[elp.groupPos];
        return isExpanded;
    }

    /**
     * Returns the state before the toggle: true means the group was expanded and is now collapsed.
     */
    public boolean toggleGroup(int flatPos) {
        ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
        boolean isExpanded = expandableList.expandedGroupIndexes[elp.groupPos];
        if (isExpanded) collapseGroup(elp);
        else expandGroup(elp);
        return isExpanded;
    }

    public boolean toggleGroup(ExpandableGroup group) {
        // Goes group to flat index and back, to obtain the ExpandableListPosition that
        // collapseGroup and expandGroup need.
        int flatPos = expandableList.getFlattenedGroupIndex(group);
        ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
        boolean isExpanded = expandableList.expandedGroupIndexes[elp.groupPos];
        if (isExpanded) collapseGroup(elp);
        else expandGroup(elp);
        return isExpanded;
    }
}
