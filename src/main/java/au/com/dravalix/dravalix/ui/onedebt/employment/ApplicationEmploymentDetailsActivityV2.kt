/*
 * Runs the employment step of a loan application: an employment-type grid, a tenure grid, an
 * industry dropdown, an employer-name field and a work-phone field. The fields reveal one another
 * in a cascade: an employment type other than Centrelink or Unemployed shows the tenure grid, a
 * tenure shows the industry dropdown, and an industry shows the employer name. Each selection goes
 * to the view model as a lookup-list position, and the view model answers with states that
 * renderUiState turns into field errors, toasts, prefills, navigation to the income step or a
 * returned result. setupViewModel must run before setupUi, because setupUi reads the form and the
 * lookup lists from the view model.
 */
package au.com.dravalix.dravalix.ui.onedebt.employment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.DropdownField1
import au.com.dravalix.dravalix.core.widgets.EditField1
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.ui.onedebt.income.IncomeActivityV2
import au.com.dravalix.dravalix.ui.onedebt.loan_reason.LoanReasonActivityV2
import au.com.dravalix.dravalix.ui.onedebt.request_addtl_funds.ReqAddtlFundsActivity

class ApplicationEmploymentDetailsActivityV2 : BaseActivity(), View.OnClickListener {
    /**
     * Both grids allow one selection at a time, so each listener below reads only the first item
     * of the list it receives.
     */
    private val employmentTypeAdapter = GridSelectionAdapter(this, isSingleSelection = true)
    private val durationAdapter = GridSelectionAdapter(this, isSingleSelection = true)

    private lateinit var viewModel: ApplicationEmploymentDetailsViewModelV2

