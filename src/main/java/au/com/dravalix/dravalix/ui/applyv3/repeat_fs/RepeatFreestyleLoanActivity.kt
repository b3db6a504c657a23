/*
 * Runs a multi-step repeat loan application as a Navigation component flow, taking the application
 * form and an optional loan summary from intent extras that launch sets. onCreate must build the
 * view model before the nav graph, because the graph setup reads the form's loan stage to choose
 * the first screen and registers the form as a graph-wide default argument. Fragments then call
 * moveNext and moveBack through NavigationListener. Each call bundles the view model's form with
 * any caller args and picks an action from the current destination. Going back from an entry
 * screen returns home, and finishing the offer screen opens a confirmation screen.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_fs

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

class RepeatFreestyleLoanActivity : BaseActivity(), NavigationListener {
    private lateinit var viewModel: RepeatFreestyleLoanVM

    /**
     * Holds the summary passed to launch, or null when none was given; it is read after the nav
     * graph is already built.
     */
    private var loanSummary: LoanSummary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat_freestyle_loan)
        // Must come before setupNavGraph: viewModel is lateinit, and setupNavGraph reads it, so
        // swapping these calls would throw.
        setupViewModel()
        setupNavGraph()
        loanSummary = intent.getParcelableExtra(EXTRA_LOAN_SUMMARY)
        Console.log("##### BEGIN REPEAT FREESTYLE APP #####")
    }

    private fun setupNavGraph() {
        // Requires fragmentContainerView in the layout to hold a NavHostFragment; the cast throws
        // if it is missing or holds another fragment type.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment

        val navController = navHostFragment.navController

        val inflater = navController.navInflater
        val graph = inflater.inflate(R.xml.repeat_fs_nav)

        // Resume the flow at the screen matching the application's current stage
        val startDestination = when (viewModel.loanApplicationForm?.loanStage) {
            LoanStage.EMPLOYMENT -> R.id.employmentDetailsFragment
            LoanStage.INCOME -> R.id.incomeDetailsFragment
            LoanStage.EXPENSE -> R.id.expenseDetailsFragment
            LoanStage.BANK -> R.id.verifyBankFragment
            LoanStage.BANK_SECTION -> R.id.selectBankAccountFragment
            // Both e-sign stages share the offer screen. A null form, or any stage not listed,
            // such as BANK_INCOME_CYCLE, gives -1, which the check below treats as keeping the
            // graph's own start destination.
            LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> R.id.confirmYourOfferFragment
            else -> -1
        }

        // Gives the graph a default for loanApplicationForm, the same key moveNext and moveBack
        // put in their bundles, so the start screen still has the form even though no navigate
        // call delivered it.
        val tmpName = "loanApplicationForm"
        val tmpVal = viewModel.loanApplicationForm
        val argument =
            NavArgument.Builder().setDefaultValue(tmpVal).build()
        graph.addArgument(tmpName, argument)

        if (startDestination != -1) {
            graph.setStartDestination(startDestination)
        }
        // The graph is assigned last because setting it makes the controller open the start
        // destination; assigning it before setStartDestination and addArgument would open the
        // inflated start screen without the form default.
        navController.graph = graph
    }

    private fun setupViewModel() {
        // May be null if the caller left out the extra. On a configuration change,
        // ViewModelProvider returns the existing view model, so the factory and this intent value
        // only matter the first time.
        val loanApplicationForm: LoanApplicationForm? =
            intent.getParcelableExtra(EXTRA_APPLICATION_FORM)
        viewModel = ViewModelProvider(
            this,
            RepeatFreestyleLoanVMFactory(this, loanApplicationForm)
        )[RepeatFreestyleLoanVM::class.java]
    }

    /**
     * Destinations at the start of a stage (calculator, employment, verify bank, bank login,
     * account selection, offer) exit to home. The others step back one screen, for example income
     * goes back to employment.
     */
    override fun moveBack(args: Bundle?) {
        val bundle = Bundle().apply {
            putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
        }

        // Merged after the form, so a caller arg keyed loanApplicationForm replaces the view
        // model's copy for this navigation.
        args?.let {
            bundle.putAll(it)
        }

        // A null current destination or an unlisted id matches no branch, and the back press does
        // nothing.
        when (getNavController().currentDestination?.id) {
            R.id.calculatorFragment -> gotoHomeAndClearTop()

            R.id.loanReasonFragment -> {
                getNavController().navigate(
                    R.id.action_loanReasonFragment_to_calculatorFragment,
                    bundle
                )
            }

            R.id.employmentDetailsFragment -> gotoHomeAndClearTop()

            R.id.incomeDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_incomeDetailsFragment_to_employmentDetailsFragment,
                    bundle
                )
            }

            R.id.expenseDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_expenseDetailsFragment_to_incomeDetailsFragment,
                    bundle
                )
            }

            R.id.runRefreshBankFragment -> {
                getNavController().navigate(
                    R.id.action_runRefreshBankFragment_to_expenseDetailsFragment,
                    bundle
                )
            }

            R.id.verifyBankFragment -> gotoHomeAndClearTop()

            R.id.bankLoginFragment -> gotoHomeAndClearTop()

            R.id.selectBankAccountFragment -> gotoHomeAndClearTop()

            R.id.confirmYourOfferFragment -> gotoHomeAndClearTop()
        }
    }

    /**
     * The first steps run in a fixed order (employment, income, expense, bank refresh); after
     * that, the next screen depends on the loan stage or on ids passed in args.
     */
    override fun moveNext(args: Bundle?) {
        Console.log("@onFragmentNextPressed loanApplicationForm? ${viewModel.loanApplicationForm}")
        val bundle = Bundle().apply {
            putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
        }
        args?.let {
            bundle.putAll(it)
        }
        when (getNavController().currentDestination?.id) {
            R.id.employmentDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_employmentDetailsFragment_to_incomeDetailsFragment,
                    bundle
                )
            }

            R.id.incomeDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_incomeDetailsFragment_to_expenseDetailsFragment,
                    bundle
                )
            }

            R.id.expenseDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_expenseDetailsFragment_to_runRefreshBankFragment,
                    bundle
                )
            }

            R.id.runRefreshBankFragment -> {
                // Reads the stage from the view model's form, not from args. For example,
                // BANK_SECTION goes straight to account selection. A null form or any other stage
                // matches else and leaves the user on the refresh screen.
                when (viewModel.loanApplicationForm?.loanStage) {
                    LoanStage.BANK, LoanStage.BANK_INCOME_CYCLE -> {
                        getNavController().navigate(
                            R.id.action_runRefreshBankFragment_to_verifyBankFragment,
                            bundle
                        )
                    }

                    LoanStage.BANK_SECTION -> {
                        getNavController().navigate(
                            R.id.action_runRefreshBankFragment_to_selectBankAccountFragment,
                            bundle
                        )
                    }

                    LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> {
                        getNavController().navigate(
                            R.id.action_runRefreshBankFragment_to_confirmYourOfferFragment,
                            bundle
                        )
                    }

                    else -> {}
                }
            }

            R.id.verifyBankFragment -> {
                // A caller can pass returnId set to the account-selection screen to skip bank
                // login. A missing key reads as -1, which goes to bank login.
                if (bundle.getInt("returnId", -1) == R.id.selectBankAccountFragment) {
                    getNavController().navigate(
                        R.id.action_verifyBankFragment_to_selectBankAccountFragment,
                        bundle
                    )
                } else {
                    getNavController().navigate(
                        R.id.action_verifyBankFragment_to_bankLoginFragment,
                        bundle
                    )
                }
            }

            R.id.bankLoginFragment -> {
                getNavController().navigate(
                    R.id.action_bankLoginFragment_to_selectBankAccountFragment,
                    bundle
                )
            }

            R.id.selectBankAccountFragment -> {
                // A destinationId equal to the verify screen sends the user back there. A missing
                // key (-1) or any other value continues to the offer.
                if (bundle.getInt(
                        "destinationId",
                        -1
                    ) == R.id.verifyBankFragment
                ) {
                    getNavController().navigate(
                        R.id.action_selectBankAccountFragment_to_verifyBankFragment,
                        bundle
                    )
                } else {
                    getNavController().navigate(
                        R.id.action_selectBankAccountFragment_to_confirmYourOfferFragment,
                        bundle
                    )
                }
            }

            R.id.confirmYourOfferFragment -> {
                // The final step leaves the nav graph by starting the confirmation screen with the
                // APPLICATION_SENT type.
                ConfirmationMessageActivity.launch(this, ConfirmationType.APPLICATION_SENT)
            }
        }
    }

    /**
     * Looked up on each call from the same container that setupNavGraph configured, not cached in
     * a field.
     */
    private fun getNavController(): NavController {
        return Navigation.findNavController(this, R.id.fragmentContainerView)
    }

    companion object {
        /**
         * These keys are shared by launch and the reads in onCreate and setupViewModel; renaming
         * one side leaves that extra null.
         */
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_SUMMARY = "extra_loan_summary"
        /**
         * The form is required here, while loanSummary defaults to null and is still written as an
         * extra.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            loanSummary: LoanSummary? = null,
        ) {
            Intent(activity, RepeatFreestyleLoanActivity::class.java).apply {
                putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
                putExtra(EXTRA_LOAN_SUMMARY, loanSummary)
            }.also {
                activity.startActivity(it)
            }
        }
    }
}
