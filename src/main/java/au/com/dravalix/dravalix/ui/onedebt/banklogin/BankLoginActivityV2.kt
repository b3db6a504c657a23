/*
 * Builds a bank login form at runtime from field descriptions emitted by BankLoginViewModelV2,
 * then sends the typed values back to it. The launch helper packs a form, an institution and an
 * optional flag into the intent, and setupViewModel passes them to the view model factory. Every
 * state the view model emits goes through renderUiState, which toggles the loader dialog and then
 * adds fields, marks field errors, shows a toast or opens the next screen. The order of fieldList
 * is the one link between the shown fields, the values sent on Continue and the indexes of
 * returned errors.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import au.com.dravalix.dravalix.ui.onedebt.bankmfa.BankMFAActivityV2
import au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount.SelectBankAccountActivityV2
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import java.io.Serializable
import java.util.ArrayList

/**
 * Activity that renders whichever BankLoginState the view model emits and handles the Continue and
 * bank statement taps itself as the shared click listener.
 */
class BankLoginActivityV2 : BaseActivity(), View.OnClickListener {
    /**
     * Holds each inflated field row in the order it was added, with the input widget as the row's
     * first child. onContinue's value and title lists and the error indexes in handleErrorFields
     * all rely on this order.
     */
    private val fieldList: ArrayList<LinearLayout> = arrayListOf()

    private lateinit var viewModel: BankLoginViewModelV2
    private lateinit var loaderDialog: Dialog

