/*
 * Collects the employment part of a loan application: employment type, how long, industry,
 * employer name and work phone. The two grid adapters and the industry picker push each choice
 * into the view model as it is made. Later fields are revealed step by step: a working employment
 * type shows the tenure grid, a tenure shows the industry picker, and an industry shows the
 * employer name. The next button hands the typed text to the view model, and its
 * EmploymentDetailsState LiveData drives the screen back through renderUiState with a spinner,
 * field errors, a toast, a prefill of earlier answers or a move to the next step.
 */
package au.com.dravalix.dravalix.ui.applyforms.employment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter.IOnCheckChangedListener
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import kotlinx.android.synthetic.main.fragment_employment_details.*

class EmploymentDetailsFragment : ApplicationFragment(), View.OnClickListener {

    // region Members

    private lateinit var employmentTypeAdapter: GridSelectionAdapter
    private lateinit var durationAdapter: GridSelectionAdapter
    // Built lazily on first access from the fragment arguments: the parcelable form under
    // "loanApplicationForm" and the "extra_is_ucl" flag. Both are null when the fragment was
    // created without arguments.
    private val viewModel: EmploymentDetailsViewModel by viewModels {
        EmploymentDetailsVMFactory(
            SharedPrefManager.getInstance(),
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"),
            false,
            arguments?.getBoolean("extra_is_ucl")
        )
    }

    // endregion

