/*
 * Runs the bank details step of a refinance application. The screen is started with a loan
 * application form and a duration, and it builds its view model from them. It fills the BSB,
 * account name and account number fields from the state the view model emits, and it submits when
 * Next is tapped. When the view model emits a launch state, control passes to
 * LoanApplicationHelper to continue the application.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.LoanApplicationHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar

import com.google.android.material.textfield.TextInputEditText

class YourBankDetailsActivity : BaseActivity() {

    private lateinit var viewModel: RefinanceApplicationViewModel

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_DURATION = "extra_loan_duration"

        /**
         * Callers must supply both extras, because setupViewModel reads the form back without a
         * fallback.
         */
        fun launch(activity: Activity, loanApplicationForm: LoanApplicationForm, loanDuration: Int) {
             activity.startActivity(Intent(activity, YourBankDetailsActivity::class.java).apply {
                 putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
                 putExtra(EXTRA_LOAN_DURATION, loanDuration)
             })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_details_v2)

        // The view model must be created and observed before initialBankDetails runs. viewModel is
        // lateinit, and the initial state reaches renderUi only through the observer.
        setupViewModel()
        setupUi()
        viewModel.initialBankDetails()
    }

    private fun setupUi() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setOnBackButtonClick {
                onBackPressed()
            }

            setSubHeader(getString(R.string.ninetyninepercent))
        }
    }

    private fun setupViewModel() {
        // refinanceAmount stays null on this screen. A missing duration extra becomes 0, while a
        // missing form extra makes the cast fail with an exception.
        val factory =
            RefinanceApplicationVMFactory(
                SharedPrefManager.instance,
                loanApplicationForm = intent.getParcelableExtra<LoanApplicationForm>(EXTRA_APPLICATION_FORM) as LoanApplicationForm,
                loanDuration = intent.getIntExtra(EXTRA_LOAN_DURATION, 0)
            )
        viewModel = ViewModelProvider(this, factory)
            .get(RefinanceApplicationViewModel::class.java)
            .apply {
                // The observer is bound to this activity's lifecycle, so states are delivered only
                // while the activity is started.
                getRefinanceApplicationState().observe(this@YourBankDetailsActivity) {
                    renderUi(it)
                }
            }
    }

    private fun renderUi(refinanceApplicationState: RefinanceApplicationState) {
        when (refinanceApplicationState) {
            is RefinanceApplicationState.InitialLoadBankDetails ->
                loadData(refinanceApplicationState.BSB, refinanceApplicationState.accountName, refinanceApplicationState.accountNumber)
            is RefinanceApplicationState.LaunchLoanApplicationStage -> {
                LoanApplicationHelper.refinanceContinueApplication(this, refinanceApplicationState.loanApplication)
            }
        }
    }

    /**
     * Runs each time an initial-load state arrives, resetting the fields and rebinding the Next
     * handler. On submit only the different-bank checkbox is passed on; the text fields are not
     * read here.
     */
    private fun loadData(bsb: String?, accountName: String?, accountNumber: String?) {
        findViewById<TextInputEditText>(R.id.etBSB).setText(bsb)
        findViewById<TextInputEditText>(R.id.etAccountBankName).setText(accountName)
        findViewById<TextInputEditText>(R.id.etAccountNumber).setText(accountNumber)

        findViewById<ButtonAsync>(R.id.btn_next).setOnClickAsync {
            viewModel.submitRepeat(findViewById<AppCompatCheckBox>(R.id.cbDifferentBank).isChecked)
        }
    }
}