    /**
     * setupViewModel runs before setupUi, which creates loaderDialog. This is still fine because
     * LiveData delivers to an observer only once the activity is started, which is after onCreate
     * returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_login_v2)
        setupViewModel()
        setupUi()

        // Tracking
        track(event = MMAnalyticsEvents.LoanApplicationBankLoginView)
        time(event = MMAnalyticsEvents.LoanApplicationBankLoginContinue)
    }

    override fun onClick(v: View?) {

        // Matches the tapped view's id against the ids of the two views that setupUi registered.
        // Any other view falls through the when without effect.
        when (v?.id) {
            findViewById<ButtonAsync>(R.id.btn_next).id -> {
                // Hide keyboard
                hideKeyboard()

                // Tracking
                track(event = MMAnalyticsEvents.LoanApplicationBankLoginContinue)

                // Sends two parallel lists built from fieldList in the same order: the entered
                // values, then the field titles. Element i of each list describes the i-th row on
                // screen.
                viewModel.onContinue(
                    fieldList.map {
                        // A row holds either an EditField1 (text and password rows) or an
                        // EditFieldSearch (selection rows). Any other first child would fail the
                        // cast in the else branch.
                        if (it.getChildAt(0) is EditField1) {
                            (it.getChildAt(0) as EditField1).value
                        } else {
                            (it.getChildAt(0) as EditFieldSearch).value
                        }
                    },
                    fieldList.map {
                        if (it.getChildAt(0) is EditField1) {
                            (it.getChildAt(0) as EditField1).getTitle()
                        } else {
                            (it.getChildAt(0) as EditFieldSearch).title
                        }
                    }
                )
            }
            // Opens an explanatory information dialog about electronic bank statements. It does
            // not change any form state.
            findViewById<AppCompatTextView>(R.id.tvBankStatement).id -> {
                val dialog = InformationDialog(this, InformationType.EBANK_STATEMENT)
                dialog.show()
            }
        }
    }

    /**
     * Registers this activity as the click listener for both handled views, then wires the links,
     * the toolbar and the loader dialog.
     */
    private fun setupUi() {
        findViewById<ButtonAsync>(R.id.btn_next).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvBankStatement).setOnClickListener(this)
        setupTermsSpannable()
        setupFAQSpannable()
        setupToolbar()
        setupDialog()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setOnBackButtonClick {
            onBackPressed()
        }
    }

    /**
     * A single loader dialog instance is created here and reused by handleLoadingState for every
     * state change.
     */
    private fun setupDialog() {
        loaderDialog = LoaderBankLoginDialog(this)
    }

    private fun setupTermsSpannable() {
        val tvTerms = findViewById<AppCompatTextView>(R.id.tvTerms)
        tvTerms.addClickableLink(
            fullText = getString(R.string.terms_disclaimer),
            linkText = getString(R.string.terms)
        ) {
            WebRedirectActivity.launch(
                activity = this,
                urlLinks = UrlLinks.TERMS_AND_CONDITIONS
            )
            track(event = MMAnalyticsEvents.LoanApplicationBankLoginTermsView)
        }
    }

    private fun setupFAQSpannable() {
        val tvFaq = findViewById<AppCompatTextView>(R.id.tvFaq)
        // The link text is built from the FAQ string plus a literal prefix and trailing "s", so it
        // has to match the wording inside R.string.bank_faq.
        tvFaq.addClickableLink(
            fullText = getString(R.string.bank_faq),
            linkText = "read our ${getString(R.string.faq)}s"
        ) {
            WebRedirectActivity.launch(
                activity = this,
                urlLinks = UrlLinks.FAQ
            )
            track(event = MMAnalyticsEvents.LoanApplicationBankLoginFAQView)
        }
    }

    private fun setupViewModel() {
        // Reads the form, the institution and the flag back from the intent extras written by
        // launch. The flag defaults to false when launch was given null, because a null extra
        // makes getBooleanExtra return its default.
        viewModel = ViewModelProvider(
            this,
            BankLoginVMFactoryV2(
                applicationForm = intent.getParcelableExtra(
                    EXTRA_APPLICATION_FORM
                ),
                institution = intent.getParcelableExtra(EXTRA_INSTITUTION),
                updateCreditLimit = intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false)
            )
        )[BankLoginViewModelV2::class.java]

        // The observer is tied to this activity's lifecycle. After the activity is recreated, it
        // receives the latest state again.
        viewModel.bankLoginState.observe(this) {
            renderUiState(uiState = it)
        }
    }

    override fun onDestroy() {
        // Guards against onDestroy running before setupDialog has assigned the lateinit field.
        if (::loaderDialog.isInitialized) loaderDialog.dismiss()
        super.onDestroy()
    }

    private fun handleLoadingState(uiState: BankLoginState) {
        // Only the Loading state shows the loader, so every other state, including ShowFields,
        // dismisses it first.
        if (uiState == BankLoginState.Loading)
            loaderDialog.show()
        else
            loaderDialog.dismiss()
    }

    private fun renderUiState(uiState: BankLoginState) {
        handleLoadingState(uiState = uiState)
        when (uiState) {
            is BankLoginState.Error -> {
                showQuickToast(uiState.error)
            }
            is BankLoginState.InvalidFields -> {
                handleErrorFields(errorList = uiState.errorList)
            }
            is BankLoginState.ShowFields -> {
                // Each ShowFields state appends its fields to the container and to fieldList
                // without clearing either, so rows keep the order the view model listed them in.
                uiState.fieldList.forEach { bankInputField ->
                    addInputField(bankInputField = bankInputField)
                }
            }
            is BankLoginState.LaunchMFALogin -> {
                BankMFAActivityV2.launch(
                    activity = this,
                    applicationForm = uiState.form,
                    bankStatementResponse = uiState.data,
                    updateCreditLimit = uiState.updateCreditLimit,
                    slug = uiState.slug
                )
                // The flag is nullable, so this screen closes only on an explicit true. With null
                // or false it stays on the back stack under the next screen.
                if (uiState.updateCreditLimit == true) {
                    finish()
                }
            }
            is BankLoginState.LaunchSelectAccount -> {
                SelectBankAccountActivityV2.launch(
                    activity = this,
                    applicationForm = uiState.data,
                    updateCreditLimit = uiState.updateCreditLimit
                )
                if (uiState.updateCreditLimit == true) {
                    finish()
                }
            }
        }
    }

    /**
     * For example, the list [None, EmptyInput("Password")] leaves row 0 unchanged and shows
     * "please enter your"-style text on row 1. The exact wording comes from
     * R.string.error_please_enter_your.
     */
    private fun handleErrorFields(errorList: List<InputError>) {
        // The index is taken as a position in fieldList. Errors with no matching field are
        // skipped.
        errorList.forEachIndexed { index, error ->
            if (index >= fieldList.size) return@forEachIndexed
            when (error) {
                InputError.None -> {
                    if (fieldList[index].getChildAt(0) is EditField1) {
                        (fieldList[index].getChildAt(0) as EditField1)
                    } else {
                        (fieldList[index].getChildAt(0) as EditFieldSearch)
                    }
                }
                is InputError.EmptyInput -> {
                    if (fieldList[index].getChildAt(0) is EditField1) {
                        (fieldList[index].getChildAt(0) as EditField1).apply {
                            setError(getString(R.string.error_please_enter_your, error.fieldName))
                            showError()
                        }
                    } else {
                        (fieldList[index].getChildAt(0) as EditFieldSearch).apply {
                            setError(getString(R.string.error_please_enter_your, error.fieldName))
                            showError()
                        }
                    }
                }
                is InputError.BelowMinimumLength -> {
                    // The minimum character count from the error is formatted into
                    // R.string.error_minimum_length. For a limit of 6, the message carries the
                    // number 6.
                    if (fieldList[index].getChildAt(0) is EditField1) {
                        (fieldList[index].getChildAt(0) as EditField1).apply {
                            setError(getString(R.string.error_minimum_length, error.minimumCharacters))
                            showError()
                        }
                    } else {
                        (fieldList[index].getChildAt(0) as EditFieldSearch).apply {
                            setError(getString(R.string.error_minimum_length, error.minimumCharacters))
                            showError()
                        }
                    }
                }
            }
        }
    }

    private fun addInputField(bankInputField: BankInputField) {
        val inflater = LayoutInflater.from(this)
        // SELECT rows inflate the selection layout, whose first child is an EditFieldSearch. Every
        // other type inflates the plain input layout. Because the parent is null, layout params
        // from the XML root are not applied, and the row gets the container's defaults when it is
        // added.
        val layout = inflater.inflate(
            if (bankInputField.fieldType == FieldType.SELECT) R.layout.layout_selection_field_v2
            else R.layout.layout_input_field_v2,
            null
        ) as LinearLayout

        // A null name leaves the title that the inflated layout already has.
        bankInputField.name?.let { name ->
            if (layout.getChildAt(0) is EditField1) {
                (layout.getChildAt(0) as EditField1).setTitle(name)
            }
            if (layout.getChildAt(0) is EditFieldSearch) {
                (layout.getChildAt(0) as EditFieldSearch).title = name
            }
        }

        // The NONE, TEXT_SMALL and TEXT_CAPS types share the text setup. Any FieldType not listed
        // still gets a row, but with no keyboard, limit or list configuration.
        when (bankInputField.fieldType) {
            FieldType.NONE, FieldType.TEXT_SMALL, FieldType.TEXT_CAPS -> {
                setupInputField(inputField = layout.getChildAt(0).findViewById<AppCompatEditText>(R.id.value_et) as EditText, bankInputField = bankInputField)
            }
            FieldType.SELECT -> {
                setupSelectionField(autoCompleteTextView = layout.getChildAt(0) as EditFieldSearch, bankInputField = bankInputField)
            }
            FieldType.PASSWORD -> {
                setupPasswordField(passwordField = layout.getChildAt(0).findViewById<AppCompatEditText>(R.id.value_et) as EditText, bankInputField = bankInputField)
            }
            else -> {
            }
        }

        // The row is appended to the screen and to fieldList together, so both keep the same
        // indexes. The margin is applied only after the row is attached.
        findViewById<LinearLayout>(R.id.llFieldContainer).addView(layout)

        fieldList.add(layout)
        layout.addTopMargin(layout.context.resources.getDimension(R.dimen.dim_10dp).toInt())
    }

    private fun setupSelectionField(autoCompleteTextView: EditFieldSearch, bankInputField: BankInputField) {
        setupAutoCompleteTextView(
            autoCompleteTextView = autoCompleteTextView.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et),
            selectList = bankInputField.selectionList
        )
    }

    private fun setupInputField(inputField: EditText?, bankInputField: BankInputField) {
        inputField?.let {
            // allCaps changes only how the text is displayed, so the value read on Continue keeps
            // the case the user typed.
            it.isAllCaps = (bankInputField.fieldType == FieldType.TEXT_CAPS)
            when (bankInputField.keyboardType) {
                KeyboardType.NUMBER -> {
                    // Accepts only digits and dashes. For example, "12-345" can be typed, but
                    // letters and spaces are rejected.
                    it.keyListener = DigitsKeyListener.getInstance(INPUT_NUMBERS_AND_DASH)
                }
                KeyboardType.EMAIL -> {
                    it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
                KeyboardType.DEFAULT -> {
                    it.inputType = InputType.TYPE_CLASS_TEXT
                }
            }

            // A null characterLimit leaves the field's length unrestricted.
            bankInputField.characterLimit?.let { limit ->
                inputField.limitLength(limit)
            }
        }
    }

    private fun setupPasswordField(passwordField: EditText?, bankInputField: BankInputField) {
        passwordField?.let {
            // EMAIL and DEFAULT both give a masked text keyboard, and NUMBER gives a masked
            // numeric keyboard. Unlike plain number fields, a numeric password does not accept
            // dashes.
            it.inputType = when (bankInputField.keyboardType) {
                KeyboardType.NUMBER -> {
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                }
                KeyboardType.EMAIL,
                KeyboardType.DEFAULT -> {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }

            bankInputField.characterLimit?.let { limit ->
                passwordField.limitLength(limit)
            }
        }
    }

    private fun setupAutoCompleteTextView(
        autoCompleteTextView: AppCompatAutoCompleteTextView,
        selectList: ArrayList<String>?
    ) {
        // With no options, the selection row keeps no adapter and no preselected text.
        if (selectList == null)
            return
        val adapter = ArrayAdapter(
            this,
            R.layout.item_dropdown,
            selectList
        )
        autoCompleteTextView.setAdapter(adapter)
        // Clearing the movement method and touch listener, then opening the dropdown on click,
        // makes a tap show the full option list instead of behaving like free typing.
        autoCompleteTextView.movementMethod = null
        autoCompleteTextView.setOnTouchListener(null)
        autoCompleteTextView.setOnClickListener {
            autoCompleteTextView.showDropDown()
        }
        // Preselects the first option. Passing false stops the set text from filtering the list or
        // opening the dropdown. An empty list gives a null value here, which leaves the field
        // blank.
        autoCompleteTextView.setText(selectList.firstOrNull(), false)
    }

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_INSTITUTION = "extra_institution"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"

        private const val INPUT_NUMBERS_AND_DASH = "0123456789-"

        /**
         * Starts this screen with the data that setupViewModel reads back. updateCreditLimit
         * controls whether the later screens close this one once it has launched them.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            institution: Institution,
            updateCreditLimit: Boolean? = null
        ) {
            val intent = Intent(activity, BankLoginActivityV2::class.java)
            // These casts pick the Parcelable overload of putExtra, which matches the
            // getParcelableExtra reads in setupViewModel.
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm as Parcelable)
            intent.putExtra(EXTRA_INSTITUTION, institution as Parcelable)
            // A nullable Boolean has no primitive putExtra overload, so it is stored as
            // Serializable. getBooleanExtra still reads a stored true or false, and reads null as
            // the false default.
            intent.putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit as Serializable?)
            activity.startActivity(intent)
        }
    }
}
