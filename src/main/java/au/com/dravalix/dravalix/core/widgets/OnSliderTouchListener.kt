/*
 * Callback receiving an integer progress value through onTouchReleased.
 */
package au.com.dravalix.dravalix.core.widgets

interface OnSliderTouchListener {
    fun onTouchReleased(progress: Int)
}
