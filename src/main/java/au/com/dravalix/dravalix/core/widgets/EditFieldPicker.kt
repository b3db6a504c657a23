/*
 * Builds a labelled single-line input from the component_editfield_picker layout and sets it up
 * from XML attributes: title, starting text, hint, stored error message, trailing icon, input
 * type, IME options and editability. All attribute reading and listener wiring happens in init,
 * and only when an AttributeSet is passed, so a view built in code gets none of these handlers. A
 * required field shows the stored error with an error border when it loses focus while empty, and
 * typing any text restores the normal border. Taps on the icon button and taps on the text field
 * both go to the one icon-click callback, so the field can act as a tap-to-pick control.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * The constructor defaults let the view be inflated from XML with context and attrs, or created in
 * code; the four-argument LinearLayout super constructor needs API 21 or above.
 */
class EditFieldPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {
    /**
     * Message displayed by showError and set only through setError, so it stays null until the
     * error attribute or a setError call supplies one.
     */
    private var error: String? = null
    /**
     * These nullable callbacks are called by the text watcher, focus and editor-action handlers; a
     * null callback is skipped.
     */
    private var onTextChangedListener: ((String) -> Unit)? = null
    private var onFocusChangeListener: ((Boolean) -> Unit)? = null
    private var onEditorActionListener: ((Int) -> Unit)? = null
    /**
     * Shared by the icon button and the text field's click handler.
     */
    private var onIconClickedListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.component_editfield_picker, this, true)
        orientation = VERTICAL
        attrs?.let {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                it, R.styleable.ComponentEditFieldPicker, 0, 0
            )
            val titleTxt = typedArray.getString(R.styleable.ComponentEditFieldPicker_title_text)
            val valueTxt = typedArray.getString(R.styleable.ComponentEditFieldPicker_value_text)
            val hintTxt =
                typedArray.getString(R.styleable.ComponentEditFieldPicker_hint_text) // Get hint text
            val errorTxt =
                typedArray.getString(R.styleable.ComponentEditFieldPicker_component_error_text)
            val isRequired =
                typedArray.getBoolean(R.styleable.ComponentEditFieldPicker_isRequired, false)
            // Zero stands for an absent attribute for both values, leaving the layout's own input
            // type and IME options in place.
            val inputType = typedArray.getInt(R.styleable.ComponentEditFieldPicker_inputType, 0)
            val imeOptions = typedArray.getInt(R.styleable.ComponentEditFieldPicker_imeOptions, 0)

            val iconDrawable =
                typedArray.getDrawable(R.styleable.ComponentEditFieldPicker_icon_drawable)
            // Defaults to false, so a field with no is_editable attribute gets TYPE_NULL at the
            // end of init and cannot be typed into.
            val isEditable =
                typedArray.getBoolean(R.styleable.ComponentEditFieldPicker_is_editable, false)
            findViewById<AppCompatTextView>(R.id.field_name).text = titleTxt

            if (!valueTxt.isNullOrEmpty()) {
                findViewById<AppCompatEditText>(R.id.value_et).setText(valueTxt)
            }

            if (!hintTxt.isNullOrEmpty()) {
                setHint(hintTxt)
            }

            // Only stores the message; it becomes visible later through showError.
            if (!errorTxt.isNullOrEmpty()) {
                setError(errorTxt)
            }
            if (iconDrawable != null) {
                // Draws the icon at the end side inside the text field itself, separate from the
                // icon_iv button.
                findViewById<AppCompatEditText>(R.id.value_et).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    iconDrawable,
                    null
                )
            }

            if (inputType != 0) {
                findViewById<AppCompatEditText>(R.id.value_et).inputType = inputType
            }

            if (imeOptions != 0) {
                findViewById<AppCompatEditText>(R.id.value_et).imeOptions = imeOptions
            }

            findViewById<AppCompatEditText>(R.id.value_et).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    // Do nothing
                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    // Do nothing
                }

                // Runs on every edit, including setText from value or setValue. Example: typing
                // "a" makes isEmpty false, so the comparison is true and the error is cleared;
                // deleting back to "" makes it true, so the error stays until focus is lost again.
                override fun afterTextChanged(editable: Editable?) {
                    onTextChangedListener?.invoke(editable.toString())

                    // Check if the field is required and clear the error if it's not empty
                    if (isRequired && editable?.isEmpty() != true) {
                        clearError()
                    }
                }
            })

            // The outer callback runs first, then the required-field check reads the current text
            // through value.
            findViewById<AppCompatEditText>(R.id.value_et).onFocusChangeListener =
                OnFocusChangeListener { _, hasFocus ->
                    onFocusChangeListener?.invoke(hasFocus)

                    // Validate and show error when focus is lost (not focused) and field is empty
                    if (isRequired && !hasFocus && value.isEmpty()) {
                        showError()

                    }

                }

            // With a callback set, this hides the keyboard before passing on the action ID and
            // returns true to consume the event; with none, returning false leaves the action to
            // the system's default handling.
            findViewById<AppCompatEditText>(R.id.value_et).setOnEditorActionListener { _, actionId, _ ->
                if (onEditorActionListener != null) {
                    val imm =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        findViewById<AppCompatEditText>(R.id.value_et).windowToken,
                        0
                    )
                    onEditorActionListener?.invoke(actionId)
                    return@setOnEditorActionListener true
                }
                false
            }

            // Handle click event for the icon


            findViewById<AppCompatImageButton>(R.id.icon_iv).setOnClickListener {
                onIconClickedListener?.invoke()
            }


            // Routing text-field taps to the icon callback lets a tap anywhere on the field
            // trigger the same action as the icon.
            findViewById<AppCompatEditText>(R.id.value_et).setOnClickListener {
                onIconClickedListener?.invoke()
            }


            // Runs after the inputType attribute was applied, so a non-editable field ends with
            // TYPE_NULL whatever that attribute held.
            if (!isEditable) {
                findViewById<AppCompatEditText>(R.id.value_et).inputType =
                    InputType.TYPE_NULL // Make it non-editable
            }

            // Recycled last because every attribute has already been read into locals.
            typedArray.recycle()
        }
    }

    /**
     * The JvmName renames avoid a JVM signature clash with the explicit getValue and setValue
     * functions below.
     */
    var value: String
        @JvmName("getValueProperty") get() = findViewById<AppCompatEditText>(R.id.value_et).text.toString()
        @JvmName("setValueProperty") set(value) = findViewById<AppCompatEditText>(R.id.value_et).setText(value)

    /**
     * The same text as the value property, as functions: callers use both forms.
     */
    fun getValue(): String = value

    /**
     * Goes through the property setter, which fires the text watcher and can clear a required
     * field's error.
     */
    fun setValue(value: String) {
        this.value = value
    }

    fun setHint(hint: String) {
        findViewById<AppCompatEditText>(R.id.value_et).hint = hint
    }

    fun setError(error: String) {
        this.error = error
    }

    /**
     * Shows whatever setError last stored; nothing here checks whether the field is required or
     * empty.
     */
    fun showError() {
        findViewById<AppCompatEditText>(R.id.value_et).setBackgroundResource(
            R.drawable.component_edittext_border_error
        ) // Set the error border
        findViewById<AppCompatTextView>(R.id.error_tv).text = error
    }

    /**
     * Undoes both visible parts of showError: it empties the message and restores the normal
     * border.
     */
    fun clearError() {
        findViewById<AppCompatTextView>(R.id.error_tv).text = ""
        findViewById<AppCompatEditText>(R.id.value_et).setBackgroundResource(
            R.drawable.component_edittext_border_normal
        ) // Reset to normal border
    }

    /**
     * Replaces any earlier callback; both click handlers read the field at tap time, so this can
     * be called after inflation.
     */
    fun setOnIconClickedListener(onIconClickedListener: () -> Unit) {
        this.onIconClickedListener = onIconClickedListener
    }
}
