/*
 * Builds a bank multi-factor sign-in screen from field descriptions that the view model publishes,
 * then passes the user's entries back to that view model. The view model is built from the intent
 * extras that launch writes. Each state it emits first switches the button progress and loading
 * dialog, then either adds fields, shows a toast, marks field errors or opens bank account
 * selection. Every text, password, selection and captcha input is added to inputContainer in
 * creation order. The answers sent on continue and the error list are both matched to fields by
 * that order.
 */
package au.com.dravalix.dravalix.ui.onedebt.bankmfa

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.getPx
import au.com.dravalix.dravalix.core.extension.addTopMargin
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.limitLength
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse
import au.com.dravalix.dravalix.core.model.bank.mfa.MfaField
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount.SelectBankAccountActivityV2
import com.google.android.material.textfield.TextInputLayout

/**
 * Only the btn_next click is handled; this activity registers itself as that button's listener in
 * setupUi.
 */
class BankMFAActivityV2 : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: BankMFAViewModelV2
    /**
     * Fields go in this list in the order they are added to the screen, and image and plain-text
     * fields are never added. The position in this list is the only link between a field, its
     * answer in onClick and its error in handleErrorFields.
     */
    private val inputContainer = arrayListOf<TextInputLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_mfa_v2)

        setupViewModel()
        setupUi()
    }

    private fun setupUi() {
        findViewById<ButtonAsync>(R.id.btn_next).setOnClickListener(this)
    }

    private fun setupViewModel() {
        // The extra keys must match the companion constants that launch writes with. A missing
        // update flag reads as false.
        viewModel = ViewModelProvider(
            this,
            BankMFAVMFactoryV2(
                intent.getParcelableExtra(EXTRA_APPLICATION_FORM),
                intent.getParcelableExtra(EXTRA_BANK_DATA),
                intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false),
                intent.getStringExtra(EXTRA_SLUG)
            )
        )[BankMFAViewModelV2::class.java]

        viewModel.bankMFAState.observe(this) {
            renderUiState(it)
        }
    }

    private fun handleLoadingState(uiState: BankMFAState) {
        // Only Loading starts the spinner and dialog. Every other state stops them before
        // renderUiState acts on it, including states that fall to its else branch.
        if (uiState == BankMFAState.Loading) {
            findViewById<ButtonAsync>(R.id.btn_next).startProgress()
            dialog.startLoadingDialog()
        } else {
            findViewById<ButtonAsync>(R.id.btn_next).stopProgress()
            dialog.dismissDialog()
        }
    }

    private fun renderUiState(uiState: BankMFAState) {
        handleLoadingState(uiState)
        when (uiState) {
            is BankMFAState.ShowFields -> {
                // A null or blank title leaves the toolbar title as it is.
                uiState.screenTitle?.ifBlank { null }?.let { findViewById<Toolbar>(R.id.toolbar).setTitle(it) }
                // Fields are appended to llFieldContainer and inputContainer without clearing
                // either one first.
                handleFieldList(uiState.fieldList)
            }
            is BankMFAState.Error -> showQuickToast(uiState.error)
            is BankMFAState.InvalidFields -> handleErrorFields(uiState.errorList)
            is BankMFAState.LaunchSelectAccount -> SelectBankAccountActivityV2.launch(
                this, uiState.applicationForm, uiState.updateCreditLimit
            )
            else -> Unit
        }
    }

    private fun handleFieldList(fieldList: List<MfaField>) {
        fieldList.forEach {
            // A type that matches none of the listed cases adds nothing to the screen.
            when (MFAFieldType.getByText(it.type)) {
                MFAFieldType.INPUT -> addInputField(it)
                MFAFieldType.PASSWORD -> addInputField(it, true)
                MFAFieldType.HEADER -> addTextField(it, largerText = true)
                MFAFieldType.INSTRUCTIONS -> addTextField(it, hasMargin = true)
                MFAFieldType.IMAGE -> addImageField(it)
                MFAFieldType.CAPTCHA -> addCaptchaField(it)
                MFAFieldType.OPTIONS -> addSelectionField(it)
                // When the sub-elements are password fields, the SET becomes one password input
                // whose length is capped at the number of sub-elements: four sub-elements allow at
                // most four characters. Otherwise each sub-element is shown as plain text with no
                // top margin.
                MFAFieldType.SET -> if (it.isSubElementsPasswordField()) {
                    addInputField(it, true)
                } else {
                    it.subElements.forEach { element -> addTextField(element, hasMargin = false) }
                }
                else -> Unit
            }
        }
    }

    private fun addImageField(mfaField: MfaField) = (inflateLayout(R.layout.layout_mfa_image) as AppCompatImageView).apply {
        this@BankMFAActivityV2.findViewById<LinearLayout>(R.id.llFieldContainer).addView(this)
        // Width and height are non-null asserted, so an image field that lacks either one throws
        // here.
        layoutParams = LinearLayout.LayoutParams(getPx(mfaField.width!!), getPx(mfaField.height!!))
        addTopMargin(context.resources.getDimension(R.dimen.dim_10dp).toInt())
        setImageBitmap(mfaField.src.parseImageToBitmap())
    }

    private fun addInputField(mfaField: MfaField, isPassword: Boolean = false) = (inflateLayout(R.layout.layout_input_field) as TextInputLayout).apply {
        this@BankMFAActivityV2.findViewById<LinearLayout>(R.id.llFieldContainer).addView(this)
        addTopMargin(context.resources.getDimension(R.dimen.dim_10dp).toInt())
        hint = mfaField.text
        inputContainer.add(this)
        if (isPassword) editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Only SET fields reach this with password sub-elements, which keeps the length cap in
        // step with the branch in handleFieldList.
        if (mfaField.isSubElementsPasswordField()) editText?.limitLength(mfaField.subElements.size)
    }

    private fun addSelectionField(mfaField: MfaField) {
        // A field with no values adds nothing and contributes no answer, so it takes no position
        // in inputContainer.
        if (mfaField.values == null) return
        (inflateLayout(R.layout.layout_selection_field) as TextInputLayout).apply {
            this@BankMFAActivityV2.findViewById<LinearLayout>(R.id.llFieldContainer).addView(this)
            addTopMargin(context.resources.getDimension(R.dimen.dim_10dp).toInt())
            inputContainer.add(this)
            val autoCompleteTextView: AppCompatAutoCompleteTextView = findViewById(R.id.actSelectionField)
            // The options follow the iteration order of the values map. An empty map makes
            // dataList.first() throw below.
            val dataList = ArrayList(mfaField.values!!.values)
            autoCompleteTextView.setAdapter(
                ArrayAdapter(this@BankMFAActivityV2, R.layout.item_dropdown, dataList)
            )
            // Clearing the movement method and touch listener, then opening the list on click,
            // makes the field act as a picker rather than a text box.
            autoCompleteTextView.movementMethod = null
            autoCompleteTextView.setOnTouchListener(null)
            autoCompleteTextView.setOnClickListener {
                autoCompleteTextView.showDropDown()
            }
            // The first option is preselected, and passing false keeps it from filtering the list,
            // so an untouched field still sends that option.
            autoCompleteTextView.setText(dataList.first(), false)
        }
    }

    private fun addTextField(
        mfaField: MfaField,
        largerText: Boolean = false,
        hasMargin: Boolean = true
    ) = (inflateLayout(R.layout.layout_mfa_text) as AppCompatTextView).apply {
        text = mfaField.text
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
        if (largerText) setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_16sp))
        this@BankMFAActivityV2.findViewById<LinearLayout>(R.id.llFieldContainer).addView(this)
        if (hasMargin) addTopMargin(context.resources.getDimension(R.dimen.dim_10dp).toInt())
    }

    private fun addCaptchaField(mfaField: MfaField) = (inflateLayout(R.layout.layout_mfa_captcha) as LinearLayout).apply {
        this@BankMFAActivityV2.findViewById<LinearLayout>(R.id.llFieldContainer).addView(this)
        findViewById<AppCompatImageView>(R.id.ivCaptcha).apply {
            layoutParams = LinearLayout.LayoutParams(getPx(mfaField.width!!), getPx(mfaField.height!!))
            setImageBitmap(mfaField.src.parseImageToBitmap())
        }
        findViewById<TextInputLayout>(R.id.tilInputField).apply {
            hint = mfaField.text
            // Only the captcha's text input is tracked; the captcha image has no position in
            // inputContainer.
            inputContainer.add(this)
        }
    }

    private fun String?.parseImageToBitmap(): Bitmap? {
        if (this == null) return null
        // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" becomes
        // "AAAA". With no comma, indexOf gives -1 and substring(0) keeps the whole string.
        val commaIndex = indexOf(",")
        val encodedImage = substring(commaIndex + 1)
        // Text that is not valid Base64 makes decode throw. Bytes that are not an image make
        // decodeByteArray return null, which leaves the view blank.
        val decodedString: ByteArray = Base64.decode(encodedImage, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(
            decodedString, 0, decodedString.size
        )
    }

    /**
     * Entry i goes to the i-th tracked input, and null entries are passed on as they are. A list
     * longer than inputContainer throws at the first index past its end.
     */
    private fun handleErrorFields(errorList: List<Int?>) = errorList.forEachIndexed { index, i ->
        inputContainer[index].setFieldError(this, i)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_next -> {
                hideKeyboard()
                // The answers follow inputContainer order, so the view model must read them in the
                // same order it sent the fields.
                viewModel.onContinue(
                    inputContainer.map {
                        // When editText is null, the first child is assumed to be the selection's
                        // auto-complete view; any other child type would throw on the cast.
                        it.editText?.text?.toString()
                            ?: (it.getChildAt(0) as AppCompatAutoCompleteTextView).text.toString() // selection field
                    }
                )
            }
        }
    }

    companion object {

        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_BANK_DATA = "extra_bank_data"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
        private const val EXTRA_SLUG = "extra_slug"

        fun launch(
            activity: Activity,
            applicationForm: LoanApplicationForm,
            bankStatementResponse: BankStatementResponse,
            updateCreditLimit: Boolean? = null,
            slug: String? = null
        ) = Intent(activity, BankMFAActivityV2::class.java).let {
            it.putExtra(EXTRA_APPLICATION_FORM, applicationForm)
            it.putExtra(EXTRA_BANK_DATA, bankStatementResponse)
            // A null flag is read back as false by getBooleanExtra in setupViewModel.
            it.putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit)
            it.putExtra(EXTRA_SLUG, slug)
            activity.startActivity(it)
        }
    }
}
