/*
 * Lets the user pick their bank during a loan application, either from six top-bank image tiles or
 * from a searchable autocomplete list, and hands the choice to VerifyBankViewModelV2. onCreate
 * builds the view model from the intent extras before wiring the UI, because setupUi asks the view
 * model for the bank list. The view model answers through two LiveData streams: the institution
 * list fills the autocomplete, and state changes drive a loading dialog, error toasts or the start
 * of BankLoginActivityV2. A tapped tile is held in selectedBank until Next sends it on, while an
 * autocomplete pick goes to the view model at once.
 */
package au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.Observer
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
import au.com.dravalix.dravalix.core.model.bank.TopInstitution.ANZ
import au.com.dravalix.dravalix.core.model.bank.TopInstitution.BANKWEST
import au.com.dravalix.dravalix.core.model.bank.TopInstitution.COMMONWEALTH_BANK
import au.com.dravalix.dravalix.core.model.bank.TopInstitution.NAB
import au.com.dravalix.dravalix.core.model.bank.TopInstitution.ST_GEORGE
import au.com.dravalix.dravalix.core.model.bank.TopInstitution.WESTPAC
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2.VerifyBankStateV2.Error
import au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2.VerifyBankStateV2.Loading
import au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2.VerifyBankStateV2.ProceedToBankLogin
import au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2.VerifyBankStateV2.ProceedToBankLoginUCL
import au.com.dravalix.dravalix.ui.applyv2.banklogin.BankLoginActivityV2
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.activity_verify_your_income_v2.*
import java.io.Serializable

