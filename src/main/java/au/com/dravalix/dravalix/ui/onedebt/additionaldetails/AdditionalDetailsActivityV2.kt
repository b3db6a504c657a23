/*
 * Collects three answers for a loan application form (marital status, number of dependants and
 * citizenship), each picked from a grid of options. The options come from lookup lists held by
 * AdditionalDetailsViewModel, and three GridSelectionAdapters keep which option is selected. Each
 * tap passes the chosen item's position to the view model. The view model reports back through a
 * state LiveData that renderUiState turns into navigation, a toast, prefilled selections or a
 * result for the caller. setupViewModel must run before setupUi, because the grid setup reads the
 * view model's lists.
 */
package au.com.dravalix.dravalix.ui.onedebt.additionaldetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.ui.onedebt.consolidationdetails.DebtConsolidationDetailsActivity
import au.com.dravalix.dravalix.ui.onedebt.personaldetails.OneDebtPersonalDetailsActivityV2
import kotlinx.android.synthetic.main.activity_additional_details_onedebt.*

class AdditionalDetailsActivityV2 : BaseActivity(), View.OnClickListener {
    // Assigned only at the end of setupViewModel; setupUi and the click and back handlers all read
    // it, so touching it before onCreate has called setupViewModel throws
    // UninitializedPropertyAccessException.
    private lateinit var viewModel: AdditionalDetailsViewModel

    // Each adapter owns the selection state of its grid. onClick reads that state to validate and
    // prefillFields writes it, so the adapters, not the views, hold the current answers.
    private val maritalStatusAdapter = GridSelectionAdapter(this, true)
    private val dependantsAdapter = GridSelectionAdapter(this, true)
    private val citizenshipAdapter = GridSelectionAdapter(this, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_details_onedebt)
        setupViewModel()
        setupUi()

