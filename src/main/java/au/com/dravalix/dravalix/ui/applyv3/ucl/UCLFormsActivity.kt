/*
 * Runs a multi-step application form inside a navigation host and starts the flow at a stage that
 * can be passed in the launch intent. onCreate builds the view model before the nav graph, because
 * the graph takes the view model's form as a default argument. Each fragment reports through
 * moveNext or moveBack. Both methods put the form and a UCL flag into a new bundle, merge the
 * caller's args, and then use the current destination to pick an action, finish, or open another
 * activity.
 */
package au.com.dravalix.dravalix.ui.applyv3.ucl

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
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.applyv3.NavigationListener
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.changelimit_confirm_application.ChangeLimitConfirmApplicationActivityV2

class UCLFormsActivity : BaseActivity(),
    NavigationListener {

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_REQUESTED_LIMIT = "extra_requested_limit"
        private const val EXTRA_FORM_STAGE = "extra_form_stage"

        /**
         * Both requestedLimit and formStage may be null. A null limit is read back as -1 in
         * setupViewModel, and a null stage falls back to EMPLOYMENT in setupNavGraph.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm?,
            requestedLimit: Int? = null,
            formStage: FormStage? = null
        ) {
            val intent = Intent(activity, UCLFormsActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_REQUESTED_LIMIT, requestedLimit)
            intent.putExtra(EXTRA_FORM_STAGE, formStage)
            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: UCLFormsVM

    /**
     * This default applies when the intent has no stage or carries a null stage.
     */
    private var formStage = FormStage.EMPLOYMENT

    /**
     * These are the stages a caller can ask for. Only VERIFY_BANK and SELECT_BANK_ACCOUNT change
     * where the graph starts; every other stage keeps the graph's own start.
     */
    enum class FormStage {
        EMPLOYMENT, INCOME, EXPENSE, VERIFY_BANK, BANK_LOGIN, SELECT_BANK_ACCOUNT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ucl_forms)

        // This must run before setupNavGraph, which reads viewModel.loanApplicationForm; the
        // lateinit property would throw if it were read first.
        setupViewModel()
        setupNavGraph()
        Console.log("##### BEGIN UCL FORMS #####")
    }

    private fun setupNavGraph() {
        if (intent.hasExtra(EXTRA_FORM_STAGE)) {
            val stage = intent.getSerializableExtra(EXTRA_FORM_STAGE)
            // hasExtra is true even when null was put under the key. In that case the safe cast
            // yields null and formStage keeps its default.
            formStage = stage as? FormStage ?: formStage
        }
        // The container must hold a NavHostFragment, or this cast throws.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val navGraph = inflater.inflate(R.xml.ucl_nav)

        // -1 keeps the graph's own start destination
        val startDest = when(formStage) {
            FormStage.EMPLOYMENT -> {
                -1
            }
            FormStage.INCOME -> {
                -1
            }
            FormStage.EXPENSE -> {
                -1
            }
            // For example, launching with VERIFY_BANK makes verifyBankFragment the first screen
            // shown.
            FormStage.VERIFY_BANK -> {
                R.id.verifyBankFragment
            }
            FormStage.BANK_LOGIN -> {
                -1
            }
            FormStage.SELECT_BANK_ACCOUNT -> {
                R.id.selectBankAccountFragment
            }
        }
        // These are graph-level default arguments, so the start destination gets the form and the
        // UCL flag without a navigate bundle. They use the same keys that moveBack and moveNext
        // put into moveArgs.
        val loanApplicationFormArg = NavArgument.Builder().setDefaultValue(viewModel.loanApplicationForm).build()
        val isUclArg = NavArgument.Builder().setDefaultValue(true).build()
        navGraph.addArgument("loanApplicationForm", loanApplicationFormArg)
        navGraph.addArgument("extra_is_ucl", isUclArg)
        if (startDest != -1) {
            navGraph.startDestination = startDest
        }

        // Assigning the graph shows its start destination, so the start must be set before this
        // line.
        navController.graph = navGraph
    }

    private fun setupViewModel() {
        // The factory receives a form that may be null and a limit of -1 when none was passed. On
        // a configuration change, ViewModelProvider returns the existing view model instead of
        // building a new one.
        viewModel = ViewModelProvider(
            this,
            UCLFormsVMFactory(
                this,
                intent.getParcelableExtra(EXTRA_APPLICATION_FORM),
                intent.getIntExtra(EXTRA_REQUESTED_LIMIT, -1)
            )
        )[UCLFormsVM::class.java]
    }

    /**
     * The caller's args are merged last, so they override the defaults under the same key. Leaving
     * employment details finishes the activity, and the bank, offer and personal screens go home.
     * A destination not listed here, or a null one, does nothing.
     */
    override fun moveBack(args: Bundle?) {
        val moveArgs = Bundle()
        moveArgs.putBoolean("extra_is_ucl", true)
        moveArgs.putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
        args?.let {
            moveArgs.putAll(args)
        }

        when(navController.currentDestination?.id) {
            R.id.personalFragment -> {
                gotoHomeAndClearTop()
            }
            R.id.additionalDetailsFragment -> {
                navController.navigate(R.id.action_additionalDetailsFragment_to_personalFragment, moveArgs)
            }
            R.id.employmentDetailsFragment -> {
                finish()
            }
            R.id.incomeDetailsFragment -> {
                navController.navigate(R.id.action_incomeDetailsFragment_to_employmentDetailsFragment, moveArgs)
            }
            R.id.expenseDetailsFragment -> {
                navController.navigate(R.id.action_expenseDetailsFragment_to_incomeDetailsFragment, moveArgs)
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
     * Each form step moves forward one screen. The bank screens branch on keys in the caller's
     * args, and the last screens of each path open another activity.
     */
    override fun moveNext(args: Bundle?) {
        Console.log("@onFragmentNextPressed loanApplicationForm? " + viewModel.loanApplicationForm)
        val moveArgs = Bundle()
        moveArgs.putBoolean("extra_is_ucl", true)
        moveArgs.putParcelable("loanApplicationForm", viewModel.loanApplicationForm)
        args?.let {
            moveArgs.putAll(args)
        }

        when(navController.currentDestination?.id) {
            R.id.employmentDetailsFragment -> {
                navController.navigate(R.id.action_employmentDetailsFragment_to_incomeDetailsFragment, moveArgs)
            }
            R.id.incomeDetailsFragment -> {
                navController.navigate(R.id.action_incomeDetailsFragment_to_expenseDetailsFragment, moveArgs)
            }
            R.id.expenseDetailsFragment -> {
                // With a form, the expense step hands the form and limit to the confirm activity
                // and finishes this one. Without a form, nothing happens and the user stays on the
                // screen.
                val loanApplicationForm = viewModel.loanApplicationForm
                if (loanApplicationForm != null) {
                    ChangeLimitConfirmApplicationActivityV2.launch(
                        this,
                        loanApplicationForm,
                        viewModel.requestLimit
                    )
                    finish()
                }
            }
            R.id.verifyBankFragment -> {
                // A returnId equal to selectBankAccountFragment goes straight back to account
                // selection. When the key is absent it reads -1, which leads to bank login.
                val returnId = moveArgs.getInt("returnId", -1)
                if (returnId == R.id.selectBankAccountFragment) {
                    navController.navigate(R.id.action_verifyBankFragment_to_selectBankAccountFragment, moveArgs)
                } else {
                    navController.navigate(R.id.action_verifyBankFragment_to_bankLoginFragment, moveArgs)
                }
            }
            R.id.bankLoginFragment -> {
                navController.navigate(R.id.action_bankLoginFragment_to_selectBankAccountFragment, moveArgs)
            }
            R.id.selectBankAccountFragment -> {
                Console.log("@moveNext viewModel.loanApplicationForm?.applicationId? " + viewModel.loanApplicationForm?.applicationId)
                // A destinationId equal to verifyBankFragment returns to bank verification. Any
                // other value, including the default -1, moves on to the offer screen.
                val destinationId = moveArgs.getInt("destinationId", -1)
                if (destinationId == R.id.verifyBankFragment) {
                    navController.navigate(R.id.action_selectBankAccountFragment_to_verifyBankFragment, moveArgs)
                } else {
                    navController.navigate(R.id.action_selectBankAccountFragment_to_confirmYourOfferFragment, moveArgs)
                }
            }
            R.id.confirmYourOfferFragment -> {
                // This activity is not finished here, so it stays on the back stack below the
                // confirmation screen.
                ConfirmationMessageActivity.launch(this, ConfirmationType.APPLICATION_SENT)
            }
        }
    }

    /**
     * The controller is looked up on every read, not cached, so it always reflects the current
     * graph.
     */
    private val navController: NavController
        get() = Navigation.findNavController(this, R.id.fragmentContainerView)
}
