package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import au.com.dravalix.dravalix.R

/**
 * The badge ribbon on a perks offer: a coloured band holding the label_lbl text, which the
 * adapters fill in.
 */
class CRRibbonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Ribbon colours named by the app.
     */
    enum class Color(val colorRes: Int) {
        TEAL(R.color.cr_ribbon_teal)
    }

    private val band = GradientDrawable()

    init {
        LayoutInflater.from(context).inflate(R.layout.component_cr_ribbon, this, true)
        background = band
        setColor(Color.TEAL)
    }

    fun setColor(@ColorInt color: Int) {
        band.setColor(color)
    }

    fun setColor(color: Color) {
        setColor(ContextCompat.getColor(context, color.colorRes))
    }
}