class VerifyBankActivityV2 : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: VerifyBankViewModelV2
    /**
     * Set only by the six tile branches of onClick. It stays null after an autocomplete pick, so
     * Next then does nothing.
     */
    private var selectedBank: TopInstitution? = null
    /**
     * Replaced with a new adapter each time institutionList emits.
     */
    private var institutionListAdapter: InstitutionListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_your_income_v2)
        // Must run before setupUi, which calls viewModel.fetchBankList and would otherwise touch
        // the lateinit viewModel before it is assigned.
        setupViewModel()
        setupUi()
        track(MMAnalyticsEvents.LoanApplicationBankDetailsView)
        // Starts timing the select event that trackWithProperties later sends when a tile or an
        // autocomplete entry is picked.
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
        // Next is passed false here and true in each tile branch of onClick. Picking from the
        // autocomplete list does not pass true.
        next_bt.isEnabled(false)

        viewModel.fetchBankList()
        setupFAQSpannable()
    }

    /**
     * Sets up the clickable FAQ link spannable
     */
    private fun setupFAQSpannable() {
        // Only the "read our ...s" part of the FAQ text is made clickable. It opens the FAQ page
        // and records the FAQ-view event.
        tvFaq.addClickableLink(getString(R.string.verify_bank_faq), "read our ${getString(R.string.faq)}s") {
            WebRedirectActivity.launch(this, UrlLinks.FAQ)
            track(MMAnalyticsEvents.LoanApplicationBankLoginFAQView)
        }
    }

    private fun setupViewModel() {
        // The factory takes the application form and the update flag from the launch extras. A
        // flag stored as null by launch reads back as false here.
        viewModel = ViewModelProvider(this,
            VerifyBankVMFactoryV2(
                intent.getParcelableExtra(EXTRA_APPLICATION_FORM),
                intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false)
            )
        ).get(VerifyBankViewModelV2::class.java)

        // Both observers are bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel.verifyBankState.observe(this, { renderUiState(it) })
        viewModel.institutionList.observe(this, Observer {
            loadInstitutionList(it)
        })
    }

    private fun handleLoadingState(uiState: VerifyBankStateV2) {
        // Any state other than Loading closes the dialog. This covers Error and both proceed
        // states.
        if (uiState == Loading)
            dialog.startLoadingDialog()
        else
            dialog.dismissDialog()
    }

    private fun renderUiState(uiState: VerifyBankStateV2) {
        // Runs before the when, so the loader is gone before a toast shows or the bank login
        // screen opens.
        handleLoadingState(uiState)

        when (uiState) {
            is Error -> showQuickToast(uiState.error)
            is ProceedToBankLogin -> BankLoginActivityV2.launch(this,
                uiState.data, uiState.institution)
            is ProceedToBankLoginUCL -> {
                // Unlike ProceedToBankLogin, this path passes the update flag and finishes this
                // screen. Back from bank login will not return here.
                BankLoginActivityV2.launch(this,
                    uiState.data, uiState.institution, uiState.updateCreditLimit)
                finish()
            }
        }
    }

    /**
     * Populates the autocomplete with the list of banks.
     * @param institutionList The list of [Institution] objects populated in the autocomplete
     */
    private fun loadInstitutionList(institutionList: List<Institution>) {
        institutionListAdapter = InstitutionListAdapter(this,
            R.layout.item_institution, institutionList)

        // The autocomplete field is the value_et child inside the actBanks2 compound view.
        actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setAdapter(
            institutionListAdapter)
        actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedInstitution = parent.adapter.getItem(position) as Institution
                actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).setText(
                    selectedInstitution.name)
                viewModel.institutionSelected(selectedInstitution)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to selectedInstitution.name.toString()))
            }
    }

    override fun onClick(v: View?) {
        // Every click first drops focus from the search field.
        actBanks2.findViewById<AppCompatAutoCompleteTextView>(R.id.value_et).clearFocus()
        // Matched by view id. An id that fits no branch, or a null view, does nothing beyond the
        // clearFocus above.
        when (v?.id) {
            ivAnz.id -> {
                selectedBank = ANZ
                next_bt.isEnabled(true)
                // Writes the bank's display name into the search field so it matches the chosen
                // tile. The analytics property uses the enum's slug instead.
                actBanks2.setValue("ANZ")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to ANZ.slug))
            }
            ivBankwest.id -> {
                selectedBank = BANKWEST
                next_bt.isEnabled(true)
                actBanks2.setValue("BankWest")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to BANKWEST.slug))
            }
            ivCommonwealth.id -> {
                selectedBank = COMMONWEALTH_BANK
                next_bt.isEnabled(true)
                actBanks2.setValue("Commonwealth Bank")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to COMMONWEALTH_BANK.slug))
            }
            ivNab.id -> {
                selectedBank = NAB
                next_bt.isEnabled(true)
                actBanks2.setValue("NAB")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to NAB.slug))
            }
            ivStGeorge.id -> {
                selectedBank = ST_GEORGE
                next_bt.isEnabled(true)
                actBanks2.setValue("St. George")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to ST_GEORGE.slug))
            }
            ivWestpac.id -> {
                selectedBank = WESTPAC
                next_bt.isEnabled(true)
                actBanks2.setValue("Westpac")
                toggleBankSelection(v as ImageView)
                trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsSelect,
                    hashMapOf("bankName" to WESTPAC.slug))
            }
            // Only shows an information dialog. The selection and the Next state are left as they
            // were.
            tvBankStatement.id -> {
                InformationDialog(this, InformationType.EBANK_STATEMENT)
                    .show()
            }
            next_bt.id -> proceed()
        }
    }

    /**
     * Toggles the selected bank background for user.
     * @param iv The [ImageView] representation of a bank.
     */
    private fun toggleBankSelection(iv: ImageView) {
        // All six tiles are reset to gray first, then the tapped one is set to teal. For example,
        // tapping NAB after ANZ turns ANZ back to gray and NAB teal, so only one tile is ever
        // highlighted.
        ivAnz.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivBankwest.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivCommonwealth.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivNab.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivStGeorge.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        ivWestpac.setBackgroundResource(R.drawable.border_rounded_light_gray_thin)
        iv.setBackgroundResource(R.drawable.border_rounded_light_teal_thin)
    }

    private fun proceed() {
        // With no tile chosen, Next does nothing and sends nothing to the view model.
        selectedBank?.let {
            viewModel.topInstitutionSelected(it)
        }
    }

    override fun onBackPressed() {
        // Back does not return to the previous screen; it goes to home instead.
        gotoHomeAndClearTop()
    }

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"

        /**
         * Starts the [VerifyBankActivityV2]
         * @param activity The calling Activity
         * @param loanApplicationForm The loan application form data object
         * @param updateCreditLimit Whether this is a credit limit update
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            updateCreditLimit: Boolean? = null
        ) {
            val intent = Intent(activity, VerifyBankActivityV2::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            // The cast selects the Serializable overload of putExtra so that a null Boolean can be
            // stored. getBooleanExtra then returns its default of false for that null.
            intent.putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit as Serializable?)
            activity.startActivity(intent)
        }
    }
}
