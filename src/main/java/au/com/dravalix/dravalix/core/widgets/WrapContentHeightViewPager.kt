/*
 * Sizes the pager to its tallest child. Each child is measured with unbounded height, and the
 * largest result is passed on as an exact height, so the incoming height spec is ignored.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class WrapContentHeightViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasure: Int) {
        var height = 0

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // A zero size with UNSPECIFIED lets each child report its full height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val h = child.measuredHeight
            if (h > height) height = h
        }

        val newHeightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, newHeightMeasure)
    }
}
