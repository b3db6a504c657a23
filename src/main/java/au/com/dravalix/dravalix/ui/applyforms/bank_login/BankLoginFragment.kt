/*
 * Shows a bank login form whose input fields are built at runtime from field descriptions sent by
 * the view model, then returns the entered values for checking. Every value emitted on
 * bankLoginState first shows or dismisses the loader dialog. It then adds fields, marks invalid
 * ones, shows a toast, opens the MFA screen or moves to the next step. Each added row is appended
 * to fieldList in display order. That order is the only link between the value list, the title
 * list and the returned error list, which are all matched by index.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.addTopMargin
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.limitLength
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.EditField1
import au.com.dravalix.dravalix.core.widgets.EditFieldSearch
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.core.widgets.dialog.LoaderBankLoginDialog
import au.com.dravalix.dravalix.ui.applyv2.bankmfa.BankMFAActivityV2
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

class BankLoginFragment : ApplicationFragment(), View.OnClickListener {
    companion object {
        /**
         * Characters that DigitsKeyListener accepts on NUMBER plain-text fields. For example
         * "12-34" can be typed but letters are rejected; password fields use an input type
         * instead.
         */
        private const val INPUT_NUMBERS_AND_DASH = "0123456789-"
        private const val EXTRA_INSTITUTION = "extra_institution"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
    }

    /**
     * Builds the view model from the fragment arguments: the form under "loanApplicationForm", the
     * institution under EXTRA_INSTITUTION and the flag under "extra_is_ucl". With no arguments all
     * three are null; with arguments but no flag key, getBoolean gives false.
     */
    private val viewModel: BankLoginViewModel by viewModels {
        val bundle = arguments
        BankLoginVMFactory(
            bundle?.getParcelable<LoanApplicationForm>("loanApplicationForm"),
            bundle?.getParcelable<Institution>(EXTRA_INSTITUTION),
            bundle?.getBoolean("extra_is_ucl")
        )
    }

    /**
     * Assigned in setupUi and used by handleLoadingState, so setupUi must run before
     * setupViewModel starts observing.
     */
    private lateinit var loaderDialog: Dialog

    /**
     * One row per generated field, in the order it was shown. Index i lines up with inputList[i],
     * titleList[i] and errorList[i].
     */
    private val fieldList = ArrayList<LinearLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bank_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment can outlive its view, and rows from a destroyed view must not stay in the
        // list. LiveData also redelivers its last state to the new observer, which can rebuild the
        // fields.
        fieldList.clear()
        setupUi()
        setupViewModel()
        track(MMAnalyticsEvents.LoanApplicationBankLoginView)
    }

    private fun setupUi() {
        // Both views route their taps to onClick, which tells them apart by id.
        requireView().findViewById<ButtonAsync>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvBankStatement).setOnClickListener(this)
        setupTermsSpannable()
        setupFAQSpannable()

        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            // If no navigation listener is attached, the back tap does nothing.
            setOnBackButtonClick {
                navigationListener?.moveBack()
            }
        }

        loaderDialog = LoaderBankLoginDialog(requireContext())
    }

    private fun setupTermsSpannable() {
        val tvTerms = requireView().findViewById<TextView>(R.id.tvTerms)
        // The tapped link opens the terms page and records the terms-view analytics event.
        tvTerms.addClickableLink(getString(R.string.terms_disclaimer), getString(R.string.terms)) {
            WebRedirectActivity.launch(requireActivity(), UrlLinks.TERMS_AND_CONDITIONS)
            track(MMAnalyticsEvents.LoanApplicationBankLoginTermsView)
        }
    }

    private fun setupFAQSpannable() {
        val tvFAQSpan = requireView().findViewById<TextView>(R.id.tvFaq)
        // The link label is built in code from the FAQ string plus an "s".
        tvFAQSpan.addClickableLink(getString(R.string.bank_faq), "read our ${getString(R.string.faq)}s") {
            WebRedirectActivity.launch(requireActivity(), UrlLinks.FAQ)
            track(MMAnalyticsEvents.LoanApplicationBankLoginFAQView)
        }
    }

    private fun setupViewModel() {
        viewModel.bankLoginState.observe(viewLifecycleOwner) {
            renderUiState(it)
        }
    }

    /**
     * Every state other than Loading dismisses the loader, so the dialog stays visible until a
     * later, different state arrives.
     */
    private fun handleLoadingState(uiState: BankLoginState) {
        when (uiState) {
            BankLoginState.Loading -> loaderDialog.show()
            else -> loaderDialog.dismiss()
        }
    }

    private fun renderUiState(uiState: BankLoginState) {
        Console.log("@BankLoginFragment uiState $uiState")
        handleLoadingState(uiState)
        when (uiState) {
            is BankLoginState.Error -> {
                requireActivity().showQuickToast(uiState.error)
            }
            is BankLoginState.ShowFields -> {
                // Rows are appended without removing earlier ones, so a second ShowFields adds
                // rows after the existing ones.
                uiState.fieldList.forEach { field -> addInputField(field) }
            }

            is BankLoginState.LaunchMFALogin -> {
                // Hands the form, data, credit-limit flag and slug to the MFA screen.
                BankMFAActivityV2.launch(requireActivity(), uiState.form, uiState.data, uiState.updateCreditLimit, uiState.slug)
            }

            is BankLoginState.InvalidFields -> handleErrorFields(uiState.errorList)

            is BankLoginState.LaunchSelectAccount -> navigationListener?.moveNext()
        }
    }

    /**
     * errorList is matched to fieldList by position, so it must not be longer than fieldList or
     * fieldList[index] throws. Each child must be an EditField1 or an EditFieldSearch, or the cast
     * throws.
     */
    private fun handleErrorFields(errorList: List<InputError>) {
        errorList.forEachIndexed { index, error ->
            if (error is InputError.None) {
                val lv: LinearLayout = fieldList[index]
                val view = lv.getChildAt(0)

                // Valid input: the field's error state is left as it is
                if (view !is EditField1) {
                    view as EditFieldSearch
                }
            } else if (error is InputError.EmptyInput) {
                val lv: LinearLayout = fieldList[index]
                val view = lv.getChildAt(0)

                if (view is EditField1) {
                    // The field's name fills the message template, so an empty "Password" field
                    // gets a "please enter your" message naming Password.
                    view.setError(getString(R.string.error_please_enter_your, error.fieldName))
                    view.showError()
                } else {
                    (view as EditFieldSearch).setError(
                        getString(
                            R.string.error_please_enter_your,
                            error.fieldName
                        )
                    )
                    (view as EditFieldSearch).showError()
                }
            } else if (error is InputError.BelowMinimumLength) {
                val lv: LinearLayout = fieldList[index]
                val view = lv.getChildAt(0)

                if (view is EditField1) {
                    // The minimum count fills the template; for example, with minimumCharacters of
                    // 6 the message states a length of 6.
                    view.setError(getString(R.string.error_minimum_length, error.minimumCharacters))
                    view.showError()
                } else {
                    (view as EditFieldSearch).setError(
                        getString(
                            R.string.error_minimum_length,
                            error.minimumCharacters
                        )
                    )
                    (view as EditFieldSearch).showError()
                }
            }
        }
    }

    /**
     * SELECT fields inflate the selection layout, whose first child is an EditFieldSearch. Every
     * other type inflates the input layout. With a null parent, the root's XML layout params are
     * dropped, and addView later gives the row default params.
     */
    private fun addInputField(bankInputField: BankInputField) {
        val layout: LinearLayout
        val localInflater = LayoutInflater.from(requireContext())
        layout =
            if (bankInputField.fieldType == FieldType.SELECT) localInflater.inflate(
                R.layout.layout_selection_field_v2, null
            ) as LinearLayout
            else localInflater.inflate(
                R.layout.layout_input_field_v2, null
            ) as LinearLayout

        // A null name leaves the title unset, and onClick later reads that title back for
        // titleList.
        bankInputField.name?.let { name ->
            val view = layout.getChildAt(0)
            if (view is EditField1) {
                view.setTitle(name)
            }

            if (view is EditFieldSearch) {
                view.title = name
            }
        }

        when (bankInputField.fieldType) {
            FieldType.TEXT_CAPS, FieldType.TEXT_SMALL, FieldType.NONE -> {
                // The real text box is the value_et view inside the row's first child.
                val etInput = layout.getChildAt(0).findViewById<AppCompatEditText>(R.id.value_et)
                setupInputField(etInput as EditText, bankInputField)
            }

            FieldType.PASSWORD -> {
                val etInput = layout.getChildAt(0).findViewById<AppCompatEditText>(R.id.value_et)
                setupPasswordField(etInput as EditText, bankInputField)
            }

            FieldType.SELECT -> setupSelectionField(layout.getChildAt(0) as EditFieldSearch, bankInputField)
        }

        val llFieldContainer = requireView().findViewById<LinearLayout>(R.id.llFieldContainer)
        llFieldContainer.addView(layout)
        // The row is added to fieldList right after the container, so both hold rows in the same
        // order.
        fieldList.add(layout)
        // The 10dp dimension is converted to pixels and truncated to an Int before it is used as
        // the top margin.
        layout.addTopMargin(layout.context.resources.getDimension(R.dimen.dim_10dp).toInt())
    }

    private fun setupSelectionField(editField1: EditFieldSearch, bankInputField: BankInputField) {
        val autoComplete = editField1.findViewById<View>(R.id.value_et) as AppCompatAutoCompleteTextView
        setupAutoCompleteTextView(autoComplete, bankInputField.selectionList)
    }

    private fun setupInputField(editText: EditText?, bankInputField: BankInputField) {
        editText?.apply {
            // Only TEXT_CAPS shows the text in capitals; the other types display it as typed.
            isAllCaps = bankInputField.fieldType == FieldType.TEXT_CAPS

            when (bankInputField.keyboardType) {
                KeyboardType.NUMBER -> {
                    keyListener = DigitsKeyListener.getInstance(INPUT_NUMBERS_AND_DASH)
                }
                KeyboardType.EMAIL -> {
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
                KeyboardType.DEFAULT -> {
                    inputType = InputType.TYPE_CLASS_TEXT
                }

            }

            // A null characterLimit leaves the field unlimited.
            bankInputField.characterLimit?.let {
                limitLength(it)
            }
        }
    }

    private fun setupPasswordField(editText: EditText?, bankInputField: BankInputField) {
        editText?.apply {

            // This when is an exhaustive expression, so every keyboard type maps to a masked input
            // type. NUMBER gives a numeric password keyboard and the others give a text one.
            inputType = when (bankInputField.keyboardType) {
                KeyboardType.NUMBER -> {
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                }
                KeyboardType.DEFAULT, KeyboardType.EMAIL -> {
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
            }

            bankInputField.characterLimit?.let {
                limitLength(it)
            }
        }
    }

    private fun setupAutoCompleteTextView(
        autoCompleteTextView: AppCompatAutoCompleteTextView,
        selectList: ArrayList<String>?
    ) {
        // A null list leaves the field with no adapter and no preset text.
        selectList?.let {
            val adapter = ArrayAdapter(requireContext(), R.layout.item_dropdown, selectList)
            autoCompleteTextView.setAdapter(adapter)

            // Clearing the movement method and touch listener lets a plain click open the full
            // list instead of waiting for typed text to filter it.
            autoCompleteTextView.movementMethod = null
            autoCompleteTextView.setOnTouchListener(null)
            autoCompleteTextView.setOnClickListener {
                autoCompleteTextView.showDropDown()
            }

            // The first entry is preselected, and passing false keeps the dropdown from opening as
            // filter results. An empty list sets null text.
            autoCompleteTextView.setText(it.firstOrNull(), false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Looks up each view at click time and compares its id with the clicked view's id.
            requireView().findViewById<ButtonAsync>(R.id.btn_next).id -> {
                requireActivity().hideKeyboard()
                track(MMAnalyticsEvents.LoanApplicationBankLoginContinue)
                // Values are read in fieldList order, using EditField1.getValue or
                // EditFieldSearch.value depending on the row type.
                val inputList: List<String> = fieldList.map {
                    val view = it.getChildAt(0)
                    if (view is EditField1) {
                        view.getValue()
                    } else {
                        (view as EditFieldSearch).value
                    }
                }

                val titleList: List<String> = fieldList.map {
                    val view = it.getChildAt(0)
                    if (view is EditField1) {
                        view.getTitle()
                    } else {
                        (view as EditFieldSearch).title
                    }
                }

                // Both lists have one entry per row in the same order. Any InvalidFields reply is
                // therefore mapped back to rows by position.
                viewModel.onContinue(inputList, titleList)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvBankStatement).id -> {
                // Shows an informational dialog about e-bank statements; nothing is sent to the
                // view model.
                InformationDialog(requireContext(), InformationType.EBANK_STATEMENT).show()
            }
        }
    }
}
