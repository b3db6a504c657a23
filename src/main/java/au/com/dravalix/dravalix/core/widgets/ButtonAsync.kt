package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * A button whose title (android:text, or setTitle) gives way to a spinner while the work it
 * started runs. setOnClickAsync starts the spinner on each tap; the caller stops it.
 */
open class ButtonAsync @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleView: AppCompatTextView
    private val progressView: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.component_button_async, this, true)
        titleView = findViewById(R.id.title_tv)
        progressView = findViewById(R.id.progress_pb)
        if (background == null) setBackgroundResource(R.drawable.bg_button_async)
        isClickable = true
        isFocusable = true
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, intArrayOf(android.R.attr.text))
            typedArray.getText(0)?.let { text -> titleView.text = text }
            typedArray.recycle()
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setBackground(@DrawableRes drawable: Int) {
        setBackgroundResource(drawable)
    }

    fun setDrawableEnd(@DrawableRes drawable: Int) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
    }

    /**
     * Enables or disables the button; a disabled one is drawn faded.
     */
    fun isEnabled(enabled: Boolean) {
        isEnabled = enabled
        alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    /**
     * Each tap shows the spinner, then runs the action. stopProgress hides it again.
     */
    fun setOnClickAsync(action: () -> Unit) {
        setOnClickListener {
            startProgress()
            action()
        }
    }

    fun startProgress() {
        isClickable = false
        titleView.visibility = View.INVISIBLE
        progressView.visibility = View.VISIBLE
    }

    fun stopProgress() {
        isClickable = true
        progressView.visibility = View.GONE
        titleView.visibility = View.VISIBLE
    }

    companion object {
        private const val DISABLED_ALPHA = 0.3f
    }
}
