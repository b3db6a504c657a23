/*
 * Callback for a click on a checkable child row, passing the view, a checked flag, the group and
 * the child's index.
 */
package au.com.dravalix.dravalix.core.expandable_recyclerview.listeners

import android.view.View
import au.com.dravalix.dravalix.core.expandable_recyclerview.models.CheckedExpandableGroup

interface OnCheckChildClickListener {
    fun onCheckChildCLick(
        v: View?, checked: Boolean,
        group: CheckedExpandableGroup?, childIndex: Int
    )
}
