/*
 * Compound input view that inflates a layout holding an edit field, a placeholder label and a
 * trailing append label. It keeps their visibility and the container background in step with
 * focus, text and error state. The constructor reads two styled string attributes, then wires
 * click, focus and text listeners that feed onFocusChanged and a TextWatcher. Callers read and
 * write the text through getValue/setValue or the value property, and switch styling with
 * showError/clearError. The two callback setters can be called at any time, because each listener
 * checks its callback for null when it fires.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import kotlinx.android.synthetic.main.component_edittext_append.view.*

class EditTextAppend @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyle, defStyleRes) {

    // Invoked at the end of every onFocusChanged with the new focus state, whether the change came
    // from the edit field or from this container.
    private var onFocusChangedCallback: ((Boolean) -> Unit)? = null

    // Receives the full text after each edit, including programmatic edits made by setValue and
    // clear.
    private var onTextChangedCallback: ((String) -> Unit)? = null

    private var isInputEnabled: Boolean = true

    companion object {
        private const val TAG = "MINE"
    }

    init {
        // Attaching to this (true) makes the synthetic view references below resolve against the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.component_edittext_append, this, true)

        // All attribute reading and listener wiring below runs only when attrs is non-null.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.component_edittext_append, 0, 0
            )

            // Indexes follow the styleable's attribute order: index 0 goes to the append label and
            // index 1 becomes the initial field text.
            val append = typedArray.getString(0)
            val hintValue = typedArray.getString(1)

            input_et.setText(hintValue)
            append_tv.setText(append)
            append_tv.remove()
            // The initial text sets the starting look: non-empty text shows the append label with
            // the pressed background, and empty text shows the placeholder with the normal
            // background.
            if (input_et.text.toString().isNotEmpty()) {
                other_tv.hide()
                append_tv.show()
                parent_view.setBackgroundResource(R.drawable.shape_other_pressed)
            } else {
                other_tv.show()
                append_tv.remove()
                parent_view.setBackgroundResource(R.drawable.shape_other_normal)
            }
            if (isInputEnabled) {
                other_tv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.darkGray
                    )
                )
            } else {
                other_tv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.lightGray
                    )
                )
            }


            // Clearing focus first makes requestFocus produce a fresh focus change even when the
            // field already has focus, so onFocusChanged(true) runs again and the keyboard is
            // requested again.
            setOnClickListener {
                if (input_et.hasFocus()) {
                    input_et.clearFocus()
                }
                input_et.requestFocus()
            }

            other_tv.setOnClickListener {
                Log.d("MINE", "im in")
                if (input_et.hasFocus()) {
                    input_et.clearFocus()
                }
                input_et.requestFocus()
            }

            input_et.setOnFocusChangeListener { _, hasFocus ->
                onFocusChanged(hasFocus)
            }

            // Container focus goes through the same handler, so the focus callback can fire from
            // either view.
            setOnFocusChangeListener { _, hasFocus ->
                onFocusChanged(hasFocus)
            }

            input_et.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // This only toggles the append label; the placeholder and the background are
                    // left to the focus handler.
                    if (input_et.text.toString().isNotEmpty()) {
                        append_tv.show()
                    } else {
                        append_tv.remove()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    onTextChangedCallback?.invoke(s.toString())
                }
            })

            typedArray.recycle()
        }
    }

    // Gaining focus always hides the placeholder and sets the pressed background. Losing focus
    // restores the placeholder only when the text is empty, so a filled field keeps the pressed
    // look.
    private fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            other_tv.hide()
            parent_view.setBackgroundResource(R.drawable.shape_other_pressed)

            // Posted so that the keyboard request runs after the current focus change has been
            // applied to the field.
            input_et.post {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(input_et, InputMethodManager.SHOW_IMPLICIT)
            }
        } else if (input_et.text.toString().isEmpty()) {
            other_tv.show()
            parent_view.setBackgroundResource(R.drawable.shape_other_normal)
        }
        onFocusChangedCallback?.invoke(hasFocus)
    }

    fun clear() {
        // This triggers the TextWatcher, which removes the append label and passes an empty string
        // to the text callback; clearFocus can then also fire onFocusChanged(false).
        input_et.setText("")
        other_tv.show()
        parent_view.setBackgroundResource(R.drawable.shape_other_normal)
        input_et.clearFocus()
    }

    fun setOnFocusChangedCallback(onFocusChangedCallback: (Boolean) -> Unit) {
        this.onFocusChangedCallback = onFocusChangedCallback
    }

    fun setOnTextChangedCallback(onTextChangedCallback: (String) -> Unit) {
        this.onTextChangedCallback = onTextChangedCallback
    }

    fun setTextAppend(text: String) {
        append_tv.setText(text)
    }

    // An empty value changes no styling, so an earlier filled look stays until focus is lost with
    // empty text or clear is called.
    fun setValue(value: String) {
        input_et.setText(value)
        if (input_et.text.toString().isNotEmpty()) {
            other_tv.hide()
            append_tv.show()
            parent_view.setBackgroundResource(R.drawable.shape_other_pressed)
        }
    }

    fun showError() {
        parent_view.setBackgroundResource(R.drawable.shape_checkbox_error)
    }

    // Restores the normal look only when the field is empty and unfocused; otherwise it sets the
    // pressed background, which matches what onFocusChanged would show.
    fun clearError() {
        if (input_et.text.toString().isEmpty() && !input_et.hasFocus()) {
            other_tv.show()
            parent_view.setBackgroundResource(R.drawable.shape_other_normal)
        } else {
            parent_view.setBackgroundResource(R.drawable.shape_other_pressed)
        }
    }

    fun isInputEnabled(isInputEnabled: Boolean) {
        this.isInputEnabled = isInputEnabled
        if (isInputEnabled) {
            other_tv.setTextColor(ContextCompat.getColor(context, R.color.darkGray))
            input_et.isEnabled = true
        } else {
            other_tv.setTextColor(ContextCompat.getColor(context, R.color.lightestGray))
            input_et.isEnabled = false
        }
    }

    fun getValue(): String {
        return input_et.text.toString()
    }

    /**
     * The same text as getValue/setValue, as a property: callers use both forms.
     */
    var value: String
        // JvmName renames the accessors because their default JVM names, getValue and
        // setValue(String), would clash with the functions above.
        @JvmName("getValueProperty") get() = getValue()
        @JvmName("setValueProperty") set(value) = setValue(value)
}
