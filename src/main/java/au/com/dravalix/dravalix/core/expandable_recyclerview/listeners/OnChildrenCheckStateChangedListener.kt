/*
 * Receives a run of child rows, given by first flattened index and count, whose check state should
 * be refreshed.
 */
package au.com.dravalix.dravalix.core.expandable_recyclerview.listeners

interface OnChildrenCheckStateChangedListener {
    fun updateChildrenCheckState(firstChildFlattenedIndex: Int, numChildren: Int)
}
