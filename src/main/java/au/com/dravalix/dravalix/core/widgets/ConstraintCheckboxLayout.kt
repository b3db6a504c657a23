/*
 * Makes the direct checkbox children of a ConstraintLayout behave as a single-choice group. After
 * inflation, onFinishInflate gives each box a click handler that unticks the others and then
 * reports the full list to the listener. The other methods act on the box list, which is rebuilt
 * on every access.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import au.com.dravalix.dravalix.R

/**
 * A ConstraintLayout whose AppCompatCheckBox children act as one single-choice group: ticking a
 * box unticks the others, and the listener gets all the boxes after each tap.
 */
class ConstraintCheckboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun interface IOnCheckChangedListener {
        fun onCheckChanged(checkboxes: List<AppCompatCheckBox>)
    }

    private var onCheckChangedListener: IOnCheckChangedListener? = null

    /**
     * Only direct children are scanned, so a checkbox nested inside another view group is not part
     * of the group.
     */
    private val checkboxes: List<AppCompatCheckBox>
        get() = (0 until childCount).mapNotNull { getChildAt(it) as? AppCompatCheckBox }

    /**
     * Handlers are attached once, after inflation, so boxes added later in code get no grouping.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        checkboxes.forEach { checkbox ->
            checkbox.setOnClickListener {
                // Tapping a ticked box to untick it leaves none ticked, and the listener is still
                // told.
                if (checkbox.isChecked) {
                    checkboxes.filter { it !== checkbox }.forEach { it.isChecked = false }
                }
                onCheckChangedListener?.onCheckChanged(checkboxes)
            }
        }
    }

    fun setOnCheckChangedListener(listener: IOnCheckChangedListener) {
        onCheckChangedListener = listener
    }

    /**
     * Returns false when the layout holds no checkboxes.
     */
    fun hasChecked(): Boolean = checkboxes.any { it.isChecked }

    /**
     * Unticks every box without telling the listener.
     */
    fun clearSelection() {
        // Setting isChecked directly triggers no click handler, which is why the listener stays
        // silent.
        checkboxes.forEach { it.isChecked = false }
    }

    fun showCheckboxError() {
        // The error background stays until clearCheckboxError is called.
        checkboxes.forEach { it.setBackgroundResource(R.drawable.shape_checkbox_error) }
    }

    fun clearCheckboxError() {
        checkboxes.forEach { it.setBackgroundResource(R.drawable.selector_radio_btn) }
    }
}
