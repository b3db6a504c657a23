/*
 * Builds a vertical labelled auto-complete field by inflating component_editfield_auto_complete,
 * applying XML attributes and wiring listeners to the inner value_et view in the constructor.
 * setData later attaches an ArrayAdapter of strings, and tapping a suggestion passes that string
 * to the IOnItemSelectedListener. Errors follow a store-then-show pattern: setError keeps the
 * message, showError puts it on error_tv, shows that view and the error border, and clearError
 * empties and removes it and restores the normal border. Any edit clears the error, while losing
 * focus on an empty required field shows it again.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show

class EditFieldAutoComplete @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var onTextChangedListener: ((String) -> Unit)? = null
    private var onEditorActionListener: ((Int) -> Unit)? = null
    private var onFocusChangeListener: ((Boolean) -> Unit)? = null
    private var error: String? = null
    /**
     * Last list passed to setData.
     */
    private var dropdownItems: List<String>? = null
    private var onItemSelectedListener: IOnItemSelectedListener? = null
    /**
     * Read from attribute index 5 (default true) and consulted only by setData; stays true when
     * attrs is null.
     */
    private var isEditable: Boolean = true

    init {
        val linearLayout =
            LayoutInflater.from(context)
                .inflate(R.layout.component_editfield_auto_complete, this, true)
        orientation = VERTICAL
        // Everything below, including the listeners and the dropdown background, is applied only
        // when attrs is non-null.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.component_edit_field_auto_complete, 0, 0)
            // Attribute indices within R.styleable.component_edit_field_auto_complete
            val title = typedArray.getString(7)
            val value = typedArray.getString(8)
            val hint = typedArray.getString(4)
            val error = typedArray.getString(2)
            val isRequired = typedArray.getBoolean(6, false)
            val inputType = typedArray.getInt(0, 0)
            val imeOptions =
                typedArray.getInt(1, 0)
            isEditable = typedArray.getBoolean(5, true)
            linearLayout.findViewById<AppCompatTextView>(R.id.field_name).text = title
            if (!value.isNullOrEmpty()) {
                linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et)
                    .setText(value)
            }
            if (!hint.isNullOrEmpty()) {
                setHint(hint)
            }
            if (!error.isNullOrEmpty()) {
                // Stored only; shown later by showError.
                setError(error)
            }
            // Zero counts as not set, keeping the layout's own inputType and imeOptions.
            if (inputType != 0) {
                linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).inputType =
                    inputType
            }
            if (imeOptions != 0) {
                linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).imeOptions =
                    imeOptions
            }
            linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et)
                .addTextChangedListener(object :
                    TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    // Runs on every change, so any keystroke, setText or suggestion pick hides an
                    // error before afterTextChanged runs.
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        clearError()
                    }

                    override fun afterTextChanged(p0: Editable?) {
                        // Added after the initial setText, so the XML value is not reported; later
                        // setValue calls, typing and suggestion picks are.
                        onTextChangedListener?.invoke(p0.toString())
                        // onTextChanged has already cleared the error for every change, so this
                        // second call only repeats the same view updates.
                        if (isRequired && p0?.isEmpty() != true) {
                            clearError()
                        }
                    }

                })
            linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setOnFocusChangeListener { _, b ->
                onFocusChangeListener?.invoke(b)
                // Losing focus (b false) on an empty required field shows the stored error; the
                // next edit clears it through onTextChanged.
                if ((isRequired && !b) && getValue().isEmpty()) {
                    showError()
                }
            }
            linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et)
                .setOnEditorActionListener { _, actionId, _ ->
                    if (onEditorActionListener != null) {
                        val imm =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).windowToken,
                            0
                        )
                        onEditorActionListener?.invoke(actionId)
                        true
                    } else {
                        false
                    }
                }
            linearLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setDropDownBackgroundResource(R.drawable.bg_auto_complete_dropdown)

            // Recycled after all reads; the listeners capture isRequired as a local value.
            typedArray.recycle()
        }
    }

    fun setValue(value: String) {
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setText(value)
    }

    fun getValue(): String {
        return findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).text.toString()
    }

    fun setHint(hint: String) {
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).hint = hint
    }

    fun setError(error: String) {
        this.error = error
    }

    /**
     * If no error was stored, error_tv is shown with null text, which reads as empty.
     */
    fun showError() {
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setBackgroundResource(R.drawable.component_edittext_border_error)
        findViewById<AppCompatTextView>(R.id.error_tv).text = error
        findViewById<AppCompatTextView>(R.id.error_tv).show()
    }

    fun clearError() {
        findViewById<AppCompatTextView>(R.id.error_tv).text = ""
        findViewById<AppCompatTextView>(R.id.error_tv).remove()
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setBackgroundResource(R.drawable.component_edittext_border_normal)
    }

    /**
     * Each call builds a new adapter over the given list and replaces any earlier adapter and
     * item-click listener.
     */
    fun setData(dropdownItems: List<String>) {
        this.dropdownItems = dropdownItems

        val adapter =
            ArrayAdapter(
                context,
                R.layout.autocomplete_dropdown,
                R.id.spinner_label,
                dropdownItems
            )

        // ArrayAdapter's filter with a null constraint keeps every item, so a non-editable field
        // filters once to the full list; the filtering runs asynchronously.
        if (isEditable.not()) {
            adapter.filter.filter(null)
        }

        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setAdapter(adapter)

        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                val item = adapter.getItem(i) ?: ""
                onItemSelectedListener?.onItemSelected(item)
            }
    }

    /**
     * Replaces any earlier listener; it is read at tap time, so it can be set before or after
     * setData.
     */
    fun setOnItemSelectedLister(onItemSelectedListener: IOnItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    /**
     * Receives the string of a tapped suggestion.
     */
    interface IOnItemSelectedListener {
        fun onItemSelected(selected: String)
    }
}
