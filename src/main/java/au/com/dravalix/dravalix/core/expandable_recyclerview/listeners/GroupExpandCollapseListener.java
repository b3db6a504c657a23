package au.com.dravalix.dravalix.core.expandable_recyclerview.listeners;

import au.com.dravalix.dravalix.core.expandable_recyclerview.models.ExpandableGroup;

/**
 * Notified with the group whose expanded state just changed, once for each expand and once for
 * each collapse.
 */
public interface GroupExpandCollapseListener {

    /**
     * Called when a list item is expanded.
     */
    void onGroupExpanded(ExpandableGroup group);

    /**
     * Called when a list item is collapsed.
     */
    void onGroupCollapsed(ExpandableGroup group);
}
