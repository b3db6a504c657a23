/*
 * Shows a bank login form whose input fields are built at runtime from view model state, then
 * hands the typed values back to the view model on Continue. launch puts the application form,
 * institution and credit-limit flag into the intent, and setupViewModel passes them to a
 * factory-built BankLoginViewModelV2 whose bankLoginState is observed. Each emitted state first
 * shows or dismisses the loader, then shows a toast, marks field errors, appends fields, or opens
 * the account-selection or MFA screen. fieldList keeps the added rows in insertion order, and both
 * error marking and value collection depend on that order matching the view model's own field
 * order.
 */
package au.com.dravalix.dravalix.ui.applyv2.banklogin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.addTopMargin
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.limitLength
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.EditField1
import au.com.dravalix.dravalix.core.widgets.EditFieldSearch
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.core.widgets.dialog.LoaderBankLoginDialog
import au.com.dravalix.dravalix.ui.applyv2.bankmfa.BankMFAActivityV2
import au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount.SelectBankAccountActivityV2
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

/**
 * Implements View.OnClickListener so the single onClick below serves both the Continue button and
 * the bank statement text.
 */
class BankLoginActivityV2 : BaseActivity(), View.OnClickListener {
    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_INSTITUTION = "extra_institution"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
        /**
         * Digits and dash are the only characters a NUMBER keyboard allows in plain input fields;
         * NUMBER password fields use a numeric input type instead, which has no dash.
         */
        private const val INPUT_NUMBERS_AND_DASH = "0123456789-"

        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            institution: Institution,
            updateCreditLimit: Boolean? = null
        ) {
            val intent = Intent(activity, BankLoginActivityV2::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_INSTITUTION, institution)
            // A null flag reads back as false, because setupViewModel uses getBooleanExtra with a
            // false default.
            intent.putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit)
            activity.startActivity(intent)
        }
    }
    private lateinit var viewModel: BankLoginViewModelV2
    private lateinit var loaderDialog: Dialog
    /**
     * Holds one row per added field, in the order ShowFields listed them; row i is paired with
     * index i of an error list and of the values and names sent on Continue.
     */
    private val fieldList = arrayListOf<LinearLayout>()
    /**
     * renderUiState uses loaderDialog, which only setupUi assigns, so no state may reach the
     * observer before setupUi has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_login_v2)
        setupViewModel()
        setupUi()
        track(MMAnalyticsEvents.LoanApplicationBankLoginView)
        // time is called with the same event that onClick tracks when Continue is pressed.
        time(MMAnalyticsEvents.LoanApplicationBankLoginContinue)
    }

    private fun setupUi() {
        findViewById<ButtonAsync>(R.id.btn_next).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvBankStatement).setOnClickListener(this)
        setupTermsSpannable()
        setupFAQSpannable()
        // The toolbar back button goes through onBackPressed, so it behaves the same as system
        // back.
        findViewById<Toolbar>(R.id.toolbar).setOnBackButtonClick {
            onBackPressed()
        }

        loaderDialog = LoaderBankLoginDialog(this)
    }

    private fun setupTermsSpannable() {
        findViewById<AppCompatTextView>(R.id.tvTerms).run {
            addClickableLink(
                getString(R.string.terms_disclaimer),
                getString(R.string.terms)
            ) {
                // Tapping the link opens the terms page in WebRedirectActivity and logs a terms
                // view event.
                WebRedirectActivity.launch(this@BankLoginActivityV2, UrlLinks.TERMS_AND_CONDITIONS)
                track(MMAnalyticsEvents.LoanApplicationBankLoginTermsView)
            }
        }
    }

    private fun setupFAQSpannable() {
        findViewById<AppCompatTextView>(R.id.tvFaq).run {
            addClickableLink(
                (getString(R.string.bank_faq)),
                "read our ${getString(R.string.faq)}s"
            ) {
                WebRedirectActivity.launch(this@BankLoginActivityV2, UrlLinks.FAQ)
                track(MMAnalyticsEvents.LoanApplicationBankLoginFAQView)
            }
        }
    }

    private fun setupViewModel() {
        val factory = BankLoginVMFactoryV2(
            applicationForm = intent.getParcelableExtra(EXTRA_APPLICATION_FORM),
            institution = intent.getParcelableExtra(EXTRA_INSTITUTION),
            updateCreditLimit = intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false)
        )

        viewModel = ViewModelProvider(this, factory).get(BankLoginViewModelV2::class.java)
        // Every state emitted by the view model is drawn through renderUiState.
        viewModel.bankLoginState.observe(this) { renderUiState(uiState = it) }
    }

    /**
     * Only Loading shows the loader; every other state dismisses it before renderUiState acts on
     * that state.
     */
    private fun handleLoadingState(uiState: BankLoginState) {
        when (uiState) {
            BankLoginState.Loading -> { loaderDialog.show() }
            else -> { loaderDialog.dismiss() }
        }
    }

    private fun renderUiState(uiState: BankLoginState) {
        handleLoadingState(uiState = uiState)
        when (uiState) {
            is BankLoginState.Error -> { showQuickToast(message = uiState.error) }
            is BankLoginState.InvalidFields -> { handleErrorFields(uiState.errorList) }
            is BankLoginState.LaunchSelectAccount -> {
                SelectBankAccountActivityV2.launch(this, uiState.data, uiState.updateCreditLimit)
                // When the flag is true this screen finishes after launching the next one, so back
                // from that screen skips this form; when false or null it stays on the back stack.
                if (uiState.updateCreditLimit == true) finish()
            }
            is BankLoginState.LaunchMFALogin -> {
                BankMFAActivityV2.launch(
                    this,
                    uiState.form,
                    uiState.data,
                    uiState.updateCreditLimit,
                    uiState.slug
                )
                if (uiState.updateCreditLimit == true) finish()
            }
            is BankLoginState.ShowFields -> {
                // Rows are appended in list order, and that order sets the indices used by
                // handleErrorFields and onClick.
                uiState.fieldList.forEach { addInputField(it) }
            }
        }
    }

    // Errors are matched to the input fields by position.
    private fun handleErrorFields(errorList: List<InputError>) {
        // errorList must not be longer than fieldList, or fieldList[index] throws
        // IndexOutOfBoundsException; any row whose first child is not an EditField1 is cast to
        // EditFieldSearch.
        errorList.forEachIndexed { index, error ->
            when (error) {
                is InputError.None -> {
                    if (fieldList[index].getChildAt(0) is EditField1) {
                        (fieldList[index].getChildAt(0) as EditField1).apply {
                        }
                    } else {
                        (fieldList[index].getChildAt(0) as EditFieldSearch).apply {
                        }
                    }
                }
                is InputError.EmptyInput -> {
                    if (fieldList[index].getChildAt(0) is EditField1) {
                        with(fieldList[index].getChildAt(0) as EditField1) {
                            // The error's field name goes into the error_please_enter_your text;
                            // setError stores the message and showError displays it.
                            setError(getString(R.string.error_please_enter_your, error.fieldName))
                            showError()
                        }
                    } else {
                        with(fieldList[index].getChildAt(0) as EditFieldSearch) {
                            setError(getString(R.string.error_please_enter_your, error.fieldName))
                            showError()
                        }
                    }
                }
                is InputError.BelowMinimumLength -> {
                    if (fieldList[index].getChildAt(0) is EditField1) {
                        with(fieldList[index].getChildAt(0) as EditField1) {
                            // The minimum character count from the error goes into the
                            // error_minimum_length text.
                            setError(getString(
                                R.string.error_minimum_length,
                                error.minimumCharacters
                            ))
                            showError()
                        }
                    } else {
                        with(fieldList[index].getChildAt(0) as EditFieldSearch) {
                            setError(
                                getString(
                                    R.string.error_minimum_length,
                                    error.minimumCharacters
                                )
                            )
                            showError()
                        }
                    }
                }
            }
        }
    }

    private fun addInputField(bankInputField: BankInputField) {
        // The layout chosen here decides the type of the row's first child, which every later
        // check branches on: EditFieldSearch for SELECT, EditField1 otherwise.
        val layoutToUse = if (bankInputField.fieldType == FieldType.SELECT) {
            R.layout.layout_selection_field_v2
        } else {
            R.layout.layout_input_field_v2
        }
        // Inflating with a null parent keeps the row detached until it is added to the container
        // below, and the XML root's layout params are not kept.
        val view = LayoutInflater.from(this).inflate(layoutToUse, null)
        val llField: LinearLayout = view as LinearLayout
        // A field with a null name gets no title, yet onClick still reads that title into
        // inputNames.
        bankInputField.name?.let {
            if (llField.getChildAt(0) is EditField1) {
                with(llField.getChildAt(0) as EditField1) {
                    setTitle(it)
                }
            }

            if (llField.getChildAt(0) is EditFieldSearch) {
                with(llField.getChildAt(0) as EditFieldSearch) {
                    title = it
                }
            }
        }

        // PASSWORD, TEXT_CAPS, TEXT_SMALL and NONE rows look up value_et inside the first child;
        // SELECT rows use the first child itself.
        when (bankInputField.fieldType) {
            FieldType.PASSWORD -> {
                val editText = llField.getChildAt(0).findViewById<AppCompatEditText>(R.id.value_et)
                setupPasswordField(editText as EditText, bankInputField)
            }
            FieldType.TEXT_CAPS,
            FieldType.TEXT_SMALL,
            FieldType.NONE -> {
                val editText = llField.getChildAt(0).findViewById<AppCompatEditText>(R.id.value_et)
                setupInputField(editText as EditText, bankInputField)
            }
            FieldType.SELECT -> {
                val editTextSearch = llField.getChildAt(0) as EditFieldSearch
                setupSelectionField(editTextSearch, bankInputField)
            }
        }
        // The row is added to the container and then to fieldList, so its index in fieldList
        // matches its place among the rows added here.
        findViewById<LinearLayout>(R.id.llFieldContainer).addView(llField)
        fieldList.add(llField)
        llField.addTopMargin(resources.getDimension(R.dimen.dim_10dp).toInt())
    }

    private fun setupSelectionField(editFieldSearch: EditFieldSearch, bankInputField: BankInputField) {
        val autoCompleteTextView =
            editFieldSearch.findViewById<View>(R.id.value_et) as AppCompatAutoCompleteTextView
        // The options come from the field's selectionList; setupAutoCompleteTextView returns
        // without changes when that list is null.
        setupAutoCompleteTextView(autoCompleteTextView, bankInputField.selectionList)
    }

    private fun setupInputField(editText: EditText?, bankInputField: BankInputField) {
        editText?.run {
            // Only TEXT_CAPS turns on all caps; TEXT_SMALL and NONE set it to false.
            isAllCaps = bankInputField.fieldType == FieldType.TEXT_CAPS
            when (bankInputField.keyboardType) {
                KeyboardType.NUMBER -> {
                    // Setting a DigitsKeyListener restricts typing to the listed characters, so
                    // "12-34" can be entered but letters cannot.
                    keyListener = DigitsKeyListener.getInstance(INPUT_NUMBERS_AND_DASH)
                }
                KeyboardType.DEFAULT -> {
                    inputType = InputType.TYPE_CLASS_TEXT
                }
                KeyboardType.EMAIL -> {
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
            }
            // With no characterLimit the field stays unlimited.
            bankInputField.characterLimit?.let { limitLength(it) }
        }
    }

    private fun setupPasswordField(editText: EditText?, bankInputField: BankInputField) {
        editText?.run {
            // NUMBER gives a numeric password field; DEFAULT and EMAIL both give the same text
            // password type, so the email variation is not used here.
            inputType = when (bankInputField.keyboardType) {
                KeyboardType.NUMBER -> {
                    InputType.TYPE_CLASS_NUMBER or
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD
                }
                KeyboardType.DEFAULT, KeyboardType.EMAIL -> {
                    InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }

            bankInputField.characterLimit?.let { limitLength(it) }
        }
    }

    private fun setupAutoCompleteTextView(
        autoCompleteTextView: AppCompatAutoCompleteTextView,
        selectList: ArrayList<String>?
    ) {
        // With a null list the field keeps no adapter and no preset text.
        selectList ?: return
        val adapter = ArrayAdapter(this, R.layout.item_dropdown, selectList)
        with(autoCompleteTextView) {
            setAdapter(adapter)
            movementMethod = null
            setOnTouchListener(null)
            // Tapping the field opens the full dropdown through this click listener.
            setOnClickListener {
                showDropDown()
            }
            // Preselects the first option; passing false for filter sets the text without
            // filtering the dropdown, and an empty list sets null text.
            setText(selectList.firstOrNull(), false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The view's id is compared with the ids of the looked-up views; a view matching
            // neither does nothing.
            findViewById<ButtonAsync>(R.id.btn_next).id -> {
                hideKeyboard()
                track(MMAnalyticsEvents.LoanApplicationBankLoginContinue)
                // Values and names are both mapped from the same fieldList in the same order, so
                // index i of each refers to the same row.
                viewModel.onContinue(
                    inputData = fieldList.map { field ->
                        if (field.getChildAt(0) is EditField1) {
                            (field.getChildAt(0) as EditField1).getValue()
                        } else {
                            (field.getChildAt(0) as EditFieldSearch).value
                        }
                    },
                    inputNames = fieldList.map { field ->
                        if (field.getChildAt(0) is EditField1) {
                            (field.getChildAt(0) as EditField1).getTitle()
                        } else {
                            (field.getChildAt(0) as EditFieldSearch).title
                        }
                    }
                )
            }
            findViewById<AppCompatTextView>(R.id.tvBankStatement).id -> {
                // Tapping the bank statement text opens an information dialog of type
                // EBANK_STATEMENT.
                InformationDialog(this, InformationType.EBANK_STATEMENT).show()
            }
        }
    }
}