    /**
     * Caches the view model's latest debt-consolidation value so that onBackPressed can pass it to
     * LoanReasonActivityV2.
     */
    private var debtConsolidation: DebtConsolidation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employment_details_v2)

        // This key must match the literal written in launch, and a missing extra reads as false.
        isCameFromPreviousStep = intent.getBooleanExtra("extra_came_from_previous_step", false)
        if(isCameFromPreviousStep) {
            inAnim()
        } else {
            outAnim()
        }

        // Order matters: setupUi reads viewModel.loanApplicationForm and the lookup lists, so the
        // view model has to exist first.
        setupViewModel()
        setupUi()

        track(MMAnalyticsEvents.LoanApplicationEmploymentDetailsView)
        time(MMAnalyticsEvents.LoanApplicationEmploymentDetailsContinue)
    }

    override fun onBackPressed() {
        // The view model is handed a callback that stores the application id it reports as the
        // app's active application.
        viewModel.onBackPressed { applicationId ->
            getMyApplication().setActiveApplicationId(applicationId)
        }


        // If the screen was not reached by stepping forward, the previous step is launched
        // explicitly: the loan-reason screen when additional funds were requested, otherwise the
        // request-additional-funds screen.
        if(!isCameFromPreviousStep) {
            if(viewModel.hasRequestedAdditionalFunds())
                LoanReasonActivityV2.launch(this, viewModel.loanApplicationForm, false, debtConsolidation)
            else
                ReqAddtlFundsActivity.launch(this, viewModel.loanApplicationForm, false)
        }

        finish()
        outAnim()
    }

    private fun setupUi() {
        // Every field below the employment type starts hidden, and the selection listeners reveal
        // them in cascade order.
        findViewById<AppCompatTextView>(R.id.for_how_long_tv).hide()
        findViewById<RecyclerView>(R.id.for_how_long_rv).hide()
        findViewById<DropdownField1>(R.id.industry).hide()
        findViewById<EditField1>(R.id.name_of_employer2).hide()
        findViewById<LinearLayout>(R.id.work_phone_number_holder).remove()

        setTransparentStatusBar()
        findViewById<ButtonAsync>(R.id.next_bt).setOnClickListener(this)

        // Repeat applications reuse the same form but show confirmation wording on the toolbar and
        // the button.
        if(viewModel.loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT) {
            findViewById<Toolbar>(R.id.toolbar2).setTitle(getString(R.string.confirm_your_employment))
            findViewById<ButtonAsync>(R.id.next_bt).setTitle(getString(R.string.confirm))
        }

        findViewById<Toolbar>(R.id.toolbar2).setOnBackButtonClick {
            onBackPressed()
        }

        setupEmploymentType()

        setupDuration()

        // An index of -1 is handled as "no industry", which hides the employer-name field and
        // empties it so that no stale name is submitted.
        findViewById<DropdownField1>(R.id.industry).setOnItemSelectedListener {
            viewModel.onIndustrySelected(it)
            findViewById<DropdownField1>(R.id.industry).clearError()
            if(it == -1) {
                findViewById<EditField1>(R.id.name_of_employer2).hide()
                findViewById<EditField1>(R.id.name_of_employer2).setValue("")

            } else {
                findViewById<EditField1>(R.id.name_of_employer2).show()
            }
        }

        // The error under the employer name goes away as soon as the user edits the text.
        findViewById<EditField1>(R.id.name_of_employer2).setOnTextChangedListener {
            findViewById<EditField1>(R.id.name_of_employer2).clearError()
        }
    }

    private fun setupDuration() {
        val durationList = ArrayList<SelectionItem>()
        // Lookups with a null value are skipped, but position keeps the index in the full tenure
        // list. For example, lookups [A, null, B] give items at positions 0 and 2, so the view
        // model receives indices into its own list. If the LiveData holds no value yet, the grid
        // stays empty.
        viewModel.tenureSelectionList.value?.forEachIndexed { index, lookUp ->
            if(lookUp.value != null)
                durationList.add(
                    SelectionItem(
                        name = lookUp.value!!,
                        position = index,
                        lookUp = lookUp
                    )
                )
        }
        durationAdapter.submitList(durationList)

        findViewById<RecyclerView>(R.id.for_how_long_rv).apply {
            // Three columns per row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@ApplicationEmploymentDetailsActivityV2.durationAdapter
        }

        durationAdapter.setOnCheckChangedListener(object : GridSelectionAdapter.IOnCheckChangedListener{
            override fun onCheckChanged(selectionsList: List<SelectionItem>?) {
                // A null or empty list means the tenure was deselected. The no-argument call
                // clears it in the view model, and the industry and employer fields that depend on
                // it are hidden and reset.
                if(selectionsList.isNullOrEmpty()) {
                    viewModel.onTenureSelected()
                    findViewById<DropdownField1>(R.id.industry).hide()
                    findViewById<DropdownField1>(R.id.industry).clearSelection()
                    findViewById<EditField1>(R.id.name_of_employer2).hide()
                    findViewById<EditField1>(R.id.name_of_employer2).setValue("")
                } else {
                    // Only the first selected item counts, and its original lookup index is what
                    // reaches the view model.
                    selectionsList[0]?.position?.let {
                        viewModel.onTenureSelected(it)
                        findViewById<DropdownField1>(R.id.industry).show()
                    }
                }
            }
        })
    }

    private fun setupEmploymentType() {
        val employmentList = ArrayList<SelectionItem>()
        // Builds the items the same way as setupDuration, so position is again the index in the
        // unfiltered employment lookup list.
        viewModel.employmentSelectionList.value?.forEachIndexed { index, lookUp ->
            if(lookUp.value != null)
                employmentList.add(
                    SelectionItem(
                        name = lookUp.value!!,
                        position = index,
                        lookUp = lookUp
                    )
                )

        }
        employmentTypeAdapter.submitList(employmentList)

        findViewById<RecyclerView>(R.id.employment_type_rv).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@ApplicationEmploymentDetailsActivityV2.employmentTypeAdapter
        }

        employmentTypeAdapter.setOnCheckChangedListener(object : GridSelectionAdapter.IOnCheckChangedListener{
            override fun onCheckChanged(selectionsList: List<SelectionItem>?) {
                // Deselecting the employment type clears every dependent work field before the
                // view model is told that there is no status.
                if(selectionsList.isNullOrEmpty()) {
                    hideWorkDetails()
                    viewModel.onEmploymentStatusSelected()
                } else {
                    selectionsList[0]?.position?.let {
                        viewModel.onEmploymentStatusSelected(it)
                    }
                    // The match is on the display name and ignores case. Any name containing
                    // "Centrelink" or "Unemployed" hides and clears all work details, and any
                    // other name reveals the tenure grid to continue the cascade.
                    if(selectionsList[0].name.contains("Centrelink", true) || selectionsList[0].name.contains("Unemployed", true))
                        hideWorkDetails()
                    else {
                        findViewById<RecyclerView>(R.id.for_how_long_rv).show()
                        findViewById<AppCompatTextView>(R.id.for_how_long_tv).show()
                    }
                }
            }
        })
    }

    private fun setupViewModel() {
        // The factory gets the shared-preferences manager and the form passed through EXTRA_FORM.
        // The non-null cast fails if the activity is started without that extra.
        viewModel = ViewModelProvider(
            this,
            ApplicationEmploymentDetailsVMFactoryV2(
                SharedPrefManager.instance,
                intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm
            )
        )[ApplicationEmploymentDetailsViewModelV2::class.java]

        // The dropdown lists the lookups in the view model's order, so the index reported by its
        // selection listener lines up with this list.
        viewModel.industrySelectionList.observe(this) { industries ->
            val industryList = ArrayList<String>()
            industries.forEach {
                industryList.add(it.value.toString())
            }
            findViewById<DropdownField1>(R.id.industry).setData(industryList)
        }

        // Every state the view model emits, including Loading, goes through renderUiState.
        viewModel.applicationEmploymentDetailsState.observe(this) { uiState ->
            renderUiState(uiState)
        }

        viewModel.debtConsolidation.observe(this) {
            debtConsolidation = it
        }
    }

    private fun renderUiState(uiState: ApplicationEmploymentDetailsStateV2?) {
        // This runs before the when, so the button's progress spinner stops on every state except
        // Loading.
        handleLoadingState(uiState)
        when(uiState) {
            is ApplicationEmploymentDetailsStateV2.InvalidFields -> {
                showInvalidFields(
                    infoEmploymentStatus = uiState.employmentStatus,
                    infoIndustry = uiState.industry,
                    infoTenure = uiState.tenure,
                    infoCompanyName = uiState.companyName,
                    infoWorkNumber = uiState.workNumber
                )
            }
            is ApplicationEmploymentDetailsStateV2.Error -> {
                showQuickToast(uiState.error)
            }
            is ApplicationEmploymentDetailsStateV2.AutoFillFields -> {
                prefillFields(
                    infoEmploymentStatus = uiState.employmentStatus,
                    infoIndustry = uiState.industry,
                    infoTenure = uiState.tenure,
                    infoCompanyName = uiState.companyName,
                    infoWorkNumber = uiState.workNumber,
                    showWorkDetails = uiState.showWorkDetails,
                    showWorkPhoneNumber = uiState.showWorkPhoneNumber
                )
            }
            is ApplicationEmploymentDetailsStateV2.Proceed -> {
                // Moves forward to the income step with REQUEST_CODE_INCOME, using the form data
                // carried by the state.
                IncomeActivityV2.launchNext(this, uiState.data, REQUEST_CODE_INCOME, true)
            }
            is ApplicationEmploymentDetailsStateV2.ConfirmChange -> {
                // Ends this screen and returns the changed form to its caller instead of moving
                // forward.
                confirmData(uiState.data)
            }
            is ApplicationEmploymentDetailsStateV2.Exit -> {
                // Nothing to do
            }
        }
    }

    /**
     * The caller reads the form back under EXTRA_FORM_DATA, and RESULT_OK is set before finish so
     * the caller receives it.
     */
    private fun confirmData(data: LoanApplicationForm) {
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_FORM_DATA, data)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * The Boolean flags mark the grids and the dropdown as erroneous. The Int values are
     * string-resource ids used as the error text of the text fields, and null means that field is
     * valid. This method only sets errors; onContinue clears the three field errors before each
     * submit.
     */
    private fun showInvalidFields(
        infoEmploymentStatus: Boolean?,
        infoIndustry: Boolean?,
        infoTenure: Boolean?,
        infoCompanyName: Int?,
        infoWorkNumber: Int?,
    ) {
        if (infoEmploymentStatus == true)
            employmentTypeAdapter.hasError(true)
        if (infoTenure == true)
            durationAdapter.hasError(true)
        if (infoIndustry == true)
            findViewById<DropdownField1>(R.id.industry).showError()
        if (infoCompanyName != null){
            findViewById<EditField1>(R.id.name_of_employer2).setError(getString(infoCompanyName))
            findViewById<EditField1>(R.id.name_of_employer2).showError()
        }
        if (infoWorkNumber != null){
            findViewById<EditField1>(R.id.work_phone_number2).setError(getString(infoWorkNumber))
            findViewById<EditField1>(R.id.work_phone_number2).showError()
        }
    }

    private fun prefillFields(
        infoEmploymentStatus: String? = null,
        infoIndustry: String? = null,
        infoTenure: String? = null,
        infoCompanyName: String? = null,
        infoWorkNumber: String? = null,
        showWorkDetails: Boolean,
        showWorkPhoneNumber: Boolean,
    ) {
        infoEmploymentStatus?.let {
            // Items are matched to the saved values by exact display name, and the match sets
            // isSelected directly on the adapter's current items.
            employmentTypeAdapter.currentList.forEach { item ->
                if(item.name == it) item.isSelected = true
            }
            // Uses the same Centrelink/Unemployed rule as the employment listener, so prefilled
            // and hand-picked states show the same fields.
            if(it.contains("Centrelink", true) || it.contains("Unemployed", true)) {
                findViewById<RecyclerView>(R.id.for_how_long_rv).hide()
                findViewById<AppCompatTextView>(R.id.for_how_long_tv).hide()
            } else {
                findViewById<RecyclerView>(R.id.for_how_long_rv).show()
                findViewById<AppCompatTextView>(R.id.for_how_long_tv).show()
            }
        }
        infoTenure?.let {
            durationAdapter.currentList.forEach { item ->
                if(item.name == it) item.isSelected = true
            }
        }
        infoIndustry?.let {
            findViewById<DropdownField1>(R.id.industry).setValue(it)
            findViewById<DropdownField1>(R.id.industry).show()
        }
        infoCompanyName?.let {
            findViewById<EditField1>(R.id.name_of_employer2).setValue(it)
            findViewById<EditField1>(R.id.name_of_employer2).show()
        }
        infoWorkNumber?.let {
            findViewById<EditField1>(R.id.work_phone_number2).setValue(it)
            findViewById<LinearLayout>(R.id.work_phone_number_holder).show()
        }

        // This check runs after the work-number block and overrides it. For example, with a saved
        // number but showWorkPhoneNumber false, or with no industry value, the holder ends up
        // hidden.
        if(showWorkPhoneNumber && findViewById<DropdownField1>(R.id.industry).value.isNotEmpty())
            findViewById<LinearLayout>(R.id.work_phone_number_holder).show()
        else
            findViewById<LinearLayout>(R.id.work_phone_number_holder).hide()

    }

    /**
     * Ticks the first CheckBox child whose text equals name, ignoring case, and stops there.
     * Children that are not check boxes are skipped.
     */
    private fun setCheckByName(rg: ViewGroup, name: String) {
        for (i in 0..rg.childCount) {
            val btn = rg.getChildAt(i)
            if (btn is CheckBox) {
                if (btn.text.toString().equals(name, true)) {
                    btn.isChecked = true
                    break
                }

            }
        }
    }

    /**
     * Resets everything below the employment type: the industry and tenure selections, the
     * employer name and the phone number are cleared, and their views are hidden.
     */
    private fun hideWorkDetails() {
        findViewById<DropdownField1>(R.id.industry).clearSelection()
        durationAdapter.clearSelection()
        findViewById<DropdownField1>(R.id.industry).hide()
        findViewById<RecyclerView>(R.id.for_how_long_rv).hide()
        findViewById<AppCompatTextView>(R.id.for_how_long_tv).hide()
        findViewById<EditField1>(R.id.name_of_employer2).hide()
        findViewById<EditField1>(R.id.name_of_employer2).setValue("")
        findViewById<LinearLayout>(R.id.work_phone_number_holder).hide()
        findViewById<EditField1>(R.id.work_phone_number2).setValue("")
    }

    private fun handleLoadingState(uiState: ApplicationEmploymentDetailsStateV2?) {
        // The comparison uses equality against Loading, so Loading is a single shared state value
        // rather than a class with fields.
        if (uiState == ApplicationEmploymentDetailsStateV2.Loading)
            findViewById<ButtonAsync>(R.id.next_bt).startProgress()
        else
            findViewById<ButtonAsync>(R.id.next_bt).stopProgress()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // next_bt is the only view this activity registers as a click target (in setupUi).
            R.id.next_bt -> {
                onContinue()
            }
        }
    }

    /**
     * Clears the three text-field errors first, so that only errors from this attempt remain. It
     * then passes the employer name and phone to the view model, which validates them and emits
     * InvalidFields, Proceed, ConfirmChange or another state.
     */
    private fun onContinue() {
        findViewById<DropdownField1>(R.id.industry).clearError()
        findViewById<EditField1>(R.id.name_of_employer2).clearError()
        findViewById<EditField1>(R.id.work_phone_number2).clearError()

        viewModel.onContinue(
            cName = findViewById<EditField1>(R.id.name_of_employer2).getValue(),
            workPhoneNum = findViewById<EditField1>(R.id.work_phone_number2).getValue()
        )
    }

    private fun clearCheckboxError(rg: ViewGroup) {
        // Gives each CheckBox child the normal selector background and leaves other children
        // untouched.
        for (i in 0..rg.childCount) {
            val btn = rg.getChildAt(i)
            if (btn is CheckBox)
                btn.setBackgroundResource(R.drawable.selector_radio_btn)
        }
    }

    private fun showCheckboxError(rg: ViewGroup) {
        // Marks each CheckBox child with the error background; it is the counterpart of
        // clearCheckboxError.
        for (i in 0..rg.childCount) {
            val btn = rg.getChildAt(i)
            if (btn is CheckBox)
                btn.setBackgroundResource(R.drawable.shape_checkbox_error)
        }
    }

    companion object {
        private val TAG = "MINE"

        /**
         * EXTRA_FORM carries the form into this screen, and EXTRA_FORM_DATA carries it back out as
         * a result.
         */
        private val EXTRA_FORM = "extra_application_form"
        private val EXTRA_CONFIRM = "extra_confirm_mode"
        private val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
        private val EXTRA_REQUEST_LIMIT = "extra_request_limit"
        private val EXTRA_FORM_DATA = "extra_form_data"
        /**
         * The request code passed when the income step is launched.
         */
        private const val REQUEST_CODE_INCOME = 1

        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            isCameFromPreviousStep: Boolean? = null
        ) {
            val intent = Intent(activity, ApplicationEmploymentDetailsActivityV2::class.java)
            intent.putExtra(EXTRA_FORM, loanApplicationForm)
            // The flag is written only when it is given. A null therefore reads as false in
            // onCreate, which sends back navigation to the explicit previous-step launch.
            isCameFromPreviousStep?.let {
                intent.putExtra("extra_came_from_previous_step", it)
            }

            activity.startActivity(intent)
        }
    }
}
