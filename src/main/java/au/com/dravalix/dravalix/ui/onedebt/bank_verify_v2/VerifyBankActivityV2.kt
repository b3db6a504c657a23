/*
 * Lets the user choose the bank used to verify income. They can tap one of six top-bank logos or
 * pick from a searchable list of institutions, and the choice goes to VerifyBankViewModelV2. The
 * loan application form and credit-limit flag passed in through the intent are handed to the
 * view-model factory. The view model's verifyBankState drives the loading dialog, error toasts and
 * the move to BankLoginActivityV2, and its institutionList fills the autocomplete field. A logo
 * tap is only held in selectedBank until the next button calls proceed, while a list pick is sent
 * to the view model straight away.
 */
package au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.InstitutionListAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.model.bank.TopInstitution
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.ui.onedebt.banklogin.BankLoginActivityV2
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.activity_verify_your_income_v2.*

class VerifyBankActivityV2 : BaseActivity(), View.OnClickListener {

    // Intent keys are private, so launch is the only way in and setupViewModel is the only reader
    // of these keys.
    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"

        /**
         * A null updateCreditLimit still writes the key with a null value, and setupViewModel
         * reads it with getBooleanExtra defaulting to false, so null and false behave the same.
         */
        fun launch(activity: Activity, loanApplicationForm: LoanApplicationForm, updateCreditLimit: Boolean? = null) {
            val intent = Intent(activity, VerifyBankActivityV2::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit)
            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: VerifyBankViewModelV2

    private var institutionListAdapter: InstitutionListAdapter? = null

    // Only the logo branches of onClick set this. After a pick from the autocomplete list it keeps
    // its earlier value, which may be null.
    private var selectedBank: TopInstitution? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_verify_your_income_v2)

        // Must run before setupUi, because setupUi calls viewModel.fetchBankList and viewModel is
        // lateinit.
        setupViewModel()

        setupUi()

        track(MMAnalyticsEvents.LoanApplicationBankDetailsView)

