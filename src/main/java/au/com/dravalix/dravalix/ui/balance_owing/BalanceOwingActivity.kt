/*
 * Shows how an amount owing splits into its parts for the application ID passed in the launching
 * intent. onCreate registers an observer on the view model's state before it reads the extras and
 * asks for the fetch, and LiveData hands the latest state to that observer once the activity is
 * started. Each state switches between a progress bar and the content group. A Default state fills
 * in the amount fields, and unless the product type description equals "PL", two labels are
 * renamed and one field takes a different amount.
 */
package au.com.dravalix.dravalix.ui.balance_owing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.model.BalanceOwing

class BalanceOwingActivity : BaseActivity() {

    /**
     * Both fields are filled from intent extras in onCreate and stay null when an extra is
     * missing; balance is shown as it arrived, not taken from the fetched response.
     */
    private var applicationId: String? = null
    private var balance: String? = null

    private lateinit var viewModel: BalanceOwingViewModel

    companion object {
        /**
         * These keys must be the same in launch and in onCreate, or the extras read back as null.
         */
        private const val EXTRA_APPLICATION_ID = "applicationId"
        private const val EXTRA_BALANCE = "balance"

        /**
         * Builds the intent that carries the two values this screen reads; both are non-null here,
         * so only another launch path could leave them out.
         */
        fun launch(activity: Activity, applicationId: String, balance: String) {
            val intent = Intent(activity, BalanceOwingActivity::class.java)
                .apply {
                    putExtra(EXTRA_APPLICATION_ID, applicationId)
                    putExtra(EXTRA_BALANCE, balance)
                }

            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_owing)

        setupViewModel()

        if (intent != null) {
            this.applicationId = intent.getStringExtra(EXTRA_APPLICATION_ID)
            this.balance = intent.getStringExtra(EXTRA_BALANCE)
        }

        // Must run after the extras are read, because it depends on applicationId.
        setUpFetchData()
    }

    private fun setupViewModel() {
        this.viewModel = ViewModelProvider(this).get(BalanceOwingViewModel::class.java)

        viewModel.balanceOwingState.observe(
            this
        ) { balanceOwingState ->
            this@BalanceOwingActivity.renderUiState(balanceOwingState)
        }
    }

    private fun setUpFetchData() {
        // With no ID extra, nothing is fetched and no state is ever posted, so the layout keeps
        // its default visibility and text.
        if (applicationId != null) {
            // applicationId is a mutable property, so the null check does not smart-cast it;
            // toString() turns it into a non-null String for the call.
            viewModel.fetchBalanceOwing(applicationId.toString())
        }
    }

    /**
     * Visibility depends only on whether the state is Loading; Error and Default both show the
     * content group and hide the progress bar.
     */
    private fun renderUiState(balanceOwingState: BalanceOwingState) {
        if (balanceOwingState == BalanceOwingState.Loading) {
            findViewById<Group>(R.id.actionableContent).visibility = View.GONE
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        } else {
            findViewById<Group>(R.id.actionableContent).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
        }

        if (balanceOwingState is BalanceOwingState.Error) {
            handleErrorState(balanceOwingState.error)
        } else if (balanceOwingState is BalanceOwingState.Default) {
            showData(balanceOwingState.balanceOwing)
        }
    }

    private fun handleErrorState(error: String) {

    }

    /**
     * In both branches the total field shows the balance from the intent. In the else branch, the
     * principal and establishment-fee labels are changed to the withdrawals and account-fees
     * strings, and that fee field shows accountDisplayAmount in place of the remaining
     * establishment fee.
     */
    private fun showData(balanceOwing: BalanceOwing) {
        // The safe call means a null productType or description compares unequal to "PL" and falls
        // into the else branch.
        if (balanceOwing.productType?.description == "PL") {
            findViewById<AppCompatTextView>(R.id.tvBalanceOwing).text = balance

            findViewById<AppCompatTextView>(R.id.tvPrincipal).text =
                balanceOwing.remainingPrincipalDisplayAmount

            findViewById<AppCompatTextView>(R.id.tvInterest).text =
                balanceOwing.remainingInterestDisplayAmount

            findViewById<AppCompatTextView>(R.id.tvEstablishmentFee).text =
                balanceOwing.remainingEstablishmentFeeDisplayAmount

            findViewById<AppCompatTextView>(R.id.tvUnpaidOtherCharges).text =
                balanceOwing.remainingOtherFeeDisplayAmount

        } else {
            findViewById<AppCompatTextView>(R.id.tvBalanceOwing).text = balance

            findViewById<AppCompatTextView>(R.id.tvPrincipalLabel).text =
                getString(R.string.withdrawals)

            findViewById<AppCompatTextView>(R.id.tvEstablishmentFeeLabel).text =
                getString(R.string.account_fees)

            findViewById<AppCompatTextView>(R.id.tvPrincipal).text =
                balanceOwing.remainingPrincipalDisplayAmount

            findViewById<AppCompatTextView>(R.id.tvInterest).text =
                balanceOwing.remainingInterestDisplayAmount

            findViewById<AppCompatTextView>(R.id.tvEstablishmentFee).text =
                balanceOwing.accountDisplayAmount

            findViewById<AppCompatTextView>(R.id.tvUnpaidOtherCharges).text =
                balanceOwing.remainingOtherFeeDisplayAmount
        }
    }
}
