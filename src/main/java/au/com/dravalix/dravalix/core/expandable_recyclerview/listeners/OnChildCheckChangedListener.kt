/*
 * Called by CheckableChildViewHolder after a click toggles its Checkable, with the resulting state
 * and adapter position.
 */
package au.com.dravalix.dravalix.core.expandable_recyclerview.listeners

import android.view.View

interface OnChildCheckChangedListener {
    fun onChildCheckChanged(view: View, checked: Boolean, flatPos: Int)
}