        // A flag passed by the launcher is stored for use when going back; outAnim is played only
        // when the extra is absent.
        if (intent.hasExtra(EXTRA_CAME_FROM_PREVIOUS_STEP)) {
            isCameFromPreviousStep = intent.getBooleanExtra(EXTRA_CAME_FROM_PREVIOUS_STEP, false)
        } else {
            outAnim()
        }
    }

    override fun onBackPressed() {
        // The view model's back handling hands an active application id to this callback, which
        // stores it on the application object.
        viewModel.onBackPressed { activeId ->
            getMyApplication().activeApplicationId = activeId
        }
        // When the screen was not opened from the earlier step, the personal details screen is
        // started again with the current form, so going back still lands on that step.
        if (!isCameFromPreviousStep) {
            OneDebtPersonalDetailsActivityV2.launch(
                this,
                viewModel.loanApplicationForm, false
            )
        }
        finish()
        outAnim()
    }

    private fun setupUi() {
        setTransparentStatusBar()
        toolbar2.setOnBackButtonClick {
            onBackPressed()
        }

        next_bt.setOnClickListener(this)

        setupMaritalStatus()
        setupDependants()
        setupCitizenship()

        // error messages
        hideErrorMessages()
    }

    private fun hideErrorMessages() {
        marital_status_error.remove()
        dependants_status_error.remove()
        citizenship_status_error.remove()
    }

    private fun setupViewModel() {
        val pref = SharedPrefManager.instance
        // The form extra is required: if it is missing, getParcelableExtra returns null and the
        // cast to a non-null type throws, so callers must go through launch or put EXTRA_FORM
        // themselves.
        val application =
            intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm
        val confirmMode = isConfirmMode()

        val factory: ViewModelProvider.Factory = AdditionalDetailsStateVMFactory(
            pref,
            application,
            confirmMode,
            false
        )
        val vm = ViewModelProvider(this, factory)[AdditionalDetailsViewModel::class.java]

        // Bound to the activity lifecycle, so states arrive only while the screen is at least
        // started, and each one goes through renderUiState.
        vm.applicationPersonalDetailsState.observe(this) {
            renderUiState(it)
        }

        vm.maritalStatusList.observe(this) {
        }

        viewModel = vm
    }

    private fun setupMaritalStatus() {
        // The lookup's index in the full list is kept as the item position, so skipped entries
        // leave gaps: lookups [A, null, C] give items at positions 0 and 2, and tapping C reports
        // 2, which matches C's index in the view model's list.
        val adaptedList = arrayListOf<SelectionItem>()
        // Read once at setup; if the LiveData holds no value yet, the grid stays empty.
        viewModel.maritalStatusList.value?.forEachIndexed { index, lookUp ->
            lookUp.value?.let {
                val si = SelectionItem(
                    it, null,
                    index, null, lookUp
                )
                adaptedList.add(si)
            }
        }

        maritalStatusAdapter.submitList(adaptedList)

        marital_status_rv.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = maritalStatusAdapter
        }

        maritalStatusAdapter.setOnCheckChangedListener(object :
            GridSelectionAdapter.IOnCheckChangedListener {
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                selections?.let {
                    // When every item is deselected the list is empty and the view model is not
                    // called. The error styling is still cleared below.
                    if (it.isNotEmpty()) {
                        it[0].position?.let { position ->
                            viewModel.onMaritalStatusSelected(position)
                        }
                    }
                }
                maritalStatusAdapter.hasError(false)
                marital_status_error.remove()
            }
        })
    }

    private fun setupDependants() {
        val adaptedList = arrayListOf<SelectionItem>()

        viewModel.dependantsList.value?.forEachIndexed { index, lookUp ->
            lookUp.value?.let {
                val si = SelectionItem(
                    it, null,
                    index, null, lookUp
                )
                adaptedList.add(si)
            }
        }

        dependantsAdapter.submitList(adaptedList)

        dependants_rv.apply {
            // Four columns here, against three for the other two grids; the item mapping is the
            // same as for marital status.
            layoutManager = GridLayoutManager(context, 4)
            adapter = dependantsAdapter
        }

        dependantsAdapter.setOnCheckChangedListener(object :
            GridSelectionAdapter.IOnCheckChangedListener {
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                selections?.let {
                    if (it.isNotEmpty()) {
                        // Only the first selection's position is forwarded, as in the other two
                        // grids.
                        it[0].position?.let { position -> viewModel.onDependantsSelected(position) }
                    }
                }
                dependantsAdapter.hasError(false)
                dependants_status_error.remove()
            }
        })
    }

    private fun setupCitizenship() {
        val adaptedList = arrayListOf<SelectionItem>()
        viewModel.citizenshipStatusList.value?.forEachIndexed { index, lookUp ->
            lookUp.value?.let {
                val si = SelectionItem(
                    it, null,
                    index, null, lookUp
                )
                adaptedList.add(si)
            }
        }

        citizenshipAdapter.submitList(adaptedList)

        citizenship_rv.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = citizenshipAdapter
        }

        citizenshipAdapter.setOnCheckChangedListener(object :
            GridSelectionAdapter.IOnCheckChangedListener {
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                selections?.let {
                    if (it.isNotEmpty()) {
                        it[0].position?.let { position ->
                            viewModel.onCitizenshipStatusSelected(position)
                        }
                    }
                }
                citizenshipAdapter.hasError(false)
                citizenship_status_error.remove()
            }
        })
    }

    private fun renderUiState(uiState: AdditionalDetailsState) {
        // Runs for every state before the branch, so any state other than Loading stops the
        // button's progress indicator.
        handleLoadingState(uiState)

        when (uiState) {
            is AdditionalDetailsState.Proceed -> {
                // The next step is launched without finishing this activity, so it stays on the
                // back stack.
                DebtConsolidationDetailsActivity.launch(this, uiState.data, true)
            }
            is AdditionalDetailsState.Error -> {
                showQuickToast(uiState.error)
            }
            is AdditionalDetailsState.InvalidFields -> {
            }

            is AdditionalDetailsState.ConfirmChange -> {
                // Confirm mode: the edited form goes back to the caller instead of moving on.
                confirmData(uiState.data)
            }
            is AdditionalDetailsState.AutoFillFields -> {
                Log.d("MINE", "what is uiState.citizenship? ${uiState.citizenship}")
                prefillFields(uiState.maritalStatus, uiState.dependants, uiState.citizenship)
            }
        }
    }

    // An item is selected when its name equals the given string exactly, case included. It is also
    // registered with its adapter, so hasSelectedItem passes without a tap. A null argument leaves
    // that grid untouched, and a value that matches no name selects nothing.
    private fun prefillFields(maritalStatus: String?, dependants: String?, citizenship: String?) {
        Log.d("MINE", "what is marital status? $maritalStatus")
        maritalStatus?.let {
            maritalStatusAdapter.currentList
                .forEach {
                    if (it.name == maritalStatus) {
                        it.isSelected = true
                        maritalStatusAdapter.addSelectedItem(it)
                    }
                }
        }

        dependants?.let {
            dependantsAdapter.currentList
                .forEach {
                    if (it.name == dependants) {
                        it.isSelected = true
                        dependantsAdapter.addSelectedItem(it)
                    }
                }
        }

        citizenship?.let {
            citizenshipAdapter.currentList
                .forEach {
                    if (it.name == citizenship) {
                        it.isSelected = true
                        citizenshipAdapter.addSelectedItem(it)
                    }
                }
        }
    }

    // Compares checkbox text without regard to case, checks the first match and stops looking.
    private fun setCheckByName(viewGroup: ViewGroup, name: String) {
        for (childIdx in 0..viewGroup.childCount) {
            val v = viewGroup.getChildAt(childIdx)
            if (v is CheckBox) {
                if (v.text.toString().equals(name, ignoreCase = true)) {
                    v.isChecked = true
                    break
                }
            }
        }
    }

    private fun handleLoadingState(uiState: AdditionalDetailsState) {
        // Only the Loading state starts the button's progress; every other state stops it.
        if (uiState == AdditionalDetailsState.Loading) {
            next_bt.startProgress()
        } else {
            next_bt.stopProgress()
        }
    }

    private fun confirmData(data: LoanApplicationForm) {
        // The caller reads the form under EXTRA_FORM_DATA with RESULT_OK once this activity
        // finishes.
        val intent = Intent()
        intent.putExtra(EXTRA_FORM_DATA, data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun isConfirmMode(): Boolean {
        // Defaults to false when the extra is absent.
        return intent.getBooleanExtra(EXTRA_CONFIRM, false)
    }

    override fun onClick(v: View?) {
        // All errors are hidden first, so only the groups that fail this check show an error
        // afterwards.
        hideErrorMessages()

        when (v?.id) {
            R.id.next_bt -> {
                // check if fields have error
                var hasError = false
                Log.d("MINE", "marital has selected item? ${maritalStatusAdapter.hasSelectedItem()}")
                // marital status
                if (!maritalStatusAdapter.hasSelectedItem()) {
                    maritalStatusAdapter.hasError(true)
                    marital_status_error.show()
                    hasError = true
                }

                if (!dependantsAdapter.hasSelectedItem()) {
                    dependantsAdapter.hasError(true)
                    dependants_status_error.show()
                    hasError = true
                }

                if (!citizenshipAdapter.hasSelectedItem()) {
                    citizenshipAdapter.hasError(true)
                    citizenship_status_error.show()
                    hasError = true
                }

                if (hasError) return

                // Reached only when all three grids have a selection. The outcome arrives later as
                // a state through the observer, not as a return value.
                viewModel.onContinue()
            }
        }
    }

    // Puts the normal selector background back on every CheckBox child; showCheckboxError below
    // sets the error shape instead.
    private fun clearCheckboxError(viewGroup: ViewGroup) {
        for (childIdx in 0..viewGroup.childCount) {
            val v = viewGroup.getChildAt(childIdx)
            if (v is CheckBox) {
                v.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }
    }

    private fun showCheckboxError(viewGroup: ViewGroup) {
        for (childIdx in 0..viewGroup.childCount) {
            val v = viewGroup.getChildAt(childIdx)
            if (v is CheckBox) {
                v.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
        }
    }

    // Intent extra keys shared by launch, onCreate, setupViewModel and confirmData.
    companion object {
        private const val TAG = "MINE"
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_CONFIRM = "extra_confirm_mode"
        private const val EXTRA_FORM_DATA = "extra_form_data"
        private const val EXTRA_CAME_FROM_PREVIOUS_STEP = "extra_came_from_previous_step"

        /**
         * isCameFromPreviousStep is nullable so that leaving it out puts no extra at all, which
         * sends onCreate down the outAnim branch. Confirm mode is not set here, so screens started
         * this way read it as false.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            isCameFromPreviousStep: Boolean? = null
        ) {
            val starter = Intent(activity, AdditionalDetailsActivityV2::class.java)
            starter.putExtra(EXTRA_FORM, loanApplicationForm)
            isCameFromPreviousStep?.let {
                starter.putExtra(EXTRA_CAME_FROM_PREVIOUS_STEP, it)
            }

            activity.startActivity(starter)
        }
    }
}
