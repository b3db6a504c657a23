/*
 * Runs the new personal loan application as a series of fragments in one navigation graph, opening
 * at the screen that matches the saved form's stage. launch puts the form and an optional loan
 * summary into the intent. onCreate builds the view model from the form, then the graph, then
 * reads the summary. Fragments call moveNext and moveBack, which copy the current form and the
 * caller's args into a bundle and choose an action from the current destination. The forward path
 * is calculator, loan reason, personal, additional details, employment, income, expense, verify
 * bank, bank login, select bank account, confirm offer, then the confirmation screen.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_pl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgument
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferDetails
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.applyv3.NavigationListener
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.homeV2.productsv2.ProductInfoV2Activity

class NewPersonalLoanActivity : BaseActivity(), NavigationListener {

    /**
     * Taken from the launching intent and null when none was passed; it is only used when the loan
     * reason step hands off to the product info screen.
     */
    private var loanSummary: LoanSummary? = null

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_SUMMARY = "extra_loan_summary"

        /**
         * loanSummary may be left out, in which case the extra is stored as null and onCreate
         * reads back null.
         */
        fun launch(activity: Activity, loanApplicationForm: LoanApplicationForm, loanSummary: LoanSummary? = null) {
            val intent = Intent(activity, NewPersonalLoanActivity::class.java).apply {
                putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
                putExtra(EXTRA_LOAN_SUMMARY, loanSummary)
            }
            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: NewPersonalLoanVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_personal_loan)
        // Must run before setupNavGraph, which reads viewModel.loanApplicationForm; in the other
        // order the lateinit viewModel would be read before it is set.
        setupViewModel()
        setupNavGraph()
        loanSummary = intent.getParcelableExtra<LoanSummary>(EXTRA_LOAN_SUMMARY)
        Console.log("##### BEGIN NEW PL APP #####")
    }

    private fun setupNavGraph() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        val navController = navHostFragment.navController
        val navGraph = navController.navInflater.inflate(R.xml.new_pl_nav)
        // Resumes a saved application at its stage's screen, e.g. a form with stage INCOME opens
        // on incomeDetailsFragment; a null form, a null stage or any unlisted stage gives -1.
        val startDestination = when (viewModel.loanApplicationForm?.loanStage) {
            LoanStage.EMPLOYMENT -> R.id.employmentDetailsFragment
            LoanStage.INCOME -> R.id.incomeDetailsFragment
            LoanStage.EXPENSE -> R.id.expenseDetailsFragment
            LoanStage.BANK -> R.id.verifyBankFragment
            LoanStage.BANK_SECTION -> R.id.selectBankAccountFragment
            LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> R.id.confirmYourOfferFragment
            else -> -1
        }

        // A graph-level default, so the start fragment receives the form even though nothing
        // navigated to it with a bundle.
        navGraph.addArgument("loanApplicationForm",
            NavArgument.Builder()
                .setDefaultValue(viewModel.loanApplicationForm)
                .build())

        // On -1 the start destination declared in new_pl_nav is kept.
        if (startDestination != -1) {
            navGraph.setStartDestination(startDestination)
        }

        navController.graph = navGraph
    }

    private fun setupViewModel() {
        val vmFactory = NewPersonalLoanVMFactory(
            this,
            intent.getParcelableExtra(EXTRA_APPLICATION_FORM)
        )
        viewModel = ViewModelProvider(this, vmFactory).get(NewPersonalLoanVM::class.java)
    }

    override fun moveBack(args: Bundle?) {
        // The form goes in first and the caller's args are copied over it, so an arg under the key
        // "loanApplicationForm" replaces the view model's form.
        val bundle = Bundle().apply {
            putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
            args?.let {
                putAll(args)
            }
        }

        // Steps one screen back along the forward path. Calculator, employment, verify bank, bank
        // login, select bank account and confirm offer call gotoHomeAndClearTop instead. A
        // destination not listed here, or no current destination, does nothing.
        when (getNavController().currentDestination?.id) {
            R.id.calculatorFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.loanReasonFragment -> {
                getNavController().navigate(R.id.action_loanReasonFragment_to_calculatorFragment, bundle)
            }
            R.id.personalFragment -> {
                getNavController().navigate(R.id.action_personalFragment_to_loanReasonFragment, bundle)
            }
            R.id.additionalDetailsFragment -> {
                getNavController().navigate(R.id.action_additionalDetailsFragment_to_personalFragment, bundle)
            }
            R.id.employmentDetailsFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.incomeDetailsFragment -> {
                getNavController().navigate(R.id.action_incomeDetailsFragment_to_employmentDetailsFragment, bundle)
            }
            R.id.expenseDetailsFragment -> {
                getNavController().navigate(R.id.action_expenseDetailsFragment_to_incomeDetailsFragment, bundle)
            }
            R.id.verifyBankFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.bankLoginFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.selectBankAccountFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.confirmYourOfferFragment -> {
                gotoHomeAndClearTop()
            }
        }
    }

    override fun moveNext(args: Bundle?) {
        Console.log("@onFragmentNextPressed loanApplicationForm? ${viewModel.loanApplicationForm}")
        // Built the same way as in moveBack, so caller args override the form under the same key.
        val bundle = Bundle().apply {
            putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
            args?.let {
                putAll(args)
            }
        }
        // Each listed screen maps to one action, or to a choice between two driven by the caller's
        // args; an unlisted or null destination does nothing.
        when (getNavController().currentDestination?.id) {
            R.id.calculatorFragment -> {
               getNavController().navigate(R.id.action_calculatorFragment_to_loanReasonFragment, bundle)
            }
            R.id.loanReasonFragment -> {
                Console.log("@moveNext from R.id.loanReasonFragment")
                // A missing flag counts as false. When true, the caller's args must also supply
                // "specialOfferDetails" and "loanApplicationType"; either may be null, and then
                // null is passed on.
                if(bundle.getBoolean("proceedToDebtConsol", false)){
                    val specialOfferDetails =
                        bundle.getParcelable<SpecialOfferDetails>("specialOfferDetails")
                    val loanApplicationType = bundle.getString("loanApplicationType")
                    ProductInfoV2Activity.launch(
                        this,
                        specialOfferDetails,
                        loanApplicationType,
                        specialOfferDetails?.productType,
                        loanSummary,
                        specialOfferDetails?.eligibleProduct
                    )
                    // Ends this activity after handing off, so the rest of this flow is not shown.
                    finish()
                }else{
                    getNavController().navigate(R.id.action_loanReasonFragment_to_personalFragment, bundle)
                }
            }
            R.id.personalFragment -> {
                getNavController().navigate(R.id.action_personalFragment_to_additionalDetailsFragment, bundle)
            }
            R.id.additionalDetailsFragment -> {
                getNavController().navigate(R.id.action_additionalDetailsFragment_to_employmentDetailsFragment, bundle)
            }
            R.id.employmentDetailsFragment -> {
                getNavController().navigate(R.id.action_employmentDetailsFragment_to_incomeDetailsFragment, bundle)
            }
            R.id.incomeDetailsFragment -> {
                getNavController().navigate(R.id.action_incomeDetailsFragment_to_expenseDetailsFragment, bundle)
            }
            R.id.expenseDetailsFragment -> {
                getNavController().navigate(R.id.action_expenseDetailsFragment_to_verifyBankFragment, bundle)
            }
            R.id.verifyBankFragment -> {
                // This branch reads "returnId"; when it is missing the default -1 matches no
                // screen, so the flow goes to bank login. Only a value equal to
                // selectBankAccountFragment's id skips bank login.
                val destinationId = bundle.getInt("returnId", -1)
                if(destinationId == R.id.selectBankAccountFragment) {
                    getNavController().navigate(R.id.action_verifyBankFragment_to_selectBankAccountFragment, bundle)
                }else{
                    getNavController().navigate(R.id.action_verifyBankFragment_to_bankLoginFragment, bundle)
                }
            }
            R.id.bankLoginFragment -> {
                getNavController().navigate(R.id.action_bankLoginFragment_to_selectBankAccountFragment, bundle)
            }
            R.id.selectBankAccountFragment -> {
                // This branch reads "destinationId"; a missing key gives -1, which leads on to
                // confirmYourOfferFragment.
                val returnId = bundle.getInt("destinationId", -1)
                if(returnId == R.id.verifyBankFragment) {
                    getNavController().navigate(R.id.action_selectBankAccountFragment_to_verifyBankFragment, bundle)
                }else{
                    getNavController().navigate(R.id.action_selectBankAccountFragment_to_confirmYourOfferFragment, bundle)
                }
            }
            R.id.confirmYourOfferFragment -> {
                // This activity is not finished here, so it stays on the back stack beneath the
                // confirmation screen.
                ConfirmationMessageActivity.launch(this, ConfirmationType.APPLICATION_SENT)
            }
        }
    }

    /**
     * Looked up again on each call from the fragment container.
     */
    private fun getNavController(): NavController{
        return Navigation.findNavController(this, R.id.fragmentContainerView)
    }
}
