/*
 * Reports the position of a selected row to a listener.
 */
package au.com.dravalix.dravalix.core.adapter

interface ItemSelectListener {
    fun onItemSelected(position: Int)
}
