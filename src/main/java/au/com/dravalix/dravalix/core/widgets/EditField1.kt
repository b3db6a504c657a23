/*
 * Builds a vertical labelled text field by inflating component_editfield1 into itself, then
 * applies XML attributes and wires listeners to the inner value_et editor in the constructor. An
 * error message is stored by setError and only drawn by showError, which also swaps the editor
 * border; clearError blanks the text and restores the normal border. For a required field, losing
 * focus with empty text shows the stored error, and any later non-empty edit clears it. Callers
 * read and write the title and text through either the get/set methods or the matching properties,
 * and register text and editor-action callbacks through the setters.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show

class EditField1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Callbacks stay null until set; each event checks for null first, so an unset callback is
     * simply skipped.
     */
    private var onTextChangedListener: ((String) -> Unit)? = null
    private var onEditorActionListener: ((Int) -> Unit)? = null
    /**
     * Called with the new focus state before the required-field check runs on focus loss.
     */
    private var onFocusChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Message drawn by showError(); null until setError or the error attribute supplies one, in
     * which case showError sets the error view's text to null.
     */
    private var error: String? = null

    init {
        val linearLayout =
            LayoutInflater.from(context).inflate(R.layout.component_editfield1, this, true)
        orientation = VERTICAL
        // All attribute handling and every listener below run only when attrs is non-null, as when
        // inflated from XML; an instance built in code with attrs null gets no text watcher, focus
        // listener or editor-action listener.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.ComponentEditField1, 0, 0)
            // Attribute indices within R.styleable.ComponentEditField1
            val title = typedArray.getString(10)
            val value = typedArray.getString(11)
            val hint = typedArray.getString(8)
            val error = typedArray.getString(4)
            val isRequired = typedArray.getBoolean(9, false)
            val inputType = typedArray.getInt(0, 0)
            val imeOptions =
                typedArray.getInt(1, 0)
            val drawable =
                typedArray.getDrawable(3)
            // A missing title attribute sets the label text to null, which a TextView shows as
            // empty.
            linearLayout.findViewById<AppCompatTextView>(R.id.field_name).text = title
            if (!value.isNullOrEmpty()) {
                linearLayout.findViewById<AppCompatEditText>(R.id.value_et)
                    .setText(value)
            }
            if (!hint.isNullOrEmpty()) {
                setHint(hint)
            }
            // Only stores the message; nothing appears until showError runs.
            if (!error.isNullOrEmpty()) {
                setError(error)
            }
            if (drawable != null) {
                linearLayout.findViewById<AppCompatEditText>(R.id.value_et)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
            // Zero is treated as not set, so the layout's own inputType (and imeOptions below) are
            // kept.
            if (inputType != 0) {
                linearLayout.findViewById<AppCompatEditText>(R.id.value_et).inputType =
                    inputType
            }
            if (imeOptions != 0) {
                linearLayout.findViewById<AppCompatEditText>(R.id.value_et).imeOptions =
                    imeOptions
            }
            if (isRequired) {
                linearLayout.findViewById<AppCompatTextView>(R.id.aster_tv).show()
            } else {
                linearLayout.findViewById<AppCompatTextView>(R.id.aster_tv).remove()
            }
            linearLayout.findViewById<AppCompatEditText>(R.id.value_et)
                .addTextChangedListener(object :
                    TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    // The watcher is added after the initial setText above, so the XML value is
                    // not reported, but later setValue calls and typing are.
                    override fun afterTextChanged(p0: Editable?) {
                        onTextChangedListener?.invoke(p0.toString())
                        // For a required field any non-empty text clears the error; a null
                        // Editable also passes, since null != true.
                        if (isRequired && p0?.isEmpty() != true) {
                            clearError()
                        }
                    }

                })
            linearLayout.findViewById<AppCompatEditText>(R.id.value_et).setOnFocusChangeListener { _, b ->
                onFocusChangeListener?.invoke(b)
                // Shows the stored error when a required field loses focus (b false) while empty,
                // for example when leaving a blank required field whose error attribute was set.
                if ((isRequired && !b) && getValue().isEmpty()) {
                    showError()
                }
            }
            linearLayout.findViewById<AppCompatEditText>(R.id.value_et)
                .setOnEditorActionListener { _, actionId, _ ->
                    if (onEditorActionListener != null) {
                        val imm =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            linearLayout.findViewById<AppCompatEditText>(R.id.value_et).windowToken,
                            0
                        )
                        onEditorActionListener?.invoke(actionId)
                        true
                    } else {
                        false
                    }
                }
            // Recycled only after all reads; the listeners above capture isRequired as a local
            // value, not the TypedArray.
            typedArray.recycle()
        }
    }

    fun setTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.field_name).text = title
    }

    fun getTitle(): String {
        return findViewById<AppCompatTextView>(R.id.field_name).text.toString()
    }

    /**
     * The same title as getTitle/setTitle, as a property: callers use both forms.
     */
    var title: String
        /**
         * JvmName is needed because the property's default accessors would have the same JVM
         * signatures as getTitle()/setTitle(), which would not compile.
         */
        @JvmName("getTitleProperty") get() = getTitle()
        @JvmName("setTitleProperty") set(value) = setTitle(value)

    fun setValue(value: String) {
        findViewById<AppCompatEditText>(R.id.value_et).setText(value)
    }

    fun getValue(): String {
        return findViewById<AppCompatEditText>(R.id.value_et).text.toString()
    }

    /**
     * The same text as getValue/setValue, as a property: callers use both forms.
     */
    var value: String
        /**
         * Renamed for the same JVM signature clash as the title property.
         */
        @JvmName("getValueProperty") get() = getValue()
        @JvmName("setValueProperty") set(value) = setValue(value)

    fun setHint(hint: String) {
        findViewById<AppCompatEditText>(R.id.value_et).hint = hint
    }

    fun setError(error: String) {
        this.error = error
    }

    /**
     * Uses the stored error; if none was set, the error view gets null text but the error border
     * still appears.
     */
    fun showError() {
        findViewById<AppCompatTextView>(R.id.error_tv).text = error
        findViewById<AppCompatEditText>(R.id.value_et).setBackgroundResource(R.drawable.component_edittext_border_error)
    }

    /**
     * Shows the given text without changing the stored error, so a later showError() goes back to
     * the stored message.
     */
    fun showError(string: String?) {
        findViewById<AppCompatTextView>(R.id.error_tv).text = string
        findViewById<AppCompatEditText>(R.id.value_et).setBackgroundResource(R.drawable.component_edittext_border_error)
    }

    /**
     * The stored error is kept, so the next showError() shows it again.
     */
    fun clearError() {
        findViewById<AppCompatTextView>(R.id.error_tv).text = ""
        findViewById<AppCompatEditText>(R.id.value_et).setBackgroundResource(R.drawable.component_edittext_border_normal)
    }

    fun setOnTextChangedListener(onTextChangedListener: (String) -> Unit) {
        this.onTextChangedListener = onTextChangedListener
    }

    fun setOnEditorActionListener(onEditorActionListener: (Int) -> Unit) {
        this.onEditorActionListener = onEditorActionListener
    }
}
