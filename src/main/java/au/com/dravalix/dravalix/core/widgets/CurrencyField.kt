/*
 * Labeled currency input built from the component_currency_field layout, which fills its label,
 * value, hint, error text, input type, IME options, trailing drawable and info-button visibility
 * from XML attributes when these are given. The EditText's text, focus, editor-action and
 * info-button callbacks pass on to lambdas that callers set. When the field is required, leaving
 * it empty shows the stored error, and typing text clears it. showError, clearError, disable and
 * refinanceAmountDisable each swap the EditText background to show the current state.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.core.content.ContextCompat
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.component_currency_field.view.*

class CurrencyField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    // The message that showError() with no argument puts into error_tv; it stays null unless
    // setError or the XML attribute supplies one.
    private var error: String? = null
    private var onTextChangedListener: ((String) -> Unit)? = null
    private var onFocusChangeListener: ((Boolean) -> Unit)? = null
    private var onEditorActionListener: ((Int) -> Unit)? = null
    // Public so callers can assign it directly; setOnInfoButtonClicked does the same.
    @set:JvmName("assignOnInfoButtonClicked")
    var onInfoButtonClicked: (() -> Unit)? = null

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        inflater.inflate(R.layout.component_currency_field, this, true)
        orientation = VERTICAL
        // Every listener below is wired only inside this branch, so a field built in code without
        // attributes never passes on text, focus, editor or info-button events, even after the
        // setters are called.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.ComponentCurrencyField, 0,
                0
            )
            val name = array.getString(10)
            val value = array.getString(11)
            val hint = array.getString(8)
            val error = array.getString(4)
            val isRequired =
                array.getBoolean(9, false)
            // TYPE_NULL and IME_NULL are the defaults for a missing attribute: the checks below
            // leave the layout's own input type and IME options in place unless the XML gives
            // another value.
            val type = array.getInt(0, InputType.TYPE_NULL)
            val imeOptions = array.getInt(1, EditorInfo.IME_NULL)
            val drawable = array.getDrawable(3)
            val showInfoButton =
                array.getBoolean(5, false)

            field_name.text = name
            if(!value.isNullOrEmpty()) value_et.setText(value)
            if (!hint.isNullOrEmpty()) setHint(hint)
            if(!error.isNullOrEmpty()) setError(error)
            if (drawable != null) value_et.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            if(type != InputType.TYPE_NULL)  value_et.inputType = type
            if(imeOptions != EditorInfo.IME_NULL)  value_et.imeOptions = imeOptions
            // INVISIBLE rather than GONE, so the button keeps its space and the row does not shift
            // when it is shown.
            if (showInfoButton)  info_bt.visibility = View.VISIBLE
            else  info_bt.visibility = View.INVISIBLE

            value_et.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    onTextChangedListener?.invoke(editable.toString())

                    // Clears when the text is non-empty. Typing "5" gives an editable of "5",
                    // where isEmpty is false, so the error goes; deleting back to "" keeps it.
                    // setValue also fires this watcher, so setting a value in code both notifies
                    // the listener and clears the error.
                    if(isRequired && !(editable != null && editable.isEmpty())){
                        clearError()
                    }
                }


            })
            value_et.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                onFocusChangeListener?.invoke(hasFocus)

                // Runs after the caller's focus callback, so the error appears once the field is
                // left empty and stays until text is entered or clearError is called.
                if(isRequired && !hasFocus && getValue().isEmpty()) showError()
            }
            value_et.setOnEditorActionListener(object : OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    // Returns true, consuming the action, only when a listener is set; otherwise
                    // false leaves the default IME handling of the action in place.
                    if (onEditorActionListener != null) {
                        //Hide keyboard
                        val keyboard =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        keyboard.hideSoftInputFromWindow(value_et.windowToken, 0)

                        //Pass the action id to the listener
                        onEditorActionListener?.invoke(actionId)
                        return true
                    }
                    return false
                }
            })
            info_bt.setOnClickListener {
                onInfoButtonClicked?.invoke()
            }
            array.recycle()
        }
    }

    fun getValue(): String {
        return value_et.text.toString()
    }

    /**
     * The same text as getValue/setValue, as a property: callers use both forms.
     */
    var value: String
        @JvmName("getValueProperty") get() = getValue()
        @JvmName("setValueProperty") set(value) = setValue(value)

    fun setValue(value: String) {
        value_et.setText(value.toString())
    }

    fun setHint(hint: String) {
        value_et.hint = hint
    }

    // Only stores the message; nothing is shown until showError() runs.
    fun setError(error: String) {
        this.error = error
    }

    fun disable() {
        value_et.isEnabled = false
        value_et.setBackgroundResource(R.drawable.component_edittext_border_disable)
        value_et.setTextColor(ContextCompat.getColor(context, R.color.gray))

    }

    // Same as disable() apart from a lighter border drawable and darker text; neither method
    // enables the field again.
    fun refinanceAmountDisable(){
        value_et.isEnabled = false
        value_et.setBackgroundResource(R.drawable.component_edittext_border_disable_lightest)
        value_et.setTextColor(ContextCompat.getColor(context, R.color.darkGray))
    }

    fun showError() {
        value_et.setBackgroundResource(R.drawable.component_edittext_border_error)
        error_tv.text = error
    }

    // Shows the given text without replacing the stored message, so a later showError() still uses
    // the one from setError.
    fun showError(string: String) {
        value_et.setBackgroundResource(R.drawable.component_edittext_border_error)
        error_tv.text = string
    }

    // Restores the normal border but leaves a disabled field disabled; after disable() it replaces
    // the disabled border drawable.
    fun clearError() {
        error_tv.text = ""
        field_name.setTextColor(ContextCompat.getColor(context, R.color.black))
        value_et.setBackgroundResource(R.drawable.component_edittext_border_normal)
    }

    fun setOnTextChangedListener(onTextChangedListener: (String) -> Unit) {
        this.onTextChangedListener = onTextChangedListener
    }

    fun setOnEditorActionListener(onEditorActionListener: (Int) -> Unit) {
        this.onEditorActionListener = onEditorActionListener
    }

    fun setOnInfoButtonClicked(onInfoButtonClicked: () -> Unit) {
        this.onInfoButtonClicked = onInfoButtonClicked
    }
}
