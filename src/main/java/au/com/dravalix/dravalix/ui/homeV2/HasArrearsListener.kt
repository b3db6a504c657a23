/*
 * Callback contract through which an implementer receives a changed arrears state as one Boolean.
 */
package au.com.dravalix.dravalix.ui.homeV2

interface HasArrearsListener {
    fun onHasArrearsChange(hasArrears: Boolean)
}
