package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Slide-to-confirm control of the payment screens: the slidetoact library's SlideToActView, which
 * is final, held inside this view under the name and listener type the screens use. The XML
 * attributes (app:text, colours, ...) are passed on to it. A disabled view is locked.
 */
class SlideToActView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnSlideCompleteListener {
        fun onSlideComplete(view: SlideToActView)
    }

    private val slider = com.ncorti.slidetoact.SlideToActView(context, attrs)

    @set:JvmName("assignOnSlideCompleteListener")
    var onSlideCompleteListener: OnSlideCompleteListener? = null

    init {
        // The inner slider was built from this view's attributes; only this view keeps the id and
        // the visibility.
        slider.id = NO_ID
        slider.visibility = VISIBLE
        addView(slider, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        slider.onSlideCompleteListener =
            object : com.ncorti.slidetoact.SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: com.ncorti.slidetoact.SlideToActView) {
                    onSlideCompleteListener?.onSlideComplete(this@SlideToActView)
                }
            }
    }

    fun setOnSlideCompleteListener(listener: OnSlideCompleteListener?) {
        onSlideCompleteListener = listener
    }

    /**
     * True once the user has slid all the way, until resetSlider.
     */
    val isCompleted: Boolean
        get() = slider.isCompleted()

    fun resetSlider() {
        slider.resetSlider()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        slider.isEnabled = enabled
        slider.isLocked = !enabled
    }
}
