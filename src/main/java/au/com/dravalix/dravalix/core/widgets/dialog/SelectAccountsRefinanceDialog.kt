/*
 * Shows a dialog that lists the loans in a loan summary, lets the user pick which ones to
 * refinance, and keeps a running total of the picked balances. A tap on a row comes back through
 * onItemSelected. That method flips the loan's isSelected flag on the shared LoanSummary, rebuilds
 * the list and then recomputes the total. The recompute saves the selected application ids to
 * SharedPrefManager, sets refinanceAmount, toggles the error text and the button's enabled state,
 * and relabels the button. Pressing the refinance button hands the latest total, the summary and
 * the application to the listener.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.ItemSelectAccountListener
import au.com.dravalix.dravalix.core.adapter.SelectAccountRefinanceAdapter
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.ReferenceId
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class SelectAccountsRefinanceDialog(
    context: Context,
    val loanSummary: LoanSummary,
    val listener: OnRefinanceListener? = null,
    val loanApplication: LoanApplication
) : AlertDialog(context), View.OnClickListener, ItemSelectAccountListener {

    /**
     * Recreated on every setupRecyclerView call, so it always refers to the adapter currently
     * attached to rvList.
     */
    private lateinit var selectAccountRefinanceAdapter: SelectAccountRefinanceAdapter
    private var skeleton: Skeleton? = null
    /**
     * Sum of balanceAmount over the selected loans, as last computed by getRefinanceAmount.
     */
    var refinanceAmount: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_accounts)
        window?.run {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(0))
        }
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        setupRecyclerView()
        findViewById<ButtonAsync>(R.id.refinance_bt).setOnClickListener(this)
        // Runs once at creation, so loans that are already flagged as selected set the initial
        // total and button state.
        getRefinanceAmount()

    }

    /**
     * Each call builds a new adapter and skeleton, then submits the current loan list; this is how
     * a toggle gets redrawn.
     */
    private fun setupRecyclerView() = with(findViewById<RecyclerView>(R.id.rvList)) {
        selectAccountRefinanceAdapter = SelectAccountRefinanceAdapter(context, this@SelectAccountsRefinanceDialog)
        adapter = selectAccountRefinanceAdapter
        skeleton = applySkeleton(
            R.layout.item_select_account_refi, 2
        )
        selectAccountRefinanceAdapter.submitList(loanSummary.loans)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.iv_close).id -> dismiss()
            // Sends the total as last computed, which matches the current selection because every
            // toggle recomputes it.
            findViewById<ButtonAsync>(R.id.refinance_bt).id -> listener?.onRefinanceButtonClick(refinanceAmount,loanSummary,loanApplication)
        }
    }

    override fun onItemSelected(position: Int, balanceOwing: String?) {
        // Handle the accounts select/deselect logic
        val isSelected = loanSummary.loans?.get(position)?.isSelected
        // The !! throws if loans is null. A false flag becomes true and the method returns, so the
        // second block only ever clears a loan that is already selected.
        if (!isSelected!!) {
            // Select the account
            loanSummary.loans!![position].isSelected = true
            setupRecyclerView()
            // Calculate the refinance amount
            getRefinanceAmount()
            return
        }

        if (loanSummary.loans!![position].isSelected) {
            loanSummary.loans!![position].isSelected = false
            setupRecyclerView()
            // Calculate the refinance amount
            getRefinanceAmount()
        }
    }
    /**
     * Calculate the refinance amount of the selected accounts and save their application ids
     * to shared preferences.
     */
    private fun getRefinanceAmount() {

        val amountPayout = mutableListOf<Double>()
        val applicationId = arrayListOf<String>()
        // Calculate the refinance amount
        loanSummary.loans?.forEach {
            if(it.isSelected) {
                // A selected loan with a null balance adds nothing to the total, and one with a
                // null applicationId is left out of the saved ids.
                it.balanceAmount?.let { amount -> amountPayout.add(amount) }
                it.applicationId?.let { it1 -> applicationId.add(it1) }
            }
        }
        // The stored ids are overwritten on every recompute, so an empty selection saves an empty
        // ReferenceId.
        SharedPrefManager.getInstance().referenceId = ReferenceId(applicationId)
        refinanceAmount = amountPayout.sum()

        // Set the error message and toggle the button active state
        if(refinanceAmount!! < 2100.0) {
            findViewById<AppCompatTextView>(R.id.tv_error).show()
            findViewById<ButtonAsync>(R.id.refinance_bt).setDisabled()
        } else {
            findViewById<AppCompatTextView>(R.id.tv_error).remove()
            findViewById<ButtonAsync>(R.id.refinance_bt).setEnabled()
        }

        // Set the refinance amount to the button label
        val labels = context.getString(R.string.refinance_label, TextHelper.convertToDisplayFormat(
            refinanceAmount!!))
        // When the formatted label comes out as exactly this string, the plain refinance title is
        // used instead.
        if(labels == "Refinance $.00") {
            findViewById<ButtonAsync>(R.id.refinance_bt).setTitle(context.getString(R.string.refinance))
        } else {
            findViewById<ButtonAsync>(R.id.refinance_bt).setTitle(labels)
        }

    }


}
