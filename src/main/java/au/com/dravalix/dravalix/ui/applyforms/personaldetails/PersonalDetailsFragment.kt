/*
 * Collects a loan applicant's date of birth, address and residential status, checks them when
 * Continue is tapped and hands them to PersonalDetailsViewModel. Typing in the address field while
 * it has focus asks the view model for place suggestions; its places LiveData fills a list, and
 * picking an entry stores its placeId and requests place details. States emitted on
 * applicationPersonalDetailsState drive the loading dialog, field errors, prefilling and
 * navigation. An invalid address opens YourAddressActivityV2, whose result fills the address
 * field. setupUI must run before setupViewModel, because the observers use the adapters that
 * setupUI creates.
 */
package au.com.dravalix.dravalix.ui.applyforms.personaldetails

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.adapter.PlaceAdapter
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.EditFieldAutoComplete
import au.com.dravalix.dravalix.core.widgets.EditFieldPicker
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.ui.applyv2.address.YourAddressActivityV2
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import java.util.Calendar

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**Personal details fragment
 */

class PersonalDetailsFragment : ApplicationFragment(), View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Null until a suggestion is picked; it is then sent to the address screen as
     * EXTRA_SELECTED_PLACE_ID.
     */
    private var placeId: String? = null
    private lateinit var adapter: PlaceAdapter
    private lateinit var residentialAdapter: GridSelectionAdapter

    /**
     * Created lazily through the factory, using the LoanApplicationForm stored under
     * "loanApplicationForm"; the form is null when the fragment has no such argument.
     */
    private val viewModel: PersonalDetailsViewModel by viewModels {
        PersonalDetailsVMFactory(arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"), false)
    }

    /**
     * Waits 500 ms on the main thread, then hides the suggestion list and clears the places. It
     * uses view?. because the view may already be destroyed when the delayed block runs.
     */
    private fun clearPlaces() {
        Handler(Looper.getMainLooper()).postDelayed({
            view?.findViewById<RecyclerView>(R.id.recyclerview)?.remove()
            viewModel.clearPlaces()
        }, 500L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupViewModel()

    }

    /** Setup UI and initialise view elements, add listener
     */
    private fun setupUI() {
        // Focus is cleared before setValue, so the TextWatcher's hasFocus check does not start a
        // new search for the chosen name.
        adapter = PlaceAdapter(requireContext()) {
            placeId = it.placeId
            requireView().findViewById<EditFieldAutoComplete>(R.id.address).findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).clearFocus()
            requireView().findViewById<EditFieldAutoComplete>(R.id.address)
                    .setValue(it.name)
            clearPlaces()

            viewModel.requestPlaceDetails(placeId.toString())
        }

        residentialAdapter = GridSelectionAdapter(requireActivity(), true)

        // init UI
        requireView().findViewById<Toolbar>(R.id.toolbar2).setOnBackButtonClick { navigationListener?.moveBack() }
        // Tapping the icon and tapping the field both open the same date picker.
        requireView().findViewById<EditFieldPicker>(R.id.dob).setOnIconClickedListener { showDatePicker() }

        requireView().findViewById<ButtonAsync>(R.id.next_bt).setOnClickListener(this@PersonalDetailsFragment)
        requireView().findViewById<EditFieldPicker>(R.id.dob).setOnClickListener(this@PersonalDetailsFragment)
        requireView().findViewById<AppCompatTextView>(R.id.tap_here).setOnClickListener(this@PersonalDetailsFragment)

        // Empty text hides the suggestions after the delay. Non-empty text searches only while the
        // field is focused, so programmatic setValue calls (prefill, activity result) do not
        // trigger a search.
        requireView().findViewById<EditFieldAutoComplete>(R.id.address).findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    clearPlaces()
                } else {
                    if (requireView().findViewById<EditFieldAutoComplete>(R.id.address).findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).hasFocus()) {
                        viewModel.requestPlaces(s.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Nothing to do here
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Nothing to do here
            }
        })

        // setupResidential reads residentialStatusList.value once, right now. The grid has items
        // only if that LiveData already holds a value before the observers are attached.
        setupResidential()

        // The suggestion list starts hidden and is shown only when the places observer receives a
        // non-null list.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).apply {
            adapter = this@PersonalDetailsFragment.adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            remove()
        }
        requireView().findViewById<View>(R.id.residential_status_error).remove()
    }
    /** setup viewmodel to observe all observers and life cycle owner
     */
    private fun setupViewModel() {
        // Each time a lookup list emits, the first entry (index 0) is selected as the default;
        // dependants and citizenship below work the same way.
        viewModel.maritalStatusList.observe(viewLifecycleOwner, Observer {
            viewModel.onMaritalStatusSelected(0)
        })
        viewModel.dependantsList.observe(viewLifecycleOwner, Observer {
            viewModel.onDependantsSelected(0)
        })
        viewModel.residentialStatusList.observe(viewLifecycleOwner, Observer { })
        viewModel.citizenshipStatusList.observe(viewLifecycleOwner, Observer {
            viewModel.onCitizenshipStatusSelected(0)
        })
        viewModel.applicationPersonalDetailsState.observe(viewLifecycleOwner, Observer {
            renderUiState(it)
        })
        // A null list hides the suggestions and a non-null one shows and submits them;
        // notifyDataSetChanged runs in both cases.
        viewModel.places.observe(viewLifecycleOwner, Observer {
            when (it) {
                null -> view?.findViewById<RecyclerView>(R.id.recyclerview)?.remove()
                else -> {
                    view?.findViewById<RecyclerView>(R.id.recyclerview)?.show()
                    adapter.submitList(it)
                }
            }
            adapter.notifyDataSetChanged()
        })
    }

    /**Renders the given UI state
     * @param uiState
     */
    private fun renderUiState(uiState: PersonalDetailsState) {
        // Every state passes through here first, so any state other than Loading dismisses the
        // dialog.
        handleLoadingState(uiState)
        when (uiState) {
            // if any fields were invalid
            is PersonalDetailsState.InvalidFields -> {
                // An invalid date of birth only marks the field. An invalid address opens the
                // manual address screen instead of showing an inline error.
                uiState.run {
                    invalidDob?.let {
                        requireView().findViewById<EditFieldPicker>(R.id.dob).showError()
                    }
                    invalidAddress?.let {
                        launchAddressDetailsActivity()
                    }
                }
            }
            // to move to next screen
            is PersonalDetailsState.Proceed -> {
                navigationListener?.moveNext()
            }
            // if any error occurred
            is PersonalDetailsState.Error -> {
                uiState.run {
                    requireContext().showQuickToast(error)
                }
            }
            // to init fields
            is PersonalDetailsState.AutoFillFields -> {
                uiState.run {
                    // All six values are passed on, but prefillFields applies only dob, address
                    // and residential status.
                    prefillFields(dob, maritalStatus, dependants, address, residentialSatus, citizenship)
                }
            }
        }
    }

    /** prefill dob, address and residential status fields
     * @param dob
     * @param maritalStatus
     * @param dependants
     * @param address
     * @param residentialStatus
     * @param citizenship
     */
    private fun prefillFields(dob: String?, maritalStatus: String?, dependants: String?, address: String?, residentialStatus: String?, citizenship: String?) {
        dob?.let {
            view?.findViewById<EditFieldPicker>(R.id.dob)?.value = it
        }
        address?.let {
            view?.findViewById<EditFieldAutoComplete>(R.id.address)?.setValue(it)
        }
        residentialStatus?.let {
            // Matches lookups by exact name equality and marks every match as selected. Nothing is
            // selected if the grid was built while the lookup list was still empty.
            residentialAdapter.getCurrentList().forEach {_currentItem->
                if (_currentItem.name.equals(residentialStatus)) {
                    _currentItem.isSelected = true
                    residentialAdapter.addSelectedItem(_currentItem)
                }
            }
        }
    }

    /** shows or dismisses the loading dialog
     * @param uiState
     */
    private fun handleLoadingState(uiState: PersonalDetailsState) {
        when (uiState) {
            is PersonalDetailsState.Loading -> {
                dialog?.startLoadingDialog()
            }
            else -> {
                dialog?.dismissDialog()
            }
        }
    }

    /** setup residential adapter
     */
    private fun setupResidential() {
        // Lookups with a null value are skipped, but each item keeps its original index as
        // position. For example, [A, null, C] gives items A at position 0 and C at position 2, so
        // positions stay aligned with the view model's list.
        val residentialStatusList = mutableListOf<SelectionItem>()

        val list = viewModel.residentialStatusList.value
        list?.forEachIndexed { index, lookUp ->
            lookUp.value?.let {
                residentialStatusList.add(SelectionItem(it, position = index, lookUp = lookUp))
            }
        }

        residentialAdapter.submitList(residentialStatusList)

        view?.findViewById<RecyclerView>(R.id.residential_rv)?.apply {
            // Items are laid out three per row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = residentialAdapter
        }
        residentialAdapter.setOnCheckChangedListener(object : GridSelectionAdapter.IOnCheckChangedListener {
            // Only the first selection's position is forwarded. Any change clears the grid's error
            // state and hides the error label.
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                if (!selections.isNullOrEmpty() && selections[0].position != null) {
                    viewModel.onResidentialStatusSelected(selections[0].position!!)
                }
                residentialAdapter.hasError(false)
                requireView().findViewById<View>(R.id.residential_status_error).remove()
            }
        })
    }

    /**date picker utility method to show date picker dialog
     */
    private fun showDatePicker() {
        // The dialog opens on today's date.
        val c = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(requireContext(),
                this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))

        // The earliest selectable date is exactly 65 years before now and the latest is now, so
        // future dates and older birthdates cannot be chosen.
        val c2 = Calendar.getInstance()
        c2.add(Calendar.YEAR, -65)
        datePickerDialog.datePicker.minDate = c2.timeInMillis
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

        datePickerDialog.show()
    }

    private fun clearDobError() {
        requireView().findViewById<EditFieldPicker>(R.id.dob).clearError()
    }

    /**
     * Sends the current placeId, possibly null. The result comes back through onActivityResult
     * under REQUEST_CODE_ADDRESS.
     */
    private fun launchAddressDetailsActivity() {
        val intent = Intent(requireContext(), YourAddressActivityV2::class.java)
        intent.putExtra(EXTRA_SELECTED_PLACE_ID, placeId)
        startActivityForResult(intent, REQUEST_CODE_ADDRESS)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next_bt -> {
                // Earlier errors are cleared first, so each tap shows only the errors for the
                // current values.
                clearDobError()
                requireView().findViewById<View>(R.id.residential_status_error).remove()
                var hasError = false
                // Blank date of birth and blank address are each flagged, and checking continues
                // so that both errors can appear together.
                if (requireView().findViewById<EditFieldPicker>(R.id.dob).value.count() == 0) {
                    hasError = true
                    requireView().findViewById<EditFieldPicker>(R.id.dob).showError()
                }
                if (requireView().findViewById<EditFieldAutoComplete>(R.id.address).getValue().count() == 0) {
                    hasError = true
                    requireView().findViewById<EditFieldAutoComplete>(R.id.address).showError()
                }

                // A missing residential status returns at once. Any date or address errors found
                // above are already shown.
                if (!residentialAdapter.hasSelectedItem()){
                    hasError = true
                    residentialAdapter.hasError(true)
                    requireView().findViewById<View>(R.id.residential_status_error).show()
                    return
                }

                if (hasError)
                    return
                (requireActivity().application as MyApplication)?.getActiveApplicationId()?.let { applicationId ->
                    viewModel.loanApplicationForm?.applicationId = applicationId
                }
                // Runs only after all three checks pass. The outcome arrives through
                // applicationPersonalDetailsState, and the Continue event is tracked only on this
                // path.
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

    /**
     * The same year, month and day are given to both the view model and the formatter. month is
     * the zero-based value the DatePicker reports.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        viewModel.onDatePicked(year, month, day)
        // Setting the value in code also clears any error left by an earlier failed Continue.
        requireView().findViewById<EditFieldPicker>(R.id.dob)?.value = DateTimeFormatter.getAPIDisplayDate(year, month, day)
        requireView().findViewById<EditFieldPicker>(R.id.dob).clearError()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a successful address result with data is handled here; everything else goes to
        // super. If getAddressData returns null, nothing happens.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADDRESS && data != null) {
            YourAddressActivityV2.getAddressData(data)?.let {
                viewModel.onAddressFilled(it)
                // The address field shows the address object's toString text, while the view model
                // receives the object itself.
                requireView().findViewById<EditFieldAutoComplete>(R.id.address)?.setValue(it.toString())
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Public key that YourAddressActivityV2 callers use to pass the selected place id.
         */
        const val EXTRA_SELECTED_PLACE_ID: String = "extra_selected_place"
        private const val REQUEST_CODE_ADDRESS = 1001

        @JvmStatic
        fun newInstance(param1: String, param2: String): PersonalDetailsFragment {
            return PersonalDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
        }
    }
}
