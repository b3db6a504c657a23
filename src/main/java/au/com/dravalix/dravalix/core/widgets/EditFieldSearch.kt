/*
 * Builds a labelled autocomplete input from the component_editfield_search layout and sets it up
 * from XML attributes: title, starting text, hint, stored error, input type, IME options and an
 * editable flag. Required-field handling works as in the picker field: leaving the field empty
 * shows the stored error and an error border, and typing text clears them. setData installs an
 * ArrayAdapter of strings as the suggestion source, along with a click handler that forwards the
 * chosen string to the IOnItemSelectedListener registered through setOnItemSelectedLister. Title
 * and value are available both as properties and as get/set functions.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

class EditFieldSearch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {
    /**
     * Message set by setError and displayed by showError; null until one is supplied.
     */
    private var error: String? = null
    /**
     * Holds the list most recently passed to setData.
     */
    private var dropdownItems: List<String>? = null

    private var onTextChangedListener: ((String) -> Unit)? = null
    private var onFocusChangeListener: ((Boolean) -> Unit)? = null
    private var onEditorActionListener: ((Int) -> Unit)? = null
    /**
     * Read from XML in init with a default of true, then checked by setData; a view built in code
     * keeps true.
     */
    private var isEditable : Boolean = true


    init {
        LayoutInflater.from(context).inflate(R.layout.component_editfield_search, this, true)
        orientation = VERTICAL

        attrs?.let {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                it, R.styleable.component_edit_field_search, 0, 0
            )
            val titleTxt = typedArray.getString(R.styleable.component_edit_field_search_title_text)
            val valueTxt = typedArray.getString(R.styleable.component_edit_field_search_value_text)
            val hintTxt = typedArray.getString(R.styleable.component_edit_field_search_hint_text)
            val errorTxt =
                typedArray.getString(R.styleable.component_edit_field_search_component_error_text)
            val isRequired =
                typedArray.getBoolean(R.styleable.component_edit_field_search_isRequired, false)
            val inputType =
                typedArray.getInt(R.styleable.component_edit_field_search_inputType, 0)
            val imeOptions =
                typedArray.getInt(R.styleable.component_edit_field_search_imeOptions, 0)
            // Unlike in the picker, this flag does not change the input type; it only affects how
            // setData prepares the adapter.
            isEditable =
                typedArray.getBoolean(R.styleable.component_edit_field_search_field_editable, true)
            findViewById<AppCompatTextView>(R.id.field_name).text = titleTxt

            if (!valueTxt.isNullOrEmpty()) {
                findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setText(valueTxt)
            }
            if (!hintTxt.isNullOrEmpty()) {
                setHint(hintTxt)
            }
            if (!errorTxt.isNullOrEmpty()) {
                setError(errorTxt)
            }
            // Zero means the attribute was absent, so the layout's input type and IME options stay
            // in place.
            if (inputType != 0) {
                findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).inputType = inputType
            }
            if (imeOptions != 0) {
                findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).imeOptions = imeOptions
            }

            findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                }

                // Passes every edit outward, then clears a required field's error once text is
                // present; a null Editable also counts as non-empty, because the comparison is
                // against true.
                override fun afterTextChanged(editable: Editable?) {
                    onTextChangedListener?.invoke(editable.toString())
                    if (isRequired && editable?.isEmpty() != true) {
                        clearError()
                    }
                }
            })

            findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).onFocusChangeListener =
                OnFocusChangeListener { _, hasFocus ->
                    onFocusChangeListener?.invoke(hasFocus)
                    // Emptiness is checked through value at the moment focus leaves, so picking a
                    // dropdown entry before leaving avoids the error.
                    if (isRequired && !hasFocus && value.isEmpty()) {
                        showError()
                    }
                }

            // Consumes the action and hides the keyboard only when a callback is set; otherwise it
            // returns false for default handling.
            findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setOnEditorActionListener { _, actionId, _ ->
                if (onEditorActionListener != null) {
                    val imm =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).windowToken, 0
                    )
                    onEditorActionListener?.invoke(actionId)
                    return@setOnEditorActionListener true
                }
                false
            }

            // Styles the suggestion popup once here, before setData supplies any adapter.
            findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setDropDownBackgroundResource(
                R.drawable.bg_auto_complete_dropdown
            )

            typedArray.recycle()
        }
    }

    /**
     * The JvmName renames avoid a JVM signature clash with the explicit getValue and setValue
     * functions.
     */
    var value: String
        @JvmName("getValueProperty") get() = findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).text.toString()
        @JvmName("setValueProperty") set(value) = findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setText(value)

    /**
     * The same text as the value property, as functions: callers use both forms.
     */
    fun getValue(): String = value

    fun setValue(value: String) {
        this.value = value
    }

    /**
     * Reads and writes the field_name text directly, so it returns whatever init or the last
     * setTitle put there, or an empty string if the title attribute was absent.
     */
    var title: String
        @JvmName("getTitleProperty") get() = findViewById<AppCompatTextView>(R.id.field_name).text.toString()
        @JvmName("setTitleProperty") set(title) {
            findViewById<AppCompatTextView>(R.id.field_name).text = title
        }

    /**
     * The same title as the title property, as functions: callers use both forms.
     */
    fun getTitle(): String = title

    fun setTitle(title: String) {
        this.title = title
    }

    fun setHint(hint: String) {
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).hint = hint
    }

    fun setError(error: String) {
        this.error = error
    }

    fun showError() {
        findViewById<AppCompatTextView>(R.id.error_tv).text = error
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setBackgroundResource(
            R.drawable.component_edittext_border_error
        )
    }

    fun clearError() {
        findViewById<AppCompatTextView>(R.id.error_tv).text = ""
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setBackgroundResource(
            R.drawable.component_edittext_border_normal
        )
    }


    /**
     * Each call builds a new adapter and click handler, replacing earlier ones. Example: after
     * setData(listOf("Perth", "Darwin")) with "Dar" typed, the filtered list holds only Darwin,
     * and position 0 resolves to "Darwin" because getItem reads the adapter's current filtered
     * list.
     */
    fun setData(dropdownItems: List<String>){
        this.dropdownItems = dropdownItems
        val dropdownAdapter = ArrayAdapter(context,
            R.layout.autocomplete_dropdown, R.id.spinner_label,dropdownItems)

        // For a non-editable field, filtering with a null constraint keeps the adapter's full list
        // instead of narrowing it by any text.
        if(!isEditable){
            dropdownAdapter.filter.filter(null)
        }

        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setAdapter(dropdownAdapter)
        // The listener is read at click time, so registering it before or after setData both work;
        // a null item is passed on as an empty string.
        findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setOnItemClickListener { parent, view, position, id ->
            val selectedItem = dropdownAdapter.getItem(position) ?: ""
            onItemSelectedListener?.onItemSelected(selectedItem)
        }
    }

    /**
     * Stores the callback used by setData's item-click handler; a later call replaces it.
     */
    fun setOnItemSelectedLister(onItemSelectedListener: IOnItemSelectedListener){
        this.onItemSelectedListener = onItemSelectedListener
    }

    interface IOnItemSelectedListener {
        fun onItemSelected(selected: String)
    }
    /**
     * Its null initializer runs after the init block in declaration order; init never sets it, so
     * it stays null until setOnItemSelectedLister is called.
     */
    private var onItemSelectedListener: IOnItemSelectedListener? = null
}
