/*
 * Receives the start position and item count when a group expands or collapses.
 */
package au.com.dravalix.dravalix.core.expandable_recyclerview.listeners

interface ExpandCollapseListener {
    fun onGroupExpanded(positionStart: Int, itemCount: Int)
    fun onGroupCollapsed(positionStart: Int, itemCount: Int)
}
