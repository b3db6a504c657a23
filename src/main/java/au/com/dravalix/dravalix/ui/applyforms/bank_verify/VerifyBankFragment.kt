/*
 * Lets the applicant pick a bank during the loan application, either by tapping one of six bank
 * logo tiles or by choosing from a searchable institution list. Setup wires the click handlers,
 * disables the next button, asks the view model for the bank list and observes two streams: the
 * institution list fills the autocomplete adapter, and the state drives the loading dialog, error
 * toasts and navigation. A tile tap only records the choice in selectedBank until the next button
 * hands it to the view model, while a list pick goes to the view model at once. Both proceed
 * states pass the chosen institution onward under "extra_institution".
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.InstitutionListAdapter
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.model.bank.TopInstitution
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.fragment_verify_bank.*

class VerifyBankFragment : ApplicationFragment(), View.OnClickListener {

    companion object {

        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
    }

    // Set only by tile taps, never by a list pick; while null, the next button does nothing.
    private var selectedBank: TopInstitution? = null

    // Rebuilt each time the institution list emits, so it always reflects the latest list.
    private var institutionListAdapter: InstitutionListAdapter? = null

    // The delegate builds the view model lazily on first access, reading the form under
    // "loanApplicationForm" and the flag under "extra_is_ucl"; either is null when the fragment
    // has no arguments.
    private val viewModel: VerifyBankViewModel by viewModels {
        VerifyBankVMFactory(
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"),
            arguments?.getBoolean("extra_is_ucl"),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_verify_bank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bank list is requested inside setupUi before the observers exist; an observer added
        // afterwards still receives the latest value, so the result is not lost.
        setupUi()
        setupViewModel()
    }

    private fun setupUi() {
        toolbar2.setOnBackButtonClick { navigationListener?.moveBack() }
        ivAnz.setOnClickListener(this)
        ivBankwest.setOnClickListener(this)
        ivCommonwealth.setOnClickListener(this)
        ivNab.setOnClickListener(this)
        ivStGeorge.setOnClickListener(this)
        ivWestpac.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        tvBankStatement.setOnClickListener(this)
        // Stays disabled until a tile is tapped; in this class only tile taps re-enable it.
        next_bt.isEnabled(false)
        viewModel.fetchBankList()
        setupFAQSpannable()
    }

    private fun setupFAQSpannable() {
        tvFaq.addClickableLink(getString(R.string.verify_bank_faq), "read our ${getString(R.string.faq)}s") {
            WebRedirectActivity.launch(requireActivity(), UrlLinks.FAQ)
            track(MMAnalyticsEvents.LoanApplicationBankLoginFAQView)
        }
    }

    private fun setupViewModel() {
        // Bound to the view lifecycle so the observers are removed when the view is destroyed and
        // are not stacked when it is recreated.
        viewModel.verifyBankState.observe(viewLifecycleOwner) {
            renderUiState(it)
        }

        viewModel.institutionList.observe(viewLifecycleOwner) {
            loadInstitutionList(it)
        }
    }

    // Every state other than Loading dismisses the dialog, including Error and both proceed
    // states.
    private fun handleLoadingState(uiState: VerifyBankState) {
        if (uiState == VerifyBankState.Loading) {
            dialog?.startLoadingDialog()
        } else {
            dialog?.dismissDialog()
        }
    }

    private fun renderUiState(uiState: VerifyBankState) {
        handleLoadingState(uiState)

        // Other states only toggle the loading dialog through the call above.
        when (uiState) {
            is VerifyBankState.Error -> {
                requireActivity().showQuickToast(uiState.error)
            }

            is VerifyBankState.ProceedToBankLogin -> {
                // Both proceed branches build the same bundle, so the next step receives one key
                // whichever flow produced the state.
                val bundle = Bundle()
                bundle.putParcelable("extra_institution", uiState.institution)
                navigationListener?.moveNext(bundle)
            }

            is VerifyBankState.ProceedToBankLoginUCL -> {
                val bundle = Bundle()
                bundle.putParcelable("extra_institution", uiState.institution)
                navigationListener?.moveNext(bundle)
            }
        }
    }

    private fun loadInstitutionList(institutionList: List<Institution>) {
        institutionListAdapter = InstitutionListAdapter(
            requireContext(),
            R.layout.item_institution,
            institutionList,
        )

        actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).apply {
            setAdapter(institutionListAdapter)
            setOnItemClickListener { parent, _, position, _ ->
                val institution = parent.adapter.getItem(position) as Institution
                // Replaces the field text with the plain name, whatever text the adapter would
                // otherwise put there.
                actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setText(institution.name)
                // A list pick goes straight to the view model, skipping selectedBank and the next
                // button.
                viewModel.institutionSelected(institution)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect, hashMapOf(Pair("bankName", "${institution.name}")))
            }
        }
    }

    override fun onClick(v: View?) {
        // Any click takes focus off the search field first.
        actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).clearFocus()
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            ivAnz.id -> {
                selectedBank = TopInstitution.ANZ
                next_bt.isEnabled(true)
                // The label shown in the field is a display string; analytics below records the
                // enum's slug instead.
                actBanks2.setValue("ANZ")
                // The tapped view is one of the logo ImageViews, so it is the tile to highlight.
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect, hashMapOf(Pair("bankName", TopInstitution.ANZ.slug)))
            }
            ivBankwest.id -> {
                selectedBank = TopInstitution.BANKWEST
                next_bt.isEnabled(true)
                actBanks2.setValue("BankWest")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect, hashMapOf(Pair("bankName", TopInstitution.BANKWEST.slug)))
            }
            ivCommonwealth.id -> {
                selectedBank = TopInstitution.COMMONWEALTH_BANK
                next_bt.isEnabled(true)
                actBanks2.setValue("Commonwealth Bank")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect, hashMapOf(Pair("bankName", TopInstitution.COMMONWEALTH_BANK.slug)))
            }
            ivNab.id -> {
                selectedBank = TopInstitution.NAB
                next_bt.isEnabled(true)
                actBanks2.setValue("NAB")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect, hashMapOf(Pair("bankName", TopInstitution.NAB.slug)))
            }
            ivStGeorge.id -> {
                selectedBank = TopInstitution.ST_GEORGE
                next_bt.isEnabled(true)
                actBanks2.setValue("St. George")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect, hashMapOf(Pair("bankName", TopInstitution.ST_GEORGE.slug)))
            }
            ivWestpac.id -> {
                selectedBank = TopInstitution.WESTPAC
                next_bt.isEnabled(true)
                actBanks2.setValue("Westpac")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect, hashMapOf(Pair("bankName", TopInstitution.WESTPAC.slug)))
            }
            tvBankStatement.id -> {
                // Opens the statement help dialog without touching the current selection.
                InformationDialog(requireContext(), InformationType.EBANK_STATEMENT).show()
            }
            next_bt.id -> {
                proceed()
            }
        }
    }

    // Resets all six tiles to the gray border and then highlights the tapped one, so one tile at
    // most is marked. Tapping Westpac after NAB, for example, clears NAB's teal border before
    // Westpac's is set.
    private fun toggleBankSelection(iv: ImageView) {
        ivAnz.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivBankwest.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivCommonwealth.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivNab.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivStGeorge.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivWestpac.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)

        iv.setBackgroundResource(R.drawable.border_rounded_light_teal_thin)
    }

    // Does nothing when no tile has been tapped; otherwise the view model emits the proceed state
    // that renderUiState turns into navigation.
    private fun proceed() {
        selectedBank?.let {
            viewModel.topInstitutionSelected(it)
        }
    }
}
