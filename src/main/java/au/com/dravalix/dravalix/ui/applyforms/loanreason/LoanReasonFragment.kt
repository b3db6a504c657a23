/*
 * Lets the user tick up to three loan reasons for an application, plus a free-text description
 * when the "Other" row is ticked, and passes the choice to a LoanReasonViewModel built from the
 * "loanApplicationForm" argument. The view model's LiveData drives the screen: the reason list and
 * any saved selection both rebuild the checkbox rows, the validity flag toggles the next button,
 * and state objects drive loading, errors, navigation and dialogs. The selectedReasons list is
 * state shared by the observers, the checkbox listeners and the text watcher, and checkbox and
 * text changes report it back through onLoanReasonsChanged. Continue calls onContinue, whose
 * resulting state either moves to the next step or opens a debt consolidation offer or an
 * insufficient-reasons dialog.
 */
package au.com.dravalix.dravalix.ui.applyforms.loanreason

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferDetails
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InsufficientLoanReasonsDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OfferDebtConsolidationDialog
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import au.com.dravalix.dravalix.ui.applyv3.NavigationListener

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class LoanReasonFragment : ApplicationFragment(), View.OnClickListener {
    private var loanApplicationType: String? = null
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    private var specialOfferDetails: SpecialOfferDetails? = null
    /**
     * Ids of the ticked reasons, in the order they were ticked. The checkbox listener refuses to
     * grow it past MAX_REASONS, while a restored selection replaces it wholesale.
     */
    private var selectedReasons: ArrayList<Int> = ArrayList()
    /**
     * Last list received from the view model, cached so a restored selection can rebuild the rows
     * without a new list. It starts empty, so rendering before data arrives produces no rows.
     */
    private var loanReasonList = ArrayList<ApplyDefaults.LoanReason>()
    /**
     * The form is read from the fragment arguments; if it is absent, the factory receives null.
     */
    private val viewModel: LoanReasonViewModel by viewModels {
        LoanReasonVMFactory(
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"),
            false,
            false
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_loan_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupUI(view)
    }

    private fun setupViewModel() {
        // Each emitted state goes through renderUiState, which updates the loading UI before
        // anything else.
        viewModel.loanReasonState.observe(viewLifecycleOwner) {
            Console.log("what is it? $it")
            renderUiState(it)
        }
        // Replaces the cache and rebuilds every row, ticking any id already in selectedReasons.
        viewModel.loanReasonList.observe(viewLifecycleOwner) { loanReasonsList ->
            loanReasonList = loanReasonsList
            populateLoanReasonList(loanReasonList)
        }
        // A saved selection replaces the current one, then the rows are rebuilt from the cache so
        // the checkboxes match it. If the list has not arrived yet, this leaves the container
        // empty, and the later list emission ticks the rows.
        viewModel.prevSelectedLoanReasons.observe(viewLifecycleOwner) { it ->
            selectedReasons.clear()
            selectedReasons.addAll(it.selectedLoanReasons)
            populateLoanReasonList(loanReasonList)
        }
        // The next button follows the view model's verdict; handleLoadingState can also disable it
        // when nothing is selected.
        viewModel.loanReasonsValid.observe(viewLifecycleOwner) {
            if (it)
                view!!.findViewById<ButtonAsync>(R.id.next_bt).isEnabled(true)
            else
                view!!.findViewById<ButtonAsync>(R.id.next_bt).isEnabled(false)
        }
    }

    private fun setupUI(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar2)
            .setOnBackButtonClick {
                navigationListener?.moveBack()
            }

        // Tracks the analytics event, then hands over to the view model; its outcome comes back as
        // a state through loanReasonState.
        view.findViewById<ButtonAsync>(R.id.next_bt).setOnClickAsync {
            track(MMAnalyticsEvents.LoanApplicationReasonForLoanContinue)
            viewModel.onContinue()
        }

        // The description box stays hidden until the Other row is ticked or restored as ticked.
        view.findViewById<AppCompatEditText>(R.id.describe_et).visibility = View.GONE
        view.findViewById<AppCompatEditText>(R.id.describe_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each edit re-sends the current ids together with the new text, so the view model
            // gets both together.
            override fun afterTextChanged(p0: Editable?) {
                viewModel.onLoanReasonsChanged(selectedReasons, "${view.findViewById<AppCompatEditText>(R.id.describe_et).text}")

            }
        })
        // Builds rows from whatever is cached, which may be a list kept by this fragment instance
        // from an earlier view. The call ends with onLoanReasonsChanged, so the view model hears
        // the current selection.
        requireActivity().runOnUiThread {
            populateLoanReasonList(loanReasonList)
        }

    }

    /**
     * Clears the container, then inflates one row per reason with label, icon, optional tooltip
     * button and restored tick, and attaches the listener. It reports the selection once at the
     * end.
     */
    private fun populateLoanReasonList(loanReasonsList: List<ApplyDefaults.LoanReason>) {
        view?.findViewById<LinearLayoutCompat>(R.id.loan_reason_container)?.removeAllViews()

        loanReasonsList.forEach { loanReason ->
            val layoutInflater = LayoutInflater.from(requireContext())
            val viewItem = layoutInflater.inflate(R.layout.layout_loan_reason_item, null)
            viewItem.findViewById<AppCompatCheckBox>(R.id.checkbox).text =
                "${loanReason.categoryDescription}"

            // INVISIBLE rather than GONE, so the button keeps its space when a reason has no
            // tooltip.
            if (loanReason.toolTip != null) {
                viewItem.findViewById<AppCompatImageButton>(R.id.tip_bt).visibility = View.VISIBLE
            } else {
                viewItem.findViewById<AppCompatImageButton>(R.id.tip_bt).visibility = View.INVISIBLE
            }
            viewItem.findViewById<AppCompatImageView>(R.id.icon_iv).apply {
                loadImgUrl(loanReason.iconUrl)
            }

            viewItem.findViewById<AppCompatImageButton>(R.id.tip_bt)
                .setOnClickListener {
                    FieldInfoDialog(
                        requireContext(),
                        "${loanReason.categoryDescription}",
                        "${loanReason.toolTip}",
                        iconUrl = loanReason.iconUrl
                    ).show()

                }
            //If selected loan reasons already contain loan reason
            // set checkbox to true
            if(selectedReasons.contains(loanReason.loanReasonId)){
                // The tick is set before the listener is attached, so restoring it neither re-adds
                // the id nor reports a change.
                viewItem.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = true
                // Restoring the Other reason also shows the description box and fills it from the
                // form's reasonDetailed.
                if(loanReason.loanReasonId == OTHER_ID){
                    view?.findViewById<View>(R.id.describe_et)!!.show()
                    view?.findViewById<AppCompatEditText>(R.id.describe_et)!!.setText("${viewModel.loanApplicationForm?.personalDetailsPostBody?.reasonDetailed}")
                }
            }
            viewItem.findViewById<AppCompatCheckBox>(R.id.checkbox)
                .setOnCheckedChangeListener { checkbox, isChecked ->
                    if (isChecked) {
                        // Example: with [1, 2, 3] selected, ticking a fourth row hits the cap and
                        // the tick is undone. Undoing it re-enters this listener through the
                        // unchecked branch, which finds nothing to remove and reports the
                        // unchanged selection.
                        if (selectedReasons.size == MAX_REASONS) {
                            checkbox.isChecked = false
                            return@setOnCheckedChangeListener
                        } else {
                            // The row labelled "Other" is not recorded under its own loanReasonId
                            // here; it is recorded as OTHER_ID below. Other rows add their id
                            // once, so duplicates are skipped.
                            if (!selectedReasons.contains(loanReason.loanReasonId) && checkbox.text != "Other") {
                                selectedReasons.add(loanReason.loanReasonId)
                            }
                            if (checkbox.text == "Other") {
                                view?.findViewById<AppCompatEditText>(R.id.describe_et)?.show()
                                if (!selectedReasons.contains(OTHER_ID))
                                    selectedReasons.add(OTHER_ID)
                            }
                        }
                    } else {

                        // On ArrayList<Int>, Kotlin's remove(Int) removes by value, not by index.
                        if (selectedReasons.contains(loanReason.loanReasonId)) {
                            selectedReasons.remove(loanReason.loanReasonId)
                        }
                        if (checkbox.text == "Other") {
                            // Hiding the box keeps its text, and onLoanReasonsChanged reads that
                            // text whether or not the box is visible.
                            view?.findViewById<AppCompatEditText>(R.id.describe_et)?.hide()
                            if (selectedReasons.contains(OTHER_ID))
                                selectedReasons.remove(OTHER_ID)
                        }
                    }
                    onLoanReasonsChanged()
                }
            view!!.findViewById<LinearLayoutCompat>(R.id.loan_reason_container).addView(viewItem)
        }
        // One report after a full rebuild, so the view model sees any restored selection even if
        // no box is touched.
        onLoanReasonsChanged()
    }

    /**
     * Sends the live selection list and the description text, turned into a String through a
     * template.
     */
    private fun onLoanReasonsChanged() =
        viewModel.onLoanReasonsChanged(selectedReasons, "${view?.findViewById<AppCompatEditText>(R.id.describe_et)?.text}")


    /**
     * Loading is handled first for every state, null included; the when branch then acts on the
     * state's type.
     */
    private fun renderUiState(uiState: LoanReasonState?) {
        handleLoadingState(uiState)
        when(uiState){
            is LoanReasonState.Error -> {
                uiState.message?.let { requireContext().showQuickToast(it) }
            }
            is LoanReasonState.LoadData -> {
             // Keeps the loan type and the first special offer whose eligibleProduct is "OneDebt".
             // If no offer matches, the previous specialOfferDetails stays.
             loanApplicationType =   uiState.productsAndOffers.loanType
             uiState.productsAndOffers.specialOfferDetails
                 ?.firstOrNull { it.eligibleProduct == "OneDebt" }
                 ?.let { specialOfferDetails = it }
            }
            is LoanReasonState.Proceed -> {
                // The view model cleared the reasons, so the application moves to the next step.
                navigationListener?.moveNext()
            }
            is LoanReasonState.ShowDebtConsolidationOffer -> { showDebtConsolidationOffer() }
            is LoanReasonState.ShowInsufficientDialog -> {
                 InsufficientLoanReasonsDialog(
                     requireContext(),
                     uiState.title,
                     uiState.message
                 ).show()
             }
        }
    }

    /**
     * Any state other than Loading, null included, dismisses the dialog and stops the button
     * spinner. With no reasons selected it also disables the button, which holds until the
     * validity observer emits again.
     */
    private fun handleLoadingState(uiState: LoanReasonState?) {
        Console.log("@handleLoadingState im in")
        val isLoading = uiState == LoanReasonState.Loading
        if (isLoading) {
            dialog?.startLoadingDialog()
            view!!.findViewById<ButtonAsync>(R.id.next_bt).startProgress()
        } else {
            dialog?.dismissDialog()
            view!!.findViewById<ButtonAsync>(R.id.next_bt).stopProgress()
            if (selectedReasons.isEmpty()) {
                view!!.findViewById<ButtonAsync>(R.id.next_bt).isEnabled(false)
            }
        }
    }

    /**
     * Does nothing when no OneDebt offer was stored. Accepting moves on with a bundle that marks
     * the debt consolidation path and carries the offer and loan type; declining hands control
     * back to the view model's proceed.
     */
    private fun showDebtConsolidationOffer(){
        if(specialOfferDetails != null) {
            OfferDebtConsolidationDialog(requireContext(), specialOfferDetails){
                if(it){
                    val bundle = Bundle()
                    bundle.putBoolean("proceedToDebtConsol", true)
                    bundle.putParcelable("specialOfferDetails", specialOfferDetails)
                    bundle.putString("loanApplicationType", loanApplicationType)
                    navigationListener?.moveNext(bundle)
                }else viewModel.proceed()
            }.show()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
        }
    }

    companion object {
        /**
         * Upper bound on the number of ticked reasons, checked in the checkbox listener.
         */
        private const val MAX_REASONS = 3
        /**
         * Id stored in selectedReasons for the row labelled "Other", and the id checked when
         * restoring its description.
         */
        private const val OTHER_ID = 6
    }
}
