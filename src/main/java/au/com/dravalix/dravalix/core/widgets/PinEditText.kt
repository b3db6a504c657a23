package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import com.alimuzaffar.lib.pin.PinEntryEditText

/**
 * The passcode entry field: the pinentryedittext library's PinEntryEditText (one box per digit,
 * setOnPinEnteredListener when all are filled, focus()) under the name the screens use.
 */
class PinEditText : PinEntryEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)
}
