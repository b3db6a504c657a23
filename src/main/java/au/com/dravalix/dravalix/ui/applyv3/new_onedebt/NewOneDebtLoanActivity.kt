/*
 * Runs a multi-step loan application flow as a single activity that hosts a fragment navigation
 * graph and acts as the fragments' NavigationListener. onCreate must build the view model before
 * the graph, because the graph setup reads the view model's application form to choose the first
 * screen and to set the graph's default argument. Fragments then call moveNext or moveBack. Each
 * call copies the current form, plus any arguments the fragment passes, into a bundle and follows
 * the navigation action that matches the destination on screen.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_onedebt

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
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.applyv3.NavigationListener
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType

/**
 * Each step fragment reaches this activity through the NavigationListener methods, which decide
 * where the user goes next.
 */
class NewOneDebtLoanActivity : BaseActivity(), NavigationListener {

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_SUMMARY = "extra_loan_summary"

        /**
         * The form goes in as an extra for setupViewModel to read, and the summary is optional, so
         * it defaults to null.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            loanSummary: LoanSummary? = null
        ) {
            val intent = Intent(activity, NewOneDebtLoanActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_LOAN_SUMMARY, loanSummary)
            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: NewOneDebtLoanVM
    private var loanSummary: LoanSummary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_onedebt_loan)
        setupViewModel()
        setupNavGraph()

        // Read after the graph is set, so no screen depends on this field during setup.
        loanSummary = intent.getParcelableExtra(EXTRA_LOAN_SUMMARY)

        Console.log("##### BEGIN NEW ONEDEBT APP #####")
    }

    /**
     * Builds the graph in code, not from the layout, so that the start screen can follow the saved
     * loan stage.
     */
    private fun setupNavGraph() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        val navController = navHostFragment.navController
        val graph = navController.navInflater.inflate(R.xml.new_onedebt_nav)

        // A form that resumes at a later stage opens straight on that step. For example, INCOME
        // starts at incomeDetailsFragment, and ESIGN and ESIGN_GENERATE both open
        // confirmYourOfferFragment. A null form or any other stage gives -1.
        val destInt =
            when (viewModel.loanApplicationForm?.loanStage) {
                LoanStage.EMPLOYMENT -> R.id.employmentDetailsFragment
                LoanStage.INCOME -> R.id.incomeDetailsFragment
                LoanStage.EXPENSE -> R.id.expenseDetailsFragment
                LoanStage.BANK -> R.id.verifyBankFragment
                LoanStage.BANK_SECTION -> R.id.selectBankAccountFragment
                LoanStage.ESIGN,
                LoanStage.ESIGN_GENERATE -> R.id.confirmYourOfferFragment
                LoanStage.DEBT_DETAILS -> R.id.debtConsolidationDetailsFragment
                LoanStage.REMOVE_A_DEBT -> R.id.removeADebtFragment
                else -> -1
            }

        // Every destination in the graph gets the form as the default "loanApplicationForm"
        // argument, so the start screen receives it even though no navigate call passes a bundle
        // to it.
        graph.addArgument(
            "loanApplicationForm",
            NavArgument.Builder().setDefaultValue(viewModel.loanApplicationForm).build()
        )

        // On -1 the inflated graph keeps the start destination declared in its XML.
        if (destInt != -1) {
            graph.setStartDestination(destInt)
        }

