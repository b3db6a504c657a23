/*
 * Inflates a toolbar with a title, a sub header and an icon, filled from XML attributes when given
 * and from setters later. The icon passes clicks to the callback stored by setOnBackButtonClick,
 * so that callback can be set at any time after construction. The title can also be read and
 * written as a property.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import au.com.dravalix.dravalix.R
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.component_toolbar.view.*

class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var onBackButtonClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.component_toolbar, this, true)
        // The icon click is wired only inside this block, so a toolbar built without attrs never
        // calls the back callback.
        attrs?.let {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.component_toolbar,
                0, 0
            )
            val title = a.getString(R.styleable.component_toolbar_title)
            val icon = a.getDrawable(R.styleable.component_toolbar_icon)
            val isHideIcon = a.getBoolean(R.styleable.component_toolbar_hide_icon, false)
            val subHeader = a.getString(R.styleable.component_toolbar_sub_header)

            title_tv.text = title
            sub_header_tv.text = subHeader
            // Without an icon attribute, the layout's own drawable stays in place.
            if (icon != null) icon_iv.setImageDrawable(icon)
            if (isHideIcon) icon_iv.visibility = View.GONE

            icon_iv.setOnClickListener {
                onBackButtonClick?.invoke()
            }

            a.recycle()
        }
    }

    fun setOnBackButtonClick(onBackButtonClick: () -> Unit) {
        this.onBackButtonClick = onBackButtonClick
    }

    fun setSubHeader(text: String) {
        this.sub_header_tv.text = text
    }

    fun setTitle(text: String) {
        title_tv.text = text
    }

    /**
     * The title as a property: callers use both this and setTitle.
     */
    var title: String
        // The JVM names keep this property's setter from clashing with the setTitle function,
        // since both would otherwise compile to the same signature.
        @JvmName("getTitleText") get() = title_tv.text.toString()
        @JvmName("setTitleText") set(value) = setTitle(value)
}