        time(MMAnalyticsEvents.LoanApplicationBankDetailsSelect)
    }

    private fun setupUi() {
        toolbar2.setOnBackButtonClick {
            onBackPressed()
        }

        ivAnz.setOnClickListener(this)
        ivBankwest.setOnClickListener(this)
        ivCommonwealth.setOnClickListener(this)
        ivNab.setOnClickListener(this)
        ivStGeorge.setOnClickListener(this)
        ivWestpac.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        tvBankStatement.setOnClickListener(this)

        // The next button starts disabled. In this class only a logo tap enables it, so proceed
        // cannot run before selectedBank has been set.
        next_bt.isEnabled(false)

        viewModel.fetchBankList()

        setupFAQSpannable()
    }

    private fun setupFAQSpannable() {
        val verifyBankFaq = getString(R.string.verify_bank_faq)
        // Built as "read our " plus the faq string plus "s". For a faq string of FAQ this gives
        // "read our FAQs".
        val clickableText = "read our ${getString(R.string.faq)}s"
        tvFaq.addClickableLink(verifyBankFaq, clickableText) {
            WebRedirectActivity.launch(this, UrlLinks.FAQ)
            track(MMAnalyticsEvents.LoanApplicationBankLoginFAQView)
        }
    }

    private fun setupViewModel() {
        val factory = VerifyBankVMFactoryV2(
            intent.getParcelableExtra(EXTRA_APPLICATION_FORM),
            intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false)
        )

        // ViewModelProvider keeps the same view model across configuration changes, so the factory
        // arguments are only used when it is first created.
        viewModel = ViewModelProvider(this, factory)[VerifyBankViewModelV2::class.java]

        viewModel.verifyBankState.observe(this) {
            renderUiState(it)
        }

        viewModel.institutionList.observe(this) {
            loadInstitutionList(it)
        }
    }

    // Every state other than Loading dismisses the dialog. Error and ProceedToBankLogin therefore
    // close it before renderUiState shows the toast or launches the login screen.
    private fun handleLoadingState(uiState: VerifyBankStateV2) {
        when (uiState) {
            VerifyBankStateV2.Loading -> {
                dialog.startLoadingDialog()
            }
            else -> {
                dialog.dismissDialog()
            }
        }
    }

    private fun renderUiState(uiState: VerifyBankStateV2) {
        handleLoadingState(uiState)

        when (uiState) {
            is VerifyBankStateV2.Error -> {
                showQuickToast(uiState.error)
            }
            is VerifyBankStateV2.ProceedToBankLogin -> {
                // This screen stays on the back stack because it is not finished here.
                BankLoginActivityV2.launch(this, uiState.data, uiState.institution)
            }
            else -> {
            }
        }
    }

    private fun loadInstitutionList(institutionList: List<Institution>) {
        // Each new list emission builds a fresh adapter that replaces the previous one.
        institutionListAdapter = InstitutionListAdapter(this, R.layout.item_institution, institutionList)
        val autoCompleteTextView = actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et)
        autoCompleteTextView.setAdapter(institutionListAdapter)
        autoCompleteTextView.setOnItemClickListener { parent, _, position, _ ->
            val institution = parent.adapter.getItem(position) as Institution
            actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setText(institution.name)
            viewModel.institutionSelected(institution)
            trackWithProperties(
                MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                hashMapOf("bankName" to institution.name.toString())
            )
        }
    }

    // Focus is taken off the search field on every click, including the statement link and the
    // next button.
    override fun onClick(v: View?) {
        actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).clearFocus()
        when (v?.id) {
            // Each logo branch follows the same steps: store the bank, enable next, write its
            // display name into actBanks2, highlight the logo and track its slug. Any new top bank
            // needs all five steps plus a line in toggleBankSelection.
            ivAnz.id -> {
                selectedBank = TopInstitution.ANZ
                next_bt.isEnabled(true)
                actBanks2.setValue("ANZ")
                toggleBankSelection(v as ImageView)

                trackWithProperties(
                    MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to TopInstitution.ANZ.slug)
                )
            }
            ivBankwest.id -> {
                selectedBank = TopInstitution.BANKWEST
                next_bt.isEnabled(true)
                actBanks2.setValue("BankWest")
                toggleBankSelection(v as ImageView)

                trackWithProperties(
                    MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to TopInstitution.BANKWEST.slug)
                )
            }
            ivCommonwealth.id -> {
                selectedBank = TopInstitution.COMMONWEALTH_BANK
                next_bt.isEnabled(true)
                actBanks2.setValue("Commonwealth Bank")
                toggleBankSelection(v as ImageView)

                trackWithProperties(
                    MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to TopInstitution.COMMONWEALTH_BANK.slug)
                )
            }
            ivNab.id -> {
                selectedBank = TopInstitution.NAB
                next_bt.isEnabled(true)
                actBanks2.setValue("NAB")
                toggleBankSelection(v as ImageView)

                trackWithProperties(
                    MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to TopInstitution.NAB.slug)
                )
            }
            ivStGeorge.id -> {
                selectedBank = TopInstitution.ST_GEORGE
                next_bt.isEnabled(true)
                actBanks2.setValue("St. George")
                toggleBankSelection(v as ImageView)

                trackWithProperties(
                    MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to TopInstitution.ST_GEORGE.slug)
                )
            }
            ivWestpac.id -> {
                selectedBank = TopInstitution.WESTPAC
                next_bt.isEnabled(true)
                actBanks2.setValue("Westpac")
                toggleBankSelection(v as ImageView)

                trackWithProperties(
                    MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to TopInstitution.WESTPAC.slug)
                )
            }
            // Only opens an information dialog and leaves the current selection unchanged.
            tvBankStatement.id -> {
                InformationDialog(this, InformationType.EBANK_STATEMENT).show()
            }
            next_bt.id -> {
                proceed()
            }
        }
    }

    // All six logos are reset to gray before the tapped one turns teal. Reversing the order would
    // wipe the highlight, because iv is always one of the six.
    private fun toggleBankSelection(iv: ImageView) {
        ivAnz.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivBankwest.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivCommonwealth.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivNab.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivStGeorge.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivWestpac.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        iv.setBackgroundResource(R.drawable.border_rounded_light_teal_thin)
    }

    private fun proceed() {
        // With no logo chosen, pressing next does nothing.
        selectedBank?.apply {
            viewModel.topInstitutionSelected(this)
        }
    }

    // Back, whether from the system or from the toolbar through setupUi, goes to home instead of
    // the previous screen.
    override fun onBackPressed() {
        gotoHomeAndClearTop()
    }
}
