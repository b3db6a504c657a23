package au.com.dravalix.dravalix.core.expandable_recyclerview.listeners

/**
 * GroupViewHolder.onClick calls this and ignores the returned Boolean.
 */
interface OnGroupClickListener {
    /**
     * Called when a group has been clicked.
     *
     * @param flatPos the adapter position of the clicked group in the flat list
     * @return true if the click event was handled, false otherwise
     */
    fun onGroupClick(flatPos: Int): Boolean
}