        navController.setGraph(graph)
    }

    /**
     * A missing extra leaves the form null. The view model then adds no defaults, and the graph
     * opens on its XML start screen.
     */
    private fun setupViewModel() {
        val extraAppForm = intent.getParcelableExtra<LoanApplicationForm>(EXTRA_APPLICATION_FORM)
        viewModel = ViewModelProvider(
            this,
            NewOneDebtLoanVMFactory(this, extraAppForm)
        ).get(NewOneDebtLoanVM::class.java)
    }


    /**
     * The caller's args go into the bundle after the form, so a fragment can override
     * "loanApplicationForm" or add keys. Screens that are the first step of their section leave
     * the flow for home with the back stack cleared. The three steps inside a section step back
     * one screen, and an unknown destination does nothing.
     */
    override fun moveBack(args: Bundle?) {
        val bundle = Bundle()
        bundle.putParcelable("loanApplicationForm", viewModel.loanApplicationForm)

        if (args != null) {
            bundle.putAll(args)
        }

        when (navController.currentDestination?.id) {
            R.id.personalDetailsFragment -> gotoHomeAndClearTop()
            R.id.additionalDetailsFragment -> {
                navController.navigate(
                    R.id.action_additionalDetailsFragment_to_personalDetailsFragment,
                    bundle
                )
            }
            R.id.employmentDetailsFragment -> gotoHomeAndClearTop()
            R.id.incomeDetailsFragment -> {
                navController.navigate(
                    R.id.action_incomeDetailsFragment_to_employmentDetailsFragment,
                    bundle
                )
            }
            R.id.expenseDetailsFragment -> {
                navController.navigate(
                    R.id.action_expenseDetailsFragment_to_incomeDetailsFragment,
                    bundle
                )
            }

            R.id.verifyBankFragment -> gotoHomeAndClearTop()
            R.id.bankLoginFragment -> gotoHomeAndClearTop()
            R.id.selectBankAccountFragment -> gotoHomeAndClearTop()
            R.id.confirmYourOfferFragment -> gotoHomeAndClearTop()
            R.id.debtConsolidationDetailsFragment -> gotoHomeAndClearTop()
            R.id.removeADebtFragment -> gotoHomeAndClearTop()
            R.id.reqAddtlFundsFragment -> {
                navController.navigate(
                    R.id.action_reqAddtlFundsFragment_to_debtConsolidationDetailsFragment,
                    bundle
                )
            }

            else -> {}
        }
    }

    /**
     * Follows the forward path: personal, additional, debt consolidation, additional funds, then
     * employment, income, expense, bank verification, account selection and offer. The branching
     * steps read keys that the calling fragment put in args.
     */
    override fun moveNext(args: Bundle?) {

        Console.log("@onFragmentNextPressed loanApplicationForm? ${viewModel.loanApplicationForm}")

        val bundle = Bundle()
        bundle.putParcelable("loanApplicationForm", viewModel.loanApplicationForm)

        if (args != null) {
            bundle.putAll(args)
        }

        when (navController.currentDestination?.id) {
            R.id.loanReasonFragment -> navController.navigate(
                R.id.action_loanReasonFragment_to_employmentDetailsFragment,
                bundle
            )

            R.id.personalDetailsFragment -> navController.navigate(
                R.id.action_personalDetailsFragment_to_additionalDetailsFragment, bundle
            )
            R.id.additionalDetailsFragment -> {
                navController.navigate(
                    R.id.action_additionalDetailsFragment_to_debtConsolidationDetailsFragment,
                    bundle
                )
            }
            R.id.debtConsolidationDetailsFragment -> {
                navController.navigate(
                    R.id.action_debtConsolidationDetailsFragment_to_reqAddtlFundsFragment,
                    bundle
                )
            }
            R.id.reqAddtlFundsFragment -> {
                // Having asked for extra funds sends the user to the loan reason screen first. A
                // missing key counts as false and goes straight to employment.
                val hasRequestedFunds = bundle.getBoolean(
                    "hasRequestedFunds",
                    false
                )

                if (hasRequestedFunds) {
                    navController.navigate(
                        R.id.action_reqAddtlFundsFragment_to_loanReasonFragment,
                        bundle
                    )
                } else {
                    navController.navigate(
                        R.id.action_reqAddtlFundsFragment_to_employmentDetailsFragment,
                        bundle
                    )
                }

            }
            R.id.employmentDetailsFragment -> {
                navController.navigate(
                    R.id.action_employmentDetailsFragment_to_incomeDetailsFragment,
                    bundle
                )
            }
            R.id.incomeDetailsFragment -> {
                navController.navigate(
                    R.id.action_incomeDetailsFragment_to_expenseDetailsFragment,
                    bundle
                )
            }
            R.id.expenseDetailsFragment -> {
                navController.navigate(
                    R.id.action_expenseDetailsFragment_to_verifyBankFragment,
                    bundle
                )
            }
            R.id.verifyBankFragment -> {
                // A "returnId" equal to the account selection screen skips bank login. Any other
                // value, including the -1 default, goes to bank login first.
                val returnIdForBank = bundle.getInt("returnId", -1)

                if (returnIdForBank == R.id.selectBankAccountFragment) {
                    navController.navigate(
                        R.id.action_verifyBankFragment_to_selectBankAccountFragment,
                        bundle
                    )
                } else {
                    navController.navigate(
                        R.id.action_verifyBankFragment_to_bankLoginFragment,
                        bundle
                    )
                }
            }

            R.id.bankLoginFragment -> {
                navController.navigate(
                    R.id.action_bankLoginFragment_to_selectBankAccountFragment,
                    bundle
                )
            }

            R.id.selectBankAccountFragment -> {
                // Only an explicit "destinationId" of the bank verification screen goes back
                // there. Otherwise the flow moves on to the offer.
                val destinationId = bundle.getInt("destinationId", -1)
                if (destinationId == R.id.verifyBankFragment) {
                    navController.navigate(
                        R.id.action_selectBankAccountFragment_to_verifyBankFragment,
                        bundle
                    )
                } else {
                    navController.navigate(
                        R.id.action_selectBankAccountFragment_to_confirmYourOfferFragment,
                        bundle
                    )
                }
            }

            R.id.removeADebtFragment -> {
                navController.navigate(
                    R.id.action_removeADebtFragment_to_confirmYourOfferFragment,
                    bundle
                )
            }

            // The last step starts the confirmation screen, and this activity does not finish
            // itself here.
            R.id.confirmYourOfferFragment -> {
                ConfirmationMessageActivity.launch(this, ConfirmationType.APPLICATION_SENT)
            }
        }
    }

    /**
     * Looked up afresh on each access from the fragment container, so it always returns the
     * controller that setupNavGraph configured.
     */
    private val navController: NavController
        get() = Navigation.findNavController(this, R.id.fragmentContainerView)
}
