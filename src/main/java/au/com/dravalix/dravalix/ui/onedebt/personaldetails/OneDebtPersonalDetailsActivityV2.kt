/*
 * Collects date of birth, address and residential status for a loan application form and hands
 * validation and navigation to ApplicationPersonalDetailsViewModelV2. UI events call view model
 * methods, and the activity reacts only by rendering the states the view model emits: go to the
 * next step, show field errors, open the address screen, prefill fields, or return the form to a
 * caller in confirm mode. Typing in the address field asks the view model for place suggestions,
 * which appear in a list; picking one stores its placeId and requests its details. setupViewModel
 * must run before setupUi, because setupResidential reads the view model's residential list.
 */
package au.com.dravalix.dravalix.ui.onedebt.personaldetails

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.adapter.PlaceAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.ui.onedebt.additionaldetails.AdditionalDetailsActivityV2
import au.com.dravalix.dravalix.ui.onedebt.address2.YourAddressActivityV2
import kotlinx.android.synthetic.main.activity_personal_details_onedebt.*

import java.util.Calendar

class OneDebtPersonalDetailsActivityV2 : BaseActivity(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    companion object {

        private const val EXTRA_ADDRESS = "extra_address"
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_FORM_DATA = "extra_form_data"
        private const val EXTRA_CONFIRM = "extra_confirm_mode"
        /**
         * Matched in onActivityResult to pick up the address returned by YourAddressActivityV2.
         */
        private const val REQUEST_CODE_ADDRESS = 1001
        private const val REQUEST_CODE_PLACES = 1111
        private const val COUNTRY_CODE_AU = "AU"
        /**
         * Public key under which launchAddressDetailsActivity passes the chosen placeId to the
         * address screen.
         */
        const val EXTRA_SELECTED_PLACE_ID = "extra_selected_place"

        private const val DEFAULT_DATE_YEAR = 2000
        private const val DEFAULT_DATE_MONTH = 0
        private const val DEFAULT_DATE_DAY = 1
        private const val PAY_DATE_LIMIT = 19
        private const val TAG = "MINE"

        /**
         * Confirm-mode entry: the caller receives the edited form under EXTRA_FORM_DATA through
         * its onActivityResult, via confirmData.
         */
        fun launchConfirm(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            requestCode: Int
        ) {
            activity.startActivityForResult(
                Intent(activity, OneDebtPersonalDetailsActivityV2::class.java).apply {
                    putExtra(EXTRA_FORM, loanApplicationForm)
                    putExtra(EXTRA_CONFIRM, true)
                },
                requestCode
            )
        }

        /**
         * Plain entry with no result; when isCameFromPreviousStep is null the extra is left out,
         * so onCreate runs outAnim instead.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            isCameFromPreviousStep: Boolean? = null
        ) {
            activity.startActivity(
                Intent(activity, OneDebtPersonalDetailsActivityV2::class.java).apply {
                    putExtra(EXTRA_FORM, loanApplicationForm)
                    isCameFromPreviousStep?.let {
                        putExtra(EXTRA_CAME_FROM_PREVIOUS_STEP, it)
                    }
                }
            )
        }
    }

    private lateinit var viewModel: ApplicationPersonalDetailsViewModelV2
    /**
     * Set only when a suggestion is picked from the places list; stays null if the user never
     * picks one.
     */
    private var placeId: String? = null
    /**
     * Focus is cleared before the name is written, so the TextWatcher's hasFocus check fails and
     * filling in the chosen name doesn't start another place search.
     */
    private val adapter = PlaceAdapter(this) {
        placeId = it.placeId
        address.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).clearFocus()
        address.setValue(it.name)
        clearPlaces()
        viewModel.requestPlaceDetails(placeId.toString())
    }
    private val residentialAdapter = GridSelectionAdapter(this, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_details_onedebt)
        setupViewModel()
        setupUi()

        // Only the presence of the extra is checked here; its boolean value is then copied into
        // isCameFromPreviousStep.
        if (intent.hasExtra(EXTRA_CAME_FROM_PREVIOUS_STEP)) {
            val isFromPreviousStep = intent.getBooleanExtra(EXTRA_CAME_FROM_PREVIOUS_STEP, false)
            isCameFromPreviousStep = isFromPreviousStep
        } else {
            outAnim()
        }
    }

    private fun setupUi() {
        setTransparentStatusBar()

        toolbar2.setOnBackButtonClick { onBackPressed() }
        dob.setOnIconClickedListener {
            showDatePicker()
        }
        next_bt.setOnClickListener(this)
        dob.setOnClickListener(this)
        tap_here.setOnClickListener(this)
        // Empty text clears suggestions; non-empty text only queries places while the field has
        // focus, so text set from code while unfocused doesn't search.
        address.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    clearPlaces()
                } else {
                    if (address.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).hasFocus()) {
                        viewModel.requestPlaces(s.toString())
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        setupResidential()

        // The suggestion list starts hidden and is shown by the places observer once results
        // arrive.
        recyclerview.apply {
            adapter = this@OneDebtPersonalDetailsActivityV2.adapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            remove()
        }
        residential_status_error.remove()
    }

    private fun setupResidential() {
        // Entries with a null value are skipped, but each item keeps its index in the full list,
        // so onResidentialStatusSelected gets an index into the view model's list: for [A, null,
        // C] the items are A at 0 and C at 2.
        val residentialAdapterList = viewModel.residentialStatusList.value?.mapIndexedNotNull { index, residentialType ->
            residentialType.value?.let {
                SelectionItem(name = it, position = index, lookUp = residentialType)
            }
        } ?: emptyList()
        residentialAdapter.submitList(residentialAdapterList)
        // Residential options are laid out three per row.
        residential_rv.layoutManager = GridLayoutManager(residential_rv.context, 3)
        residential_rv.adapter = residentialAdapter
        residentialAdapter.setOnCheckChangedListener(object : GridSelectionAdapter.IOnCheckChangedListener {
            override fun onCheckChanged(data: List<SelectionItem>?) {
                // Only the first item in the reported selection is passed on; any change clears
                // the residential error display.
                data?.getOrNull(0)?.position?.let {
                    viewModel.onResidentialStatusSelected(it)
                }
                residentialAdapter.hasError(false)
                residential_status_error.remove()
            }
        })
    }

    /**
     * With an active application id that is non-empty, back returns home with the stack cleared;
     * with a null or empty id the screen just closes.
     */
    override fun onBackPressed() {
        getMyApplication().activeApplicationId?.let {
            if (it.isEmpty()) {
                finish()
            } else {
                gotoHomeAndClearTop()
            }
        } ?: finish()
    }

    private fun clearPlaces() {
        // Hiding the list and clearing the view model's places happen 500 ms after the call rather
        // than at once.
        Handler().postDelayed(
            {
                recyclerview.remove()
                viewModel.clearPlaces()
            }, 500
        )
    }

    /**
     * True only when started through launchConfirm.
     */
    private fun isConfirmMode(): Boolean {
        return intent.getBooleanExtra(EXTRA_CONFIRM, false)
    }

    /**
     * The dialog opens on today's date and only allows dates from 65 years before now up to now.
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        val calendarMinusMaxAge = Calendar.getInstance().apply {
            add(Calendar.YEAR, -65)
        }
        datePickerDialog.datePicker.minDate = calendarMinusMaxAge.timeInMillis
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    /**
     * month arrives zero-based from DatePicker and is passed through unchanged to both the view
     * model and the formatter.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        viewModel.onDatePicked(year, month, dayOfMonth)
        dob.value = DateTimeFormatter.getAPIDisplayDate(year, month, dayOfMonth)
        dob.clearError()
    }

    private fun setupViewModel() {
        // An intent without EXTRA_FORM makes this cast throw; both launch helpers put it.
        val form = intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm
        val confirmMode = isConfirmMode()
        val vmFactory = ApplicationPersonalDetailsVMFactoryV2(
            SharedPrefManager.instance,
            form,
            confirmMode
        )
        val vm = ViewModelProvider(
            this,
            vmFactory
        ).get(ApplicationPersonalDetailsViewModelV2::class.java)
        // Each emission of these lists resets the matching choice to index 0. viewModel is
        // assigned only after these observers are registered, which works because LiveData
        // delivers values only once the activity is started, after onCreate returns.
        vm.maritalStatusList.observe(this, {
            viewModel.onMaritalStatusSelected(0)
        })
        vm.dependantsList.observe(this, {
            viewModel.onDependantsSelected(0)
        })
        vm.residentialStatusList.observe(this, {
        })
        vm.citizenshipStatusList.observe(this, {
            viewModel.onCitizenshipStatusSelected(0)
        })
        vm.applicationPersonalDetailsState.observe(this, {
            renderUiState(it)
        })
        // A null list hides the suggestions; a non-null one shows them and replaces the adapter's
        // contents.
        vm.places.observe(this, {
            if (it == null) {
                recyclerview.remove()
            } else {
                recyclerview.show()
                adapter.submitList(it)
            }
            adapter.notifyDataSetChanged()
        })

        viewModel = vm
    }

    /**
     * Loading is handled first, so every state other than Loading dismisses the loading dialog
     * before its own handling.
     */
    private fun renderUiState(uiState: ApplicationPersonalDetailsStateV2) {
        handleLoadingState(uiState)
        when (uiState) {
            is ApplicationPersonalDetailsStateV2.InvalidFields -> {
                uiState.invalidDob?.let {
                    dob.showError()
                }
                uiState.invalidAddress?.let {
                    // An invalid address opens the full address screen instead of marking the
                    // field.
                    launchAddressDetailsActivity()
                }
            }
            is ApplicationPersonalDetailsStateV2.Proceed -> {
                AdditionalDetailsActivityV2.launch(this, uiState.data, true)
            }
            is ApplicationPersonalDetailsStateV2.Error -> {
                showQuickToast(uiState.error)
            }
            is ApplicationPersonalDetailsStateV2.AutoFillFields -> {
                prefillFields(
                    uiState.dob,
                    uiState.maritalStatus,
                    uiState.dependants,
                    uiState.address,
                    uiState.residentialSatus,
                    uiState.citizenship
                )
            }
            is ApplicationPersonalDetailsStateV2.ConfirmChange -> {
                confirmData(uiState.data)
            }
        }
    }

    /**
     * Checks the first direct CheckBox child whose text matches name, ignoring case, then stops.
     */
    private fun setCheckByName(viewGroup: ViewGroup, name: String) {
        for (i in 0..viewGroup.childCount) {
            val childCb = viewGroup.getChildAt(i)
            if (childCb is CheckBox) {
                if (childCb.text.toString().equals(name, true)) {
                    childCb.isChecked = true
                    break
                }
            }
        }
    }

    private fun prefillFields(
        dob: String?,
        maritalStatus: String?,
        dependants: String?,
        _address: String?,
        residentialStatus: String?,
        citizenship: String?
    ) {
        // Only dob, address and residential status are written here.
        dob?.let {
            this.dob.value = it
        }
        _address?.let {
            address.setValue(it)
        }
        // Every adapter item whose name equals the status exactly, case included, is marked
        // selected and registered with the adapter.
        residentialStatus?.let {
            val items = residentialAdapter.currentList
            items.forEach { selectionItem ->
                if (selectionItem.name == it) {
                    selectionItem.isSelected = true
                    residentialAdapter.addSelectedItem(selectionItem)
                }
            }
        }
    }

    private fun handleLoadingState(uiState: ApplicationPersonalDetailsStateV2) {
        // Compared by equality against the Loading state object.
        if (uiState == ApplicationPersonalDetailsStateV2.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }
    }

    /**
     * Hands the updated form back to the launchConfirm caller with RESULT_OK and closes this
     * screen.
     */
    private fun confirmData(data: LoanApplicationForm) {
        val result = Intent()
        result.putExtra(EXTRA_FORM_DATA, data)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful address result with data is handled; if getAddressData yields null
        // nothing changes, and all other results go to the superclass.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            YourAddressActivityV2.getAddressData(data)?.also {
                viewModel.onAddressFilled(it)
                // The field shows the returned address object's toString text.
                address.setValue(it.toString())
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * placeId may be null here when no suggestion was picked.
     */
    private fun launchAddressDetailsActivity() {
        startActivityForResult(Intent(this, YourAddressActivityV2::class.java).apply {
            putExtra(EXTRA_SELECTED_PLACE_ID, placeId)
        }, REQUEST_CODE_ADDRESS)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Errors are cleared first, then all three checks run without stopping early, so every
            // missing field is flagged in one tap.
            R.id.next_bt -> {
                clearDobError()
                residential_status_error.remove()

                var error = false
                if (dob.value.isEmpty()) {
                    dob.showError()
                    error = true
                }
                if (address.getValue().isNullOrEmpty()) {
                    error = true
                    address.showError()
                }
                if (!residentialAdapter.hasSelectedItem()) {
                    error = true
                    residentialAdapter.hasError(true)
                    residential_status_error.show()
                }
                if (error) return

                // The active application id, when present, is copied into the form before
                // continuing; the outcome then arrives as a state through renderUiState.
                getMyApplication().activeApplicationId?.let {
                    viewModel.loanApplicationForm.applicationId = it
                }
                viewModel.onContinue()

                track(MMAnalyticsEvents.LoanApplicationPersonalDetailsContinue)
            }
            R.id.tap_here -> {
                launchAddressDetailsActivity()
            }
            R.id.dob -> {
                showDatePicker()
            }
        }
    }

    private fun clearDobError() {
        dob.clearError()
    }

    /**
     * Restores the normal background on each direct CheckBox child of the group.
     */
    private fun clearCheckboxError(viewGroup: ViewGroup) {
        for (i in 0..viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is CheckBox) {
                child.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }
    }

    /**
     * Sets the error background on each direct CheckBox child of the group.
     */
    private fun showCheckboxError(viewGroup: ViewGroup) {
        for (i in 0..viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is CheckBox) {
                child.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
        }
    }

}
