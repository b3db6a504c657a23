/*
 * Builds a bank multi-factor screen at runtime from a list of fields sent by the server, then
 * sends the user's answers to the view model. The view model sends BankMFAState values through
 * LiveData, and renderUiState handles each one. It first updates the loading indicators, then
 * either adds field views, shows a toast, marks field errors or opens account selection. Every
 * field that takes an answer is added to inputContainer in display order. That single order
 * matches the index-based error list and the answers submitted from onClick to their fields.
 */
package au.com.dravalix.dravalix.ui.applyv2.bankmfa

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.addTopMargin
import au.com.dravalix.dravalix.core.extension.getPx
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.limitLength
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse
import au.com.dravalix.dravalix.core.model.bank.mfa.MfaField
import au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount.SelectBankAccountActivityV2
import com.google.android.material.textfield.TextInputLayout
import kotlinx.android.synthetic.main.activity_bank_mfa_v2.*

class BankMFAActivityV2 : BaseActivity(), View.OnClickListener {

    // Intent extra keys, shared by launch and setupViewModel so the values written at launch are
    // read back under the same names.
    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_BANK_DATA = "extra_bank_data"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
        private const val EXTRA_SLUG = "extra_slug"

        /**
         * A null updateCreditLimit is stored as a null extra, which getBooleanExtra in
         * setupViewModel reads back as false.
         */
        fun launch(
            activity: Activity,
            applicationForm: LoanApplicationForm,
            bankStatementResponse: BankStatementResponse,
            updateCreditLimit: Boolean? = null,
            slug: String? = null
        ) {
            Intent(activity, BankMFAActivityV2::class.java).apply {
                putExtra(EXTRA_APPLICATION_FORM, applicationForm)
                putExtra(EXTRA_BANK_DATA, bankStatementResponse)
                putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit)
                putExtra(EXTRA_SLUG, slug)
            }.run {
                activity.startActivity(this)
            }
        }
    }

    // Assigned in setupViewModel during onCreate, before any click or state callback can use it.
    private lateinit var viewModel: BankMFAViewModelV2

    // List of user input fields
    private val inputContainer = arrayListOf<TextInputLayout>()

    // The layout must be set before setupUi touches btn_next. The observer added in setupViewModel
    // only starts receiving states once the activity is started.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_mfa_v2)

        setupViewModel()
        setupUi()
    }

    private fun setupUi() {
        btn_next.setOnClickListener(this)
    }

    // The factory gets all four extras. A missing parcelable extra reaches it as null, and a
    // missing string extra as null.
    private fun setupViewModel() {
        viewModel =
            ViewModelProvider(
                this,
                BankMFAVMFactoryV2(
                    applicationForm = intent.getParcelableExtra(EXTRA_APPLICATION_FORM),
                    bankStatement = intent.getParcelableExtra(EXTRA_BANK_DATA),
                    updateCreditLimit = intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false),
                    slug = intent.getStringExtra(EXTRA_SLUG)
                )
            ).get(
                BankMFAViewModelV2::class.java
            )

        viewModel.bankMFAState.observe(this, Observer { uiState ->
            renderUiState(uiState)
        })
    }

    // Any state other than Loading stops the button progress and closes the dialog, so an error or
    // a new field list always ends the spinner.
    private fun handleLoadingState(uiState: BankMFAState) {
        if (uiState is BankMFAState.Loading) {
            btn_next.startProgress()
            dialog.startLoadingDialog()
        } else {
            btn_next.stopProgress()
            dialog.dismissDialog()
        }
    }

    private fun renderUiState(uiState: BankMFAState) {
        handleLoadingState(uiState)
        when (uiState) {
            is BankMFAState.Error -> showQuickToast(uiState.error)
            is BankMFAState.ShowFields -> {
                // A null or blank title leaves the toolbar's current title as it is.
                uiState.screenTitle.takeIf { !it.isNullOrBlank() }?.let { toolbar.setTitle(it) }
                handleFieldList(uiState.fieldList)
            }
            is BankMFAState.InvalidFields -> handleErrorFields(uiState.errorList)
            is BankMFAState.LaunchSelectAccount -> {
                SelectBankAccountActivityV2.launch(
                    this,
                    uiState.applicationForm,
                    uiState.updateCreditLimit
                )
            }
        }
    }

    // Fields are added in list order, which sets both their on-screen order and their position in
    // inputContainer. Types that getByText cannot map give null and are skipped without a view.
    private fun handleFieldList(fieldList: List<MfaField>) {
        fieldList.forEach { mfaField ->
            when (MFAFieldType.getByText(mfaField.type)) {
                MFAFieldType.INPUT -> addInputField(mfaField)
                MFAFieldType.PASSWORD -> addInputField(mfaField, isPassword = true)
                MFAFieldType.HEADER -> addTextField(mfaField, isLargerText = true)
                MFAFieldType.INSTRUCTIONS -> addTextField(mfaField)
                MFAFieldType.IMAGE -> addImageField(mfaField)
                MFAFieldType.CAPTCHA -> addCaptchaField(mfaField)
                MFAFieldType.OPTIONS -> addSelectionField(mfaField)
                // A SET is one of two things. If isSubElementsPasswordField is true, it becomes a
                // single password input. Otherwise each sub-element is shown as plain text with no
                // top margin, and nothing is added for it to collect.
                MFAFieldType.SET -> {
                    if (mfaField.isSubElementsPasswordField()) {
                        addInputField(mfaField, isPassword = true)
                    } else {
                        mfaField.subElements.forEach { subMfaField ->
                            addTextField(mfaField = subMfaField, isLargerText = false, hasMargin = false)
                        }
                    }
                    Unit
                }
                null -> Unit
            }
        }
    }

    // Image fields only display content, so they are never added to inputContainer.
    private fun addImageField(mfaField: MfaField) {
        val subImageView = (inflateLayout(R.layout.layout_mfa_image) as AppCompatImageView).apply {
            llFieldContainer.addView(this)
            addTopMargin(resources.getDimension(R.dimen.dim_10dp).toInt())
        }

        // The size is replaced only when the field gives both width and height. Otherwise the
        // layout's own size is kept.
        mfaField.width?.let {
            mfaField.height?.let {
                subImageView.layoutParams =
                    LinearLayout.LayoutParams(mfaField.width!!.getPx(), mfaField.height!!.getPx())
            }
        }

        // If src is null, parseImageToBitmap returns null and the image view is left with no
        // bitmap.
        subImageView.setImageBitmap(parseImageToBitmap(mfaField.src))

    }

    // The field's text becomes the hint. Adding the layout to inputContainer means its text is
    // submitted and it can receive an error.
    private fun addInputField(mfaField: MfaField, isPassword: Boolean = false) {
        val subInputLayout =
            (inflateLayout(R.layout.layout_input_field) as TextInputLayout).apply {
                llFieldContainer.addView(this)
                addTopMargin(resources.getDimension(R.dimen.dim_10dp).toInt())
                hint = mfaField.text
            }
        inputContainer.add(subInputLayout)

        // Masks what is typed for password fields and password-style sets.
        if (isPassword) {
            subInputLayout.editText?.let {
                it.setInputType(
                    InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                )
            }
        }

        // The length passed is the number of sub-elements. For example, a set with 6 sub-elements
        // passes 6 to limitLength.
        if (mfaField.isSubElementsPasswordField()) {
            subInputLayout.editText?.limitLength(mfaField.subElements.size)
        }
    }

    // With no values the field is skipped entirely. It gets no view and no place in
    // inputContainer, so the indexes of later inputs shift down by one.
    private fun addSelectionField(mfaField: MfaField) {
        if (mfaField.values == null) return
        val subDropDownLayout =
            (inflateLayout(R.layout.layout_selection_field) as TextInputLayout).apply {
                llFieldContainer.addView(this)
                addTopMargin(resources.getDimension(R.dimen.dim_10dp).toInt())
            }
        inputContainer.add(subDropDownLayout)

        val subDropdownActv =
            subDropDownLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.actSelectionField)

        // Only the map's values are shown and submitted. Its keys are never read here.
        val valueList = mfaField.values!!.values.toList()

        subDropdownActv.setAdapter(
            ArrayAdapter(
                this,
                R.layout.item_dropdown,
                valueList
            )
        )
        // Removing the movement method and the touch listener and opening the list on click makes
        // the view act as a picker rather than a text field.
        subDropdownActv.movementMethod = null
        subDropdownActv.setOnTouchListener(null)
        subDropdownActv.setOnClickListener {
            subDropdownActv.showDropDown()
        }
        // Passing false as the filter argument sets the first value without filtering the dropdown
        // by it, so all options still show.
        subDropdownActv.setText(valueList.first(), false)
    }

    // Text views only display content and are never added to inputContainer.
    private fun addTextField(
        mfaField: MfaField,
        isLargerText: Boolean = false,
        hasMargin: Boolean = true
    ) {
        val subTextView = (inflateLayout(R.layout.layout_mfa_text) as AppCompatTextView).apply {
            text = mfaField.text
            if (isLargerText) {
                // getDimension returns a value already in pixels, so the size is set with the
                // pixel unit to avoid scaling it twice.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.dimen_16sp)
                )
            }
        }
        llFieldContainer.addView(subTextView)

        if (hasMargin) {
            subTextView.addTopMargin(resources.getDimension(R.dimen.dim_10dp).toInt())
        }
    }

    // The captcha layout holds an image and an input. Only the input goes into inputContainer, so
    // the image takes no index.
    private fun addCaptchaField(mfaField: MfaField) {
        val subCaptchaLayout =
            (inflateLayout(R.layout.layout_mfa_captcha) as LinearLayout).apply {
                llFieldContainer.addView(this)
            }

        subCaptchaLayout.findViewById<AppCompatImageView>(R.id.ivCaptcha).apply {
            mfaField.width?.let {
                mfaField.height?.let {
                    layoutParams = LinearLayout.LayoutParams(
                        mfaField.width!!.getPx(),
                        mfaField.height!!.getPx()
                    )
                }
            }
            // Uses the same src decoding as image fields.
            setImageBitmap(parseImageToBitmap(mfaField.src))
        }

        val subInputLayout =
            subCaptchaLayout.findViewById<TextInputLayout>(R.id.tilInputField).apply {
                hint = mfaField.text
            }
        inputContainer.add(subInputLayout)
    }

    // Keeps the text after the first comma, so "data:image/png;base64,QUJD" becomes "QUJD". With
    // no comma, indexOf gives -1, the start is 0, and the whole string is decoded. decodeByteArray
    // returns null for bytes it cannot read as an image.
    private fun parseImageToBitmap(src: String?): Bitmap? {
        return src?.run {
            val splitBase64 = this.substring(this.indexOf(",") + 1)
            val bitmapPicture: ByteArray = Base64.decode(splitBase64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bitmapPicture, 0, bitmapPicture.size)
        }
    }

    // Entry i of the list belongs to the i-th layout in inputContainer. A null entry is still
    // passed to setFieldError for that field.
    private fun handleErrorFields(errorList: List<Int?>) {
        errorList.forEachIndexed { i, error ->
            inputContainer[i].setFieldError(this, error)
        }
    }

    // The keyboard is hidden before submitting. The answers go to onContinue as one list, in the
    // same order as inputContainer.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                hideKeyboard()
                viewModel.onContinue(inputContainer.map { inputLayout ->
                    if (inputLayout.editText != null) {
                        inputLayout.editText!!.text.toString()
                    } else {
                        (inputLayout.getChildAt(0) as AppCompatAutoCompleteTextView).text.toString()
                    }
                })
            }
        }
    }
}
