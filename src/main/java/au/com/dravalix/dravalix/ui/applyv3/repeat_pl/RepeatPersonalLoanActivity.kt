/*
 * Runs the repeat personal loan application as one activity that hosts a navigation graph of step
 * fragments and acts as their NavigationListener. onCreate sets up the view model first, because
 * setupNavGraph reads the view model's loan application form to pick the start step and to set the
 * graph's default argument. Fragments then call moveNext or moveBack, and the current destination
 * decides which action runs. Each move sends a bundle that holds the current form plus any payload
 * from the fragment. The flow ends by launching the confirmation screen, or by handing off to the
 * product info screen for debt consolidation.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_pl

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

class RepeatPersonalLoanActivity : BaseActivity(), NavigationListener {

    // VIEW-MODELS
    private lateinit var viewModel: RepeatPersonalLoanVM

    // VARIABLES
    private var loanSummary: LoanSummary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat_personal_loan)

        setupViewModel()
        setupNavGraph()

        // Read after the graph is built, which is harmless because the start step does not depend
        // on it.
        loanSummary = intent.getParcelableExtra(EXTRA_LOAN_SUMMARY)
        Console.log("##### BEGIN REPEAT PL APP #####")
    }

    private fun setupNavGraph() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        val navController = navHostFragment.navController
        val navGraph = navController.navInflater.inflate(R.xml.repeat_pl_nav)

        // Resumes the application at the step that matches the saved stage; for example, INCOME
        // starts at incomeDetailsFragment. A null form, a null stage or any unlisted stage gives
        // -1.
        val startDestination = when (viewModel.loanApplicationForm?.loanStage) {
            LoanStage.EMPLOYMENT -> R.id.employmentDetailsFragment
            LoanStage.INCOME -> R.id.incomeDetailsFragment
            LoanStage.EXPENSE -> R.id.expenseDetailsFragment
            LoanStage.BANK -> {
                R.id.verifyBankFragment
            }

            LoanStage.BANK_SECTION -> R.id.selectBankAccountFragment
            LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> R.id.confirmYourOfferFragment
            else -> -1
        }

        // The default value lets the start fragment receive the form under "loanApplicationForm"
        // without an explicit bundle, since nothing navigates to the start destination.
        val loanArg = NavArgument.Builder()
            .setDefaultValue(viewModel.loanApplicationForm)
            .build()
        navGraph.addArgument("loanApplicationForm", loanArg)

        // On -1, the start destination declared in repeat_pl_nav is kept.
        if (startDestination != -1) {
            navGraph.setStartDestination(startDestination)
        }

        // Setting the graph shows the start destination, so the argument and start destination
        // have to be set before this line.
        navController.graph = navGraph
    }

    override fun moveBack(payload: Bundle?) {
        // putAll runs after the form is added, so a payload key named "loanApplicationForm"
        // replaces the view model's form.
        val bundle = Bundle().apply {
            putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
            if (payload != null) putAll(payload)
        }

        // Going back navigates forward through explicit actions to the previous step rather than
        // popping the back stack. Steps that are entry points, or that come after bank
        // verification, leave the flow instead. A null current destination does nothing.
        when (getNavController().currentDestination?.id) {
            R.id.calculatorFragment,
            R.id.employmentDetailsFragment,
            R.id.verifyBankFragment,
            R.id.bankLoginFragment,
            R.id.selectBankAccountFragment -> {
                gotoHomeAndClearTop()
            }

            R.id.loanReasonFragment -> {
                getNavController().navigate(R.id.action_loanReasonFragment_to_calculatorFragment, bundle)
            }

            R.id.confirmYourOfferFragment -> {
                gotoHomeAndClearTop()
            }

            R.id.incomeDetailsFragment -> {
                getNavController().navigate(R.id.action_incomeDetailsFragment_to_employmentDetailsFragment, bundle)
            }

            R.id.expenseDetailsFragment -> {
                getNavController().navigate(R.id.action_expenseDetailsFragment_to_incomeDetailsFragment, bundle)
            }

            R.id.runRefreshBankFragment -> {
                getNavController().navigate(R.id.action_runRefreshBankFragment_to_expenseDetailsFragment, bundle)
            }
        }
    }

    override fun moveNext(payload: Bundle?) {
        Console.log("@onFragmentNextPressed loanApplicationForm? ${viewModel.loanApplicationForm}")
        val bundle = Bundle().apply {
            putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
            if (payload != null) putAll(payload)
        }

        when (getNavController().currentDestination?.id) {
            R.id.calculatorFragment -> {
                getNavController().navigate(R.id.action_calculatorFragment_to_loanReasonFragment, bundle)
            }

            R.id.loanReasonFragment -> {
                // A true "proceedToDebtConsol" flag in the payload leaves this flow. The offer
                // details and application type from the payload, which may be null, are passed on,
                // and this activity is finished so back does not return here.
                if (bundle.getBoolean("proceedToDebtConsol", false)) {
                    // PROCEED TO ENTER THRU "PRODUCT INFO V2" (DEBT-CONSOL)
                    val productDetails = bundle.getParcelable<SpecialOfferDetails>("specialOfferDetails")
                    val loanApplicationType = bundle.getString("loanApplicationType")

                    ProductInfoV2Activity.launch(
                        this,
                        productDetails,
                        loanApplicationType,
                        productDetails?.productType,
                        loanSummary,
                        productDetails?.eligibleProduct
                    )
                    finish()
                } else {
                    // DEFAULT/NORMAL REPEAT PL FLOW/ENTRY WHICH OPENS PERSONAL-LOAN FLOW
                    getNavController().navigate(R.id.action_loanReasonFragment_to_employmentDetailsFragment, bundle)
                }
            }

            R.id.employmentDetailsFragment -> {
                getNavController().navigate(R.id.action_employmentDetailsFragment_to_incomeDetailsFragment, bundle)
            }

            R.id.incomeDetailsFragment -> {
                getNavController().navigate(R.id.action_incomeDetailsFragment_to_expenseDetailsFragment, bundle)
            }

            R.id.expenseDetailsFragment -> {
                getNavController().navigate(R.id.action_expenseDetailsFragment_to_runRefreshBankFragment, bundle)
            }

            R.id.runRefreshBankFragment -> {
                // The branch depends on the stage at this moment, not on the stage used to choose
                // the start step. A null stage or any other stage leaves the user on the refresh
                // step.
                when (viewModel.loanApplicationForm?.loanStage) {
                    LoanStage.BANK, LoanStage.BANK_INCOME_CYCLE -> {
                        getNavController().navigate(R.id.action_runRefreshBankFragment_to_verifyBankFragment, bundle)
                    }

                    LoanStage.BANK_SECTION -> {
                        getNavController().navigate(R.id.action_runRefreshBankFragment_to_selectBankAccountFragment, bundle)
                    }

                    LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> {
                        getNavController().navigate(R.id.action_runRefreshBankFragment_to_confirmYourOfferFragment, bundle)
                    }
                }
            }

            R.id.verifyBankFragment -> {
                // A fragment can ask to skip bank login by sending "returnId"; a missing key gives
                // -1, which falls to bank login.
                when (bundle.getInt("returnId", -1)) {
                    R.id.selectBankAccountFragment -> {
                        getNavController().navigate(R.id.action_verifyBankFragment_to_selectBankAccountFragment, bundle)
                    }

                    else -> getNavController().navigate(R.id.action_verifyBankFragment_to_bankLoginFragment, bundle)
                }
            }

            R.id.bankLoginFragment -> {
                getNavController().navigate(R.id.action_bankLoginFragment_to_selectBankAccountFragment, bundle)
            }

            R.id.selectBankAccountFragment -> {
                // Only a "destinationId" of verifyBankFragment goes back to verification; a
                // missing key or any other value continues to the offer confirmation.
                when (bundle.getInt("destinationId", -1)) {
                    R.id.verifyBankFragment -> {
                        getNavController().navigate(R.id.action_selectBankAccountFragment_to_verifyBankFragment, bundle)
                    }

                    else -> getNavController().navigate(R.id.action_selectBankAccountFragment_to_confirmYourOfferFragment, bundle)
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
     * Looked up from the container view on each call instead of being cached.
     */
    private fun getNavController(): NavController {
        return Navigation.findNavController(this, R.id.fragmentContainerView)
    }

    private fun setupViewModel() {
        // ViewModelProvider returns the existing view model after a configuration change, so the
        // factory and this extra only matter on first creation, and any form the view model has
        // changed is kept.
        val vmLoanForm = intent.getParcelableExtra<LoanApplicationForm>(EXTRA_APPLICATION_FORM)

        viewModel = ViewModelProvider(
            this,
            RepeatPersonalLoanVMFactory(this, vmLoanForm)
        )[RepeatPersonalLoanVM::class.java]
    }

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_SUMMARY = "extra_loan_summary"

        /**
         * The summary defaults to null; onCreate then reads a null extra and the debt
         * consolidation hand-off passes null on.
         */
        fun launch(activity: Activity, loanApplicationForm: LoanApplicationForm, loanSummary: LoanSummary? = null) {
            val intent = Intent(activity, RepeatPersonalLoanActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_LOAN_SUMMARY, loanSummary)
            activity.startActivity(intent)
        }
    }
}
