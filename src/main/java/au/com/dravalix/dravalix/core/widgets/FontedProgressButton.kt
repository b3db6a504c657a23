package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet

/**
 * The upgrade-card screen's button: a ButtonAsync (title plus progress state) under the name its
 * layout uses.
 */
class FontedProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ButtonAsync(context, attrs, defStyleAttr)
