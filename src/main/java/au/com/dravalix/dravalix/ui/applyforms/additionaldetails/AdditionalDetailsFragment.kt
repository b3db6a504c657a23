/*
 * Collects marital status, dependants and citizenship for a loan application step through three
 * grid selection lists built from the view model's lookup lists. Each tap forwards the picked
 * item's index to the view model and clears that group's error. Next checks that every group has a
 * selection, shows the errors of empty groups, and otherwise calls onContinue. View model states
 * drive the screen: Loading spins the Next button, Proceed moves to the next step, Error shows a
 * toast and AutoFillFields preselects saved answers by name.
 */
package au.com.dravalix.dravalix.ui.applyforms.additionaldetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import kotlinx.android.synthetic.main.fragment_additional_details.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AdditionalDetailsFragment : ApplicationFragment(), View.OnClickListener {

  private var param1: String? = null
  private var param2: String? = null

  private lateinit var maritalStatusAdapter: GridSelectionAdapter
  private lateinit var dependantsAdapter: GridSelectionAdapter
  private lateinit var citizenshipAdapter: GridSelectionAdapter
  /**
   * Created lazily on first use with the form parcelled under "loanApplicationForm"; a missing
   * argument passes null to the factory.
   */
  private val viewModel: AdditionalDetailsViewModel by viewModels {
    AdditionalDetailsStateVMFactory(
      arguments?.getParcelable<LoanApplicationForm>(
        "loanApplicationForm"
      )
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      param1 = it.getString("param1")
      param2 = it.getString("param2")
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_additional_details, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // setupUI runs first because renderUiState's prefill reads the lateinit adapters, so they must
    // exist before any state is observed.
    setupUI()
    setupViewModel()
  }

  private fun setupUI() {
    maritalStatusAdapter = GridSelectionAdapter(requireContext(), true)
    dependantsAdapter = GridSelectionAdapter(requireContext(), true)
    citizenshipAdapter = GridSelectionAdapter(requireContext(), true)
    toolbar2.setOnBackButtonClick {
      navigationListener?.moveBack()
    }
    next_bt.setOnClickListener(this)
    setupMaritalStatus()
    setupDependants()
    setupCitizenship()
    // Error views start hidden; onClick is the only place in this fragment that shows them.
    hideErrorMessages()
  }

  private fun setupViewModel() {

    viewModel.apply {
      applicationPersonalDetailsState.observe(viewLifecycleOwner) {
        renderUiState(it)
      }

      maritalStatusList.observe(viewLifecycleOwner){
      }

    }
  }

  private fun setupMaritalStatus() {
    val listItems = ArrayList<SelectionItem>()
    // Reads the LiveData's current value once; if it is still null, the grid stays empty and this
    // method does not refill it later. Items with a null lookup value are dropped, but position
    // keeps the source index, so lookups [a, null, c] give items with positions 0 and 2.
    viewModel.maritalStatusList.value?.forEachIndexed { index, lookUp ->
      lookUp.value?.let {
        listItems.add(SelectionItem(it, position = index, lookUp = lookUp))
      }
    }
    maritalStatusAdapter.submitList(listItems)
    marital_status_rv.apply {
      layoutManager = GridLayoutManager(context, 3)
      this.adapter = maritalStatusAdapter
    }
    maritalStatusAdapter.setOnCheckChangedListener(object :
      GridSelectionAdapter.IOnCheckChangedListener {
      override fun onCheckChanged(selections: List<SelectionItem>?) {
        // Only the first selection counts, and the error state is cleared on any change, even when
        // the selection list is empty or null.
        selections?.let { list ->
          if (list.isNotEmpty()) {
            list[0].position?.let { viewModel.onMaritalStatusSelected(it) }
          }
        }
        // hasError(false) resets the grid's error look, and remove hides the message that onClick
        // may have shown.
        maritalStatusAdapter.hasError(false)
        marital_status_error.remove()
      }

    })
  }

  private fun setupDependants() {
    val listItems = ArrayList<SelectionItem>()
    // Same as marital status: null values are skipped and the source index is kept as position.
    viewModel.dependantsList.value?.forEachIndexed { index, lookUp ->
      lookUp.value?.let {
        listItems.add(SelectionItem(it, position = index, lookUp = lookUp))
      }
    }
    dependantsAdapter.submitList(listItems)
    dependants_rv.apply {
      layoutManager = GridLayoutManager(context, 4)
      this.adapter = dependantsAdapter
    }
    dependantsAdapter.setOnCheckChangedListener(object :
      GridSelectionAdapter.IOnCheckChangedListener {
      override fun onCheckChanged(selections: List<SelectionItem>?) {
        selections?.let { list ->
          if (list.isNotEmpty()) {
            list[0].position?.let { viewModel.onDependantsSelected(it) }
          }
        }
        dependantsAdapter.hasError(false)
        dependants_status_error.remove()
      }

    })
  }

  private fun setupCitizenship() {
    val listItems = ArrayList<SelectionItem>()
    // Same pattern again; the position sent to the view model indexes the citizenship lookup list,
    // not the adapter list.
    viewModel.citizenshipStatusList.value?.forEachIndexed { index, lookUp ->
      lookUp.value?.let {
        listItems.add(SelectionItem(it, position = index, lookUp = lookUp))
      }
    }
    citizenshipAdapter.submitList(listItems)
    citizenship_rv.apply {
      layoutManager = GridLayoutManager(context, 3)
      this.adapter = citizenshipAdapter
    }
    citizenshipAdapter.setOnCheckChangedListener(object :
      GridSelectionAdapter.IOnCheckChangedListener {
      override fun onCheckChanged(selections: List<SelectionItem>?) {
        selections?.let { list ->
          if (list.isNotEmpty()) {
            list[0].position?.let { viewModel.onCitizenshipStatusSelected(it) }
          }
        }
        citizenshipAdapter.hasError(false)
        citizenship_status_error.remove()
      }

    })
  }

  private fun renderUiState(uiState: AdditionalDetailsState) {

    // Runs for every state, so any state other than Loading, including Proceed and Error, stops
    // the button's progress.
    handleLoadingState(uiState)
    when (uiState) {
      is AdditionalDetailsState.Proceed -> {
        // With no navigationListener attached, Proceed only stops the progress and the step stays
        // on screen.
        navigationListener?.moveNext()
      }
      is AdditionalDetailsState.Error -> {
        requireActivity().showQuickToast(uiState.error)
      }
      is AdditionalDetailsState.InvalidFields -> {

      }
      is AdditionalDetailsState.AutoFillFields -> {
        uiState.apply {
          // Values are names matched against adapter items; a null value leaves that group
          // unselected.
          prefillFields(maritalStatus, dependants, citizenship)
        }
      }
      is AdditionalDetailsState.ConfirmChange->{

      }
    }
  }

  private fun prefillFields(
    maritalStatus: String?,
    dependants: String?,
    citizenship: String?
  ) {

    maritalStatus?.let {
      // Matches on exact, case-sensitive name; every matching item is marked and added, not just
      // the first.
      maritalStatusAdapter.currentList.forEach {
        if (it.name == maritalStatus) {
          it.isSelected = true
          maritalStatusAdapter.addSelectedItem(it)
        }
      }
    }

    dependants?.let {
      dependantsAdapter.currentList.forEach {
        if (it.name == dependants) {
          it.isSelected = true
          dependantsAdapter.addSelectedItem(it)
        }
      }
    }

    citizenship?.let {
      citizenshipAdapter.currentList.forEach {
        if (it.name == citizenship) {
          it.isSelected = true
          citizenshipAdapter.addSelectedItem(it)
        }
      }
    }
  }


  private fun setCheckByName(vg: ViewGroup, name: String) {
    val count = vg.childCount
    for (i in 0..count) {
      val c = vg.getChildAt(i)
      if (c is CheckBox) {
        if (c.text.toString().equals(name, true)) {
          c.isChecked = true
          return
        }
      }
    }
  }

  private fun handleLoadingState(uiState: AdditionalDetailsState?) {
    // Loading is a singleton object, so an equality check identifies it.
    if (uiState == AdditionalDetailsState.Loading) {
      next_bt.startProgress()
    } else
      next_bt.stopProgress()
  }
  private fun hideErrorMessages() {
    marital_status_error.remove()
    dependants_status_error.remove()
    citizenship_status_error.remove()
  }
  override fun onClick(v: View?) {
    // Errors from an earlier attempt are hidden first. Each group is then checked without stopping
    // at the first failure, so all empty groups are flagged together.
    hideErrorMessages()
    when (v?.id) {
      R.id.next_bt -> {
        var hasError = false
        if (!maritalStatusAdapter.hasSelectedItem()) {
          maritalStatusAdapter.hasError(true)
          marital_status_error.show()
          hasError = true
        }
        if(!dependantsAdapter.hasSelectedItem()){
          dependantsAdapter.hasError(true)
          dependants_status_error.show()
          hasError = true
        }
        if(!citizenshipAdapter.hasSelectedItem()) {
          citizenshipAdapter.hasError(true)
          citizenship_status_error.show()
          hasError = true
        }
        if (hasError) {
          return
        }
        // Reached only when all three adapters report a selection.
        viewModel.onContinue()
      }

    }
  }

  private fun clearCheckboxError(vg: ViewGroup) {
    val count = vg.childCount
    for (i in 0..count) {
      val c = vg.getChildAt(i)
      if (c is CheckBox) {
        c.setBackgroundResource(R.drawable.selector_radio_btn)
      }
    }
  }

  private fun showCheckboxError(vg: ViewGroup) {
    val count = vg.childCount
    for (i in 0..count) {
      val c = vg.getChildAt(i)
      if (c is CheckBox) {
        c.setBackgroundResource(R.drawable.shape_checkbox_error)
      }
    }
  }


  companion object {
    private const val TAG = "MINE"
    private const val EXTRA_CONFIRM = "extra_confirm_mode"
    private const val EXTRA_FORM = "extra_application_form"
    private const val EXTRA_FORM_DATA = "extra_form_data"
  }
}
