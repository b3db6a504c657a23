package au.com.dravalix.dravalix.core.expandable_recyclerview.models;

import java.util.List;

/**
 * The groups of an expandable list and which of them are expanded, with the mapping between the
 * flat row positions a RecyclerView shows and (group, child) positions. Each group takes one row,
 * and an expanded group also one row per child.
 */
public class ExpandableList {

    public List<? extends ExpandableGroup> groups;
    public boolean[] expandedGroupIndexes;

    /**
     * All groups start collapsed.
     */
    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedGroupIndexes = new boolean[groups.size()];
    }

    private int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    /**
     * The number of rows the list shows.
     */
    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    /**
     * Maps a flat row position to its group and child. Throws for a position past the last row.
     */
    public ExpandableListPosition getUnflattenedPosition(int flPos) {
        int remaining = flPos;
        for (int i = 0; i < groups.size(); i++) {
            int count = numberOfVisibleItemsInGroup(i);
            if (remaining == 0) {
                return new ExpandableListPosition(ExpandableListPosition.GROUP, i, -1);
            } else if (remaining < count) {
                return new ExpandableListPosition(ExpandableListPosition.CHILD, i, remaining - 1);
            }
            remaining -= count;
        }
        throw new IllegalArgumentException("Unknown flat position: " + flPos);
    }

    /**
     * The flat row position of the group that the given position belongs to.
     */
    public int getFlattenedGroupIndex(ExpandableListPosition listPosition) {
        return getFlattenedGroupIndex(listPosition.groupPos);
    }

    /**
     * The flat row position of the given group.
     */
    public int getFlattenedGroupIndex(ExpandableGroup group) {
        return getFlattenedGroupIndex(groups.indexOf(group));
    }

    private int getFlattenedGroupIndex(int groupIndex) {
        int runningTotal = 0;
        for (int i = 0; i < groupIndex; i++) {
            runningTotal += numberOfVisibleItemsInGroup(i);
        }
        return runningTotal;
    }
}
