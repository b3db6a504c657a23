/*
 * Callback contract with one no-argument method, onInfoClicked, for implementers.
 */
package au.com.dravalix.dravalix.core.widgets

interface OnInfoClickListener {
    fun onInfoClicked()
}
