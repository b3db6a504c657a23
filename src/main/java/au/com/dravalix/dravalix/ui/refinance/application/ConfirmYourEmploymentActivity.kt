/*
 * Runs the employment step of a refinance application: the employment type, how long the applicant
 * has worked, the industry and the employer name. The flow reveals fields in order. Picking an
 * employment type shows the duration grid, picking a duration shows the industry dropdown, and
 * picking an industry shows the employer field and enables Next. Clearing an earlier choice hides
 * and resets the later fields. Each choice is passed to RefinanceApplicationViewModel, and the
 * state it emits is rendered by renderUi, which prefills fields, flags invalid ones or opens the
 * income screen.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.DropdownField1
import au.com.dravalix.dravalix.core.widgets.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ConfirmYourEmploymentActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Intent keys shared by launch, which writes the extras, and setupViewModel, which reads
         * them back.
         */
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_DURATION = "extra_loan_duration"

        /**
         * Launch the activity.
         * @param activity [Activity]
         * @param loanApplicationForm [LoanApplicationForm]
         */
        fun launch(activity: Activity, loanApplicationForm: LoanApplicationForm, loanDuration: Int) {
            // The form travels as a parcelable extra and the duration as an int extra, so both
            // must survive being written to the intent.
            val intent = Intent(activity, ConfirmYourEmploymentActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_LOAN_DURATION, loanDuration)
            activity.startActivity(intent)
        }
    }

    /**
     * Set in setupViewModel, which onCreate calls before anything else reads it.
     */
    private lateinit var viewModel: RefinanceApplicationViewModel

    /**
     * Filled in setupEmploymentType, and also read by prefillFields and showInvalidFields.
     */
    private val employmentTypeAdapter = GridSelectionAdapter(this, true)
    /**
     * Filled in setupDuration, and cleared when the employment type is deselected.
     */
    private val durationAdapter = GridSelectionAdapter(this, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_your_employment_refi)
        setupViewModel()
        val toolbar: Toolbar = findViewById(R.id.toolbar2)
        toolbar.setOnBackButtonClick {
            onBackPressed()
        }
        // Runs after the observers are registered, so any state it emits reaches renderUi, and
        // before setupUi reads the lookup lists.
        viewModel.initialLoadEmploymentPage()
        setupUi()
    }

    private fun setupViewModel() {
        val prefManager = SharedPrefManager.instance
        // The non-null cast throws if the activity was started without the form extra, so it must
        // be opened through launch.
        val loanApplicationForm: LoanApplicationForm = intent.getParcelableExtra<LoanApplicationForm>(
            EXTRA_APPLICATION_FORM) as LoanApplicationForm
        // Falls back to 0 when the extra is missing.
        val duration: Int = intent.getIntExtra(EXTRA_LOAN_DURATION, 0)
        val factory = RefinanceApplicationVMFactory(sharedPrefManager = prefManager,
            loanApplicationForm = loanApplicationForm, loanDuration = duration)
        // The provider hands back the existing view model after a configuration change, so the
        // factory arguments only matter on first creation.
        viewModel = ViewModelProvider(this, factory)[RefinanceApplicationViewModel::class.java]

        viewModel.getRefinanceApplicationState().observe(this, {
            renderUi(it)
        })

        // Entries with a null value are dropped, so the dropdown lists only the non-null industry
        // names in their original order.
        viewModel.getIndustrySelectionList().observe(this, { list ->
            val listOfValues: ArrayList<String> = arrayListOf()
            list.forEach {
                it.value?.let { value ->
                    listOfValues.add(value)
                }
            }
            val dropdown: DropdownField1 = findViewById(R.id.industry)
            dropdown.setData(listOfValues)
        })
    }

    /**
     * clear checkbox error state.
     */
    private fun clearCheckboxError(group: ViewGroup) {
        val totalCount = group.childCount
        // Visits each child and changes the background of the CheckBox views only.
        for (i in 0..totalCount) {
            val view = group.getChildAt(i)
            if (view != null && view is CheckBox) {
                view.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }
    }

    private fun setupDuration() {
        val list: MutableList<SelectionItem> = mutableListOf()
        // Reads the list's value once, at setup time, so a null list leaves the grid empty. The
        // position is the index in the full lookup list, so skipped nulls don't shift it. For
        // example, [A, null, C] gives A at 0 and C at 2.
        viewModel.getTenureSelectionList().value?.forEachIndexed { i, lookUp ->
            lookUp.value?.let { valueForDisplay ->
                list.add(SelectionItem(valueForDisplay, null, i, null, lookUp))
            }
        }
        durationAdapter.submitList(list)
        val recyclerView: RecyclerView = findViewById(R.id.for_how_long_rv)
        // Lays the options out three per row.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = durationAdapter

        durationAdapter.setOnCheckChangedListener(object: GridSelectionAdapter.IOnCheckChangedListener {
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                // An empty selection means the duration was unticked. The view model is told with
                // no position, and the industry and employer fields are hidden and cleared so Next
                // stays disabled.
                if (selections.isNullOrEmpty()) {
                    viewModel.onTenureSelected()
                    findViewById<DropdownField1>(R.id.industry).hide()
                    findViewById<DropdownField1>(R.id.industry).clearSelection()
                    findViewById<TextInputLayout>(R.id.name_of_employer_layout).hide()
                    findViewById<TextInputEditText>(R.id.name_of_employer).setText("")
                    findViewById<ButtonAsync>(R.id.next_bt).isEnabled(false)
                } else {
                    // Only the first selected item is used.
                    selections[0]?.position?.let { position ->
                        viewModel.onTenureSelected(position)
                        findViewById<DropdownField1>(R.id.industry).show()
                    }
                }
            }
        })
    }

    private fun setupEmploymentType() {
        val list: MutableList<SelectionItem> = mutableListOf()
        // Built the same way as the duration grid: null display values are skipped and each item
        // keeps its original lookup index.
        viewModel.getEmploymentSelectionList().value?.forEachIndexed { i, lookUp ->
            lookUp.value?.let { valueForDisplay ->
                list.add(SelectionItem(valueForDisplay, null, i, null, lookUp))
            }
        }
        employmentTypeAdapter.submitList(list)
        val recyclerView: RecyclerView = findViewById(R.id.employment_type_rv)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = employmentTypeAdapter

        employmentTypeAdapter.setOnCheckChangedListener(object: GridSelectionAdapter.IOnCheckChangedListener {
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                if (selections.isNullOrEmpty()) {
                    // Deselecting the employment type clears the chosen duration and hides every
                    // later field before the view model is told.
                    durationAdapter.clearSelection()
                    hideWorkDetails()
                    viewModel.onEmploymentStatusSelected()
                } else {
                    selections[0]?.position?.let { position ->
                        viewModel.onEmploymentStatusSelected(position)
                    }
                    // display durations
                    findViewById<RecyclerView>(R.id.for_how_long_rv).show()
                    findViewById<AppCompatTextView>(R.id.for_how_long_tv).show()
                    // if they have previously selected the employment duration, then
                    // show the industry dropdown
                    if (durationAdapter.hasSelectedItem()) {
                        findViewById<DropdownField1>(R.id.industry).show()
                    }
                }
            }
        })
    }

    private fun setupUi() {
        val button: ButtonAsync = findViewById(R.id.next_bt)
        button.setOnClickListener(this)

        setupEmploymentType()

        setupDuration()

        val dropdown: DropdownField1 = findViewById(R.id.industry)
        // The listener receives -1 when no industry is chosen. The view model gets the index
        // either way, before the visibility changes.
        dropdown.setOnItemSelectedListener { i ->
            viewModel.onIndustrySelected(i)
            // show the employer name field only when an industry is selected
            if (i == -1) {
                findViewById<TextInputLayout>(R.id.name_of_employer_layout).hide()
                findViewById<TextInputEditText>(R.id.name_of_employer).setText("")
                findViewById<ButtonAsync>(R.id.next_bt).isEnabled(false)
            } else {
                findViewById<TextInputLayout>(R.id.name_of_employer_layout).show()
                // Next is enabled once an industry is chosen, even if the employer name is blank.
                // The name is checked later by the view model through onConfirmYourEmployment.
                findViewById<ButtonAsync>(R.id.next_bt).isEnabled(true)
            }
        }
    }

    private fun renderUi(state: RefinanceApplicationState) {
        // State types not listed here change nothing on this screen.
        when (state) {
            is RefinanceApplicationState.AutoFillFieldsEmployment -> {
                prefillFields(state.employmentStatus, state.industry, state.tenure, state.companyName)
            }
            is RefinanceApplicationState.InvalidFieldsEmployment -> {
                showInvalidFields(state.employmentStatus, state.industry,
                    state.tenure, state.companyName, state.workNumber)
            }
            is RefinanceApplicationState.LaunchYourIncome -> {
                // This activity is not finished, so going back from the income screen returns
                // here.
                ConfirmYourIncomeActivity.launch(this, state.loanApplicationForm, state.loanDuration)
            }
        }
    }

    /**
     * show checkbox error state.
     */
    private fun showCheckboxError(group: ViewGroup) {
        val totalCount = group.childCount
        // Same walk as clearCheckboxError, but sets the error background.
        for (i in 0..totalCount) {
            val view = group.getChildAt(i)
            if (view != null && view is CheckBox) {
                view.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
        }
    }

    /**
     * Each Boolean flag adds an error only when it is true. False or null leaves that field's
     * current error display unchanged.
     */
    private fun showInvalidFields(empStatus: Boolean?, industry: Boolean?, tenure: Boolean?,
                                  companyName: Int?, workNumber: Int?) {
        empStatus?.let {
            if (empStatus == true) {
                employmentTypeAdapter.hasError(true)
            }
        }

        tenure?.let {
            if (tenure == true) {
                durationAdapter.hasError(true)
            }
        }

        industry?.let {
            if (it) {
                findViewById<DropdownField1>(R.id.industry).showError()
            }
        }

        val txilNameOfEmployer: TextInputLayout = findViewById(R.id.name_of_employer_layout)
        // Called for every invalid-fields state, whatever the value of companyName.
        txilNameOfEmployer.setFieldError(this, companyName)
    }

    /**
     * Resets everything after the employment type: hides and clears the industry and employer
     * fields, hides the duration grid and its label, and disables Next.
     */
    private fun hideWorkDetails() {
        findViewById<DropdownField1>(R.id.industry).hide()
        findViewById<DropdownField1>(R.id.industry).clearSelection()
        findViewById<RecyclerView>(R.id.for_how_long_rv).hide()
        findViewById<AppCompatTextView>(R.id.for_how_long_tv).hide()
        findViewById<TextInputLayout>(R.id.name_of_employer_layout).hide()
        findViewById<TextInputEditText>(R.id.name_of_employer).setText("")
        findViewById<ButtonAsync>(R.id.next_bt).isEnabled(false)
    }

    /**
     * Checks the first CheckBox whose text matches the name, ignoring case, and stops there.
     */
    private fun setCheckByName(group: ViewGroup, name: String) {
        val totalCount = group.childCount
        for (i in 0..totalCount) {
            val view = group.getChildAt(i)
            if (view != null && view is CheckBox) {
                if (view.text.toString().equals(name, ignoreCase = true)) {
                    view.isChecked = true
                    return
                }
            }
        }
    }

    /**
     * Options are matched by exact, case-sensitive name. A known employment status also reveals
     * the duration grid and its label, but the visibility of the industry and employer fields is
     * left as it is.
     */
    private fun prefillFields(empStatus: String?, industry: String?, tenure: String?,
                              companyName: String?) {
        empStatus?.let {
            employmentTypeAdapter.currentList.forEach { item ->
                if (item.name == empStatus) {
                    item.isSelected = true
                }
            }
            findViewById<RecyclerView>(R.id.for_how_long_rv).show()
            findViewById<AppCompatTextView>(R.id.for_how_long_tv).show()
        }
        tenure?.let {
            durationAdapter.currentList.forEach { item ->
                if (item.name == tenure) {
                    item.isSelected = true
                }
            }
        }
        industry?.let {
            // Passes the industry name to the dropdown as it is.
            findViewById<DropdownField1>(R.id.industry).setValue(industry)
        }
        companyName?.let {
            findViewById<TextInputEditText>(R.id.name_of_employer).setText(it)
        }
    }

    /**
     * Only the Next button is handled. Its employer text goes to the view model, which replies
     * with either an invalid-fields state or the launch state.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == findViewById<ButtonAsync>(R.id.next_bt).id) {
            viewModel.onConfirmYourEmployment(findViewById<TextInputEditText>(R.id.name_of_employer)
                .text.toString())
        }
    }
}
