/*
 * Hosts the new freestyle loan flow as a navigation graph and serves as the NavigationListener for
 * its fragments. onCreate builds the ViewModel from the launch intent's form, then inflates the
 * graph and picks its start screen from the form's loan stage. Fragments call moveNext or
 * moveBack. Each call bundles the ViewModel's current form with any caller arguments and maps the
 * current destination to a fixed action, so the flow order lives in those two when blocks. The
 * last screen hands off to a confirmation activity.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_fs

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

class NewFreestyleLoanActivity : BaseActivity(), NavigationListener {
    private lateinit var viewModel: NewFreestyleLoanVM
    private var loanSummary: LoanSummary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_freestyle_loan)

        // Order matters: setupNavGraph reads viewModel.loanApplicationForm, and the lateinit
        // viewModel would throw if the graph were built first.
        setupViewModel()
        setupNavGraph()

        // Can be null, because launch defaults loanSummary to null.
        loanSummary = intent.getParcelableExtra(EXTRA_LOAN_SUMMARY)

        Console.log("##### BEGIN NEW FREESTYLE APP #####")

    }

    private fun setupNavGraph() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.xml.new_fs_nav)

        // Resumes at the screen for the saved stage. For example, a form at INCOME opens
        // incomeDetailsFragment, and ESIGN or ESIGN_GENERATE open the offer screen. A null form or
        // any other stage yields -1, which keeps the graph's own start destination.
        val startDestination = when (viewModel.loanApplicationForm?.loanStage) {
            LoanStage.EMPLOYMENT -> R.id.employmentDetailsFragment
            LoanStage.INCOME -> R.id.incomeDetailsFragment
            LoanStage.EXPENSE -> R.id.expenseDetailsFragment
            LoanStage.BANK -> R.id.verifyBankFragment
            LoanStage.BANK_SECTION -> R.id.selectBankAccountFragment
            LoanStage.ESIGN,
            LoanStage.ESIGN_GENERATE -> R.id.confirmYourOfferFragment
            else -> -1
        }

        // Adds the form as a graph-wide default argument, so a destination opened without an
        // explicit bundle, including the start screen, still receives it.
        graph.addArgument(
            NavigationListener.KEY_LOAN_APPLICATION_FORM,
            NavArgument.Builder().setDefaultValue(viewModel.loanApplicationForm).build()
        )
        if (startDestination != -1) {
            graph.setStartDestination(startDestination)
        }

        // Assigning the graph navigates to its start destination, so setStartDestination must
        // happen before this line.
        navController.graph = graph
    }

    /**
     * ViewModelProvider keeps the same instance across configuration changes, so the intent's form
     * is only used the first time the ViewModel is created.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            NewFreestyleLoanVMFactory(
                this, intent.getParcelableExtra(EXTRA_APPLICATION_FORM)
            )
        )[NewFreestyleLoanVM::class.java]
    }

    /**
     * The caller's args are added after the form, so a caller key with the same name replaces it.
     * Additional details, income and expense each go back one step. The personal, employment, bank
     * and offer screens go home and clear the back stack.
     */
    override fun moveBack(args: Bundle?) {
        val data = Bundle()
        data.putParcelable(
            NavigationListener.KEY_LOAN_APPLICATION_FORM,
            viewModel.loanApplicationForm
        )
        args?.let { data.putAll(it) }

        // If the current destination is null or not listed, no branch matches and nothing happens.
        when (getNavController().currentDestination?.id) {
            R.id.personalFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.additionalDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_additionalDetailsFragment_to_personalFragment, data
                )
            }
            R.id.employmentDetailsFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.incomeDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_incomeDetailsFragment_to_employmentDetailsFragment, data
                )
            }
            R.id.expenseDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_expenseDetailsFragment_to_incomeDetailsFragment, data
                )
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

    /**
     * Each branch uses the graph action from the current screen to the next one, and the same data
     * bundle is passed along every time.
     */
    override fun moveNext(args: Bundle?) {
        Console.log("@onFragmentNextPressed loanApplicationForm? ${viewModel.loanApplicationForm}")

        val data = Bundle()
        data.putParcelable(
            NavigationListener.KEY_LOAN_APPLICATION_FORM,
            viewModel.loanApplicationForm
        )
        args?.let { data.putAll(it) }

        when (getNavController().currentDestination?.id) {
            R.id.personalFragment -> {
                getNavController().navigate(
                    R.id.action_personalFragment_to_additionalDetailsFragment, data
                )
            }
            R.id.additionalDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_additionalDetailsFragment_to_employmentDetailsFragment, data
                )
            }
            R.id.employmentDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_employmentDetailsFragment_to_incomeDetailsFragment, data
                )
            }
            R.id.incomeDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_incomeDetailsFragment_to_expenseDetailsFragment, data
                )
            }
            R.id.expenseDetailsFragment -> {
                getNavController().navigate(
                    R.id.action_expenseDetailsFragment_to_verifyBankFragment, data
                )
            }
            R.id.verifyBankFragment -> {
                // The caller can pass returnId set to selectBankAccountFragment's id to skip bank
                // login. Without it, getInt returns -1 and the flow goes to bankLoginFragment.
                if (data.getInt("returnId", -1) == R.id.selectBankAccountFragment
                ) {
                    getNavController().navigate(
                        R.id.action_verifyBankFragment_to_selectBankAccountFragment, data
                    )
                } else {
                    getNavController().navigate(
                        R.id.action_verifyBankFragment_to_bankLoginFragment, data
                    )
                }
            }
            R.id.bankLoginFragment -> {
                getNavController().navigate(
                    R.id.action_bankLoginFragment_to_selectBankAccountFragment, data
                )
            }
            R.id.selectBankAccountFragment -> {
                // The caller can pass destinationId set to verifyBankFragment's id to go back to
                // bank verification. Otherwise the flow moves on to the offer confirmation.
                if (data.getInt("destinationId", -1) == R.id.verifyBankFragment
                ) {
                    getNavController().navigate(
                        R.id.action_selectBankAccountFragment_to_verifyBankFragment, data
                    )
                } else {
                    getNavController().navigate(
                        R.id.action_selectBankAccountFragment_to_confirmYourOfferFragment, data
                    )
                }
            }
            R.id.confirmYourOfferFragment -> {
                // Leaves the graph by starting the confirmation screen with APPLICATION_SENT; this
                // activity is not finished here.
                ConfirmationMessageActivity.launch(this, ConfirmationType.APPLICATION_SENT)

            }
        }
    }

    /**
     * Looks up the controller from the container view on every call instead of caching it.
     */
    private fun getNavController(): NavController {
        return Navigation.findNavController(this, R.id.fragmentContainerView)
    }

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_SUMMARY = "extra_loan_summary"

        /**
         * The form is required and the summary is optional. The extra keys are private, so only
         * this method fills the extras that onCreate and setupViewModel read.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            loanSummary: LoanSummary? = null,
        ) {
            Intent(activity, NewFreestyleLoanActivity::class.java).apply {
                putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
                putExtra(EXTRA_LOAN_SUMMARY, loanSummary)
            }.run {
                activity.startActivity(this)
            }
        }
    }
}
