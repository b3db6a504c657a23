/*
 * Read-only text field that opens a hidden spinner when tapped and copies the chosen item's text
 * into the field. setData installs the adapter and the selection handler, so it must run before
 * the first tap. Selections are written only after a tap has set isClickPerformed, which keeps
 * selection events that come before any tap out of the field. Required fields show the stored
 * error when they lose focus while empty.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.component_dropdown1.view.*

class DropdownField1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    private var error: String? = null
    private var onFocusChangeListener: ((Boolean) -> Unit)? = null
    private var onItemSelectedListener: ((Int) -> Unit)? = null
    lateinit var items: List<String>
        private set
    // Never reset in this class, so after the first tap every later selection event, including
    // ones made in code, updates the text and notifies the listener.
    private var isClickPerformed = false

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        inflater.inflate(R.layout.component_dropdown1, this, true)
        orientation = VERTICAL
        // The focus and click handlers are attached only here, so without XML attributes a tap
        // never opens the spinner.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.component_dropdown_field_1, 0,
                0
            )
            val name = array.getString(7)
            val value = array.getString(8)
            val hint = array.getString(5)
            val error = array.getString(2)
            val isRequired =
                array.getBoolean(6, false)
            val drawable = array.getDrawable(1)

            field_name.text = name
            if (!value.isNullOrEmpty()) value_et.setText(value)
            if (!hint.isNullOrEmpty()) setHint(hint)
            if (!error.isNullOrEmpty()) setError(error)
            if (drawable != null) value_et.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
            // A null keyListener stops typed input, so the text comes only from the spinner or
            // from setValue.
            value_et.keyListener = null
            value_et.setOnFocusChangeListener { _, hasFocusValue ->
                onFocusChangeListener?.invoke(hasFocusValue)
                // Nothing in this class clears the error when an item is picked; callers must use
                // clearError().
                if (isRequired && !hasFocusValue && getValue().isEmpty()) showError()
            }
            value_et.setOnClickListener {
                Log.d(TAG,"dropdown clicked!")
                isClickPerformed = true
                spinner.performClick()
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

    fun setError(error: String) {
        this.error = error
    }

    fun showError() {
        error_tv.text = error
        value_et.setBackgroundResource(R.drawable.component_edittext_border_error)
    }

    fun setData(items: List<String>) {
        // Each call replaces the adapter and the handler. The handler captures this call's items
        // list, so positions index into the latest list passed.
        spinner.adapter = SpinnerAdapter(context, items)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapter: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // Drops selection events that arrive before the user has tapped the field.
                if (isClickPerformed) {
                    value_et.setText(items[pos])
                    onItemSelectedListener?.invoke(pos)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    fun setOnItemSelectedListener(onItemSelectedListener: (Int) -> Unit) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    // Empties the text but leaves isClickPerformed and the error display as they are.
    fun clearSelection() {
        value_et.setText("")
        spinner.setSelection(-1)
    }

    fun clearError() {
        error_tv.text = ""
        value_et.setBackgroundResource(R.drawable.component_edittext_border_normal)
    }

    companion object {
        private const val TAG = "MINE"
    }
}
