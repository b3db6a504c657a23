/*
 * Reports a selected row position and its optional balance-owing text.
 */
package au.com.dravalix.dravalix.core.adapter

interface ItemSelectAccountListener {
    fun onItemSelected(position: Int, balanceOwing: String?)
}