    // region Lifecycle Implementations

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_employment_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUi must run before setupViewModel because the lateinit adapters are created there,
        // and an AutoFillFields state delivered by the observers reads their currentList; in the
        // other order that read throws UninitializedPropertyAccessException.
        setupUi()
        setupViewModel()
    }

    // endregion

    // region SetupUI

    private fun setupUi() {
        employmentTypeAdapter = GridSelectionAdapter(requireContext(), true)
        durationAdapter = GridSelectionAdapter(requireContext(), true)

        // Only the employment type grid starts visible; each later field is shown once the field
        // before it has an answer.
        for_how_long_tv.hide()
        for_how_long_rv.hide()
        industry.hide()
        name_of_employer2.hide()
        work_phone_number_holder.remove()
        next_bt.setOnClickListener(this)

        toolbar2.setOnBackButtonClick {
            navigationListener?.moveBack()
        }

        // A repeat application only relabels the toolbar and the button; the steps stay the same.
        if (viewModel.isRepeatApplication()) {
            toolbar2.setTitle(getString(R.string.confirm_your_employment))
            next_bt.setTitle(getString(R.string.confirm))
        }


        setupEmploymentType()
        setupDuration()
        industry.setOnItemSelectedListener {
            viewModel.onIndustrySelected(it)
            industry.clearError()
            // When the picker reports -1, the employer name is blanked as well as hidden, so
            // onContinue, which reads that text, does not send a stale name.
            if (it == -1) {
                name_of_employer2.hide()
                name_of_employer2.setValue("")
            } else {
                name_of_employer2.show()
            }
        }
        name_of_employer2.setOnTextChangedListener {
            name_of_employer2.clearError()
        }
    }

    private fun setupDuration() {
        val durationSelection = ArrayList<SelectionItem>()
        // Only the list's value at this moment is used; this LiveData is not observed, so later
        // changes never reach the grid. position keeps the index in the full lookup list, counting
        // lookups that are skipped for a null value: for [A, null, C], C gets position 2, and that
        // is what onTenureSelected receives.
        viewModel.tenureSelectionList.value?.forEachIndexed { index, lookUp ->
            lookUp.value?.let {
                durationSelection.add(
                    SelectionItem(
                        it,
                        position = index,
                        lookUp = lookUp
                    )
                )
            }
        }

        durationAdapter.submitList(durationSelection)

        for_how_long_rv.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = durationAdapter
        }


        durationAdapter.setOnCheckChangedListener(object : IOnCheckChangedListener {

            override fun onCheckChanged(selections: List<SelectionItem>?) {
                // Only the first selection is used. If its position is null, nothing is sent and
                // the industry picker stays hidden.
                if (!selections.isNullOrEmpty()) {
                    selections[0]?.position?.let {
                        viewModel.onTenureSelected(it)
                        industry.show()
                    }
                } else {
                    // Clearing the tenure resets everything below it: the view model's tenure is
                    // cleared, and the industry and employer name are hidden and emptied.
                    viewModel.onTenureSelected()
                    industry.hide()
                    industry.clearSelection()
                    name_of_employer2.hide()
                    name_of_employer2.setValue("")
                }
            }
        })
    }

    private fun setupEmploymentType() {
        val employmentSelection = ArrayList<SelectionItem>()
        viewModel.employmentSelectionList.value?.forEachIndexed { index, lookUp ->
            lookUp.value?.let {
                employmentSelection.add(
                    SelectionItem(
                        it,
                        position = index,
                        lookUp = lookUp
                    )
                )
            }
        }

        employmentTypeAdapter.submitList(employmentSelection)

        employment_type_rv.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = employmentTypeAdapter
        }

        employmentTypeAdapter.setOnCheckChangedListener(object : IOnCheckChangedListener {

            override fun onCheckChanged(selections: List<SelectionItem>?) {
                if (!selections.isNullOrEmpty()) {
                    // The view model gets the position before visibility is handled, so the status
                    // is recorded even when the work details are then hidden.
                    selections[0].position?.let { viewModel.onEmploymentStatusSelected(it) }
                    // The test is a case-insensitive substring match on the display name. For
                    // example, "Unemployed", or any name containing "centrelink", skips all work
                    // details, while any other type reveals the tenure grid.
                    if (selections[0].name.contains("Centrelink", true)
                        || selections[0].name.contains("Unemployed", true)
                    ) {
                        hideWorkDetails()
                    } else {
                        for_how_long_rv.show()
                        for_how_long_tv.show()
                    }
                } else {
                    hideWorkDetails()
                    viewModel.onEmploymentStatusSelected()
                }
            }
        })
    }

    private fun setupViewModel() {
        viewModel.apply {

            // The industry options are observed, so the picker is refilled whenever the list
            // changes. The order is kept, so a picker index lines up with the list index.
            industrySelectionList.observe(viewLifecycleOwner) { list ->
                val industryList = ArrayList<String>()
                for (data in list) {
                    industryList.add(data.value.toString())
                }
                industry.setData(industryList)
            }
            applicationEmploymentDetailsState.observe(viewLifecycleOwner,
                Observer { uiState ->
                    renderUiState(uiState)
                })
        }
    }

    // endregion

    // region UI State Updates

    private fun renderUiState(uiState: EmploymentDetailsState) {
        // This runs for every state, so any state other than Loading stops the button spinner.
        handleLoadingState(uiState)
        when (uiState) {
            is EmploymentDetailsState.InvalidFields -> showInvalidFields(
                uiState.employmentStatus,
                uiState.industry,
                uiState.tenure,
                uiState.companyName,
                uiState.workNumber
            )
            is EmploymentDetailsState.Error -> {
                requireActivity().showQuickToast(uiState.error)
            }
            is EmploymentDetailsState.Proceed -> {
                // Proceed and Exit both move on to the next step.
                navigationListener?.moveNext()
            }
            is EmploymentDetailsState.AutoFillFields -> prefillFields(
                uiState.employmentStatus, uiState.industry, uiState.tenure, uiState.companyName, uiState.workNumber,
                uiState.showWorkDetails, uiState.showWorkPhoneNumber
            )
            is EmploymentDetailsState.Exit -> navigationListener?.moveNext()
        }
    }

    // A Boolean flag marks its grid or picker as an error only when it is true; null or false
    // leaves it unchanged. companyName and workNumber are string resource IDs, resolved with
    // getString into the error message. The industry, name and phone errors are cleared at the
    // start of onContinue.
    private fun showInvalidFields(
        employmentStatus: Boolean?,
        industry: Boolean?,
        tenure: Boolean?,
        companyName: Int?,
        workNumber: Int?
    ) {
        employmentStatus?.let {
            if (it) {
                employmentTypeAdapter.hasError(true)
            }
        }
        tenure?.let {
            if (it) {
                durationAdapter.hasError(true)
            }
        }
        industry?.let {
            if (it) {
                this.industry.showError()
            }
        }

        companyName?.let {
            name_of_employer2.setError(getString(it))
            name_of_employer2.showError()
        }
        workNumber?.let {
            work_phone_number2.setError(getString(it))
            work_phone_number2.showError()
        }
    }


    // Restores earlier answers by exact name match against the adapter items, so a stored name
    // that matches no item selects nothing. Visibility of the tenure grid follows the same
    // Centrelink/Unemployed rule as the employment type listener.
    private fun prefillFields(
        employmentStatus: String?,
        industry: String?,
        tenure: String?,
        companyName: String?,
        workNumber: String?,
        showWorkDetails: Boolean,
        showWorkPhoneNumber: Boolean
    ) {
        employmentStatus?.let {
            for (item in employmentTypeAdapter.currentList) {
                if (item.name == it) {
                    item.isSelected = true
                }
            }
            if (it.contains("Centrelink", true) || it.contains("Unemployed", true)) {
                for_how_long_rv.hide()
                for_how_long_tv.hide()
            } else {
                for_how_long_rv.show()
                for_how_long_tv.show()
            }
        }

        tenure?.let {
            for (item in durationAdapter.currentList) {
                if (item.name == it) {
                    item.isSelected = true
                }
            }
        }

        industry?.let {
            this.industry.setValue(it)
            this.industry.show()
        }

        companyName?.let {
            name_of_employer2.setValue(it)
            name_of_employer2.show()
        }

        workNumber?.let {
            work_phone_number2.setValue(it)
            work_phone_number_holder.show()
        }

        // This makes the final decision on the phone holder's visibility and overrides the show in
        // the workNumber block. The holder is shown only when showWorkPhoneNumber is true and the
        // industry has a value, so a prefilled number with an empty industry ends up hidden.
        if (showWorkPhoneNumber && this.industry.getValue().isNotEmpty()) {
            work_phone_number_holder.show()
        } else {
            work_phone_number_holder.hide()
        }
    }

    private fun setCheckByName(viewGroup: ViewGroup, selection: String) {
        val childCount = viewGroup.childCount
        for (i in 0..childCount) {
            val view = viewGroup.getChildAt(i)
            if (view != null && view is CheckBox) {
                val checkBox = view
                if (checkBox.text.toString().equals(selection, ignoreCase = true)) {
                    checkBox.isChecked = true
                    break
                }
            }
        }
    }

    // Resets every field beneath the employment type, including the tenure selection and the typed
    // text, so values hidden from the user are not picked up by onContinue.
    private fun hideWorkDetails() {
        industry.clearSelection()
        durationAdapter.clearSelection()
        industry.hide()
        for_how_long_rv.hide()
        for_how_long_tv.hide()
        name_of_employer2.hide()
        name_of_employer2.setValue("")
        work_phone_number_holder.hide()
        work_phone_number2.setValue("")
    }

    private fun handleLoadingState(uiState: EmploymentDetailsState?) {
        // This is an equality check against Loading; every other state, errors included, stops the
        // progress.
        if (uiState == EmploymentDetailsState.Loading) {
            next_bt.startProgress()
        } else {
            next_bt.stopProgress()
        }
    }

    // endregion

    // region onClick Implementations

    override fun onClick(v: View?) {

        // next_bt is the only view registered with this listener, in setupUi.
        when (v?.id) {
            R.id.next_bt -> {
                onContinue()
            }


        }

    }

    // endregion

    // region API Calls

    private fun onContinue() {
        // Errors are cleared first so that only the errors from this validation pass are shown.
        // The selections already reached the view model through the listeners, so only the two
        // text values are passed here.
        industry.clearError()
        name_of_employer2.clearError()
        work_phone_number2.clearError()
        viewModel.onContinue(
            cName = name_of_employer2.getValue(),
            workPhoneNum = work_phone_number2.getValue()
        )
    }

    // endregion

    // region Helpers

    private fun clearCheckboxError(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        for (i in 0..childCount) {
            val view = viewGroup.getChildAt(i)
            if (view != null && view is CheckBox) {
                view.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }
    }

    private fun showCheckboxError(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        for (i in 0..childCount) {
            val view = viewGroup.getChildAt(i)
            if (view != null && view is CheckBox) {
                view.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
        }
    }
    // endregion

    companion object {

        private const val TAG = "MINE"
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_FORM_DATA = "extra_form_data"
        private const val REQUEST_CODE_INCOME = 1
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
        private const val EXTRA_CONFIRM = "extra_confirm_mode"
        private const val EXTRA_REQUEST_LIMIT = "extra_request_limit"

    }
}
