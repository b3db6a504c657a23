/*
 * Turns a list of Loans into rows showing the offered amount, the formatted application date and
 * the status text. ListAdapter holds the submitted list and uses ModelDiff to work out which rows
 * changed between submissions. Each created holder inflates item_loanhistory, and bind fills its
 * three text views from one Loans item.
 */
package au.com.dravalix.dravalix.ui.loanhistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.Loans
import kotlinx.android.synthetic.main.item_loanhistory.view.*

class LoanHistoryAdapter(private val context: Context) :
    ListAdapter<Loans, LoanHistoryAdapter.LoanHistoryViewHolder>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoanHistoryViewHolder {
        return LoanHistoryViewHolder(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_loanhistory, parent, false)
        )
    }

    override fun onBindViewHolder(holder: LoanHistoryViewHolder, position: Int) {
        // getItem reads from the list that was last passed to submitList.
        holder.bind(getItem(position))
    }

    /**
     * View holder containing views
     * @param context Context
     * @param view View
     */
    class LoanHistoryViewHolder(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * Bind loan history data to ui
         * @param loanHistory Loans
         */
        fun bind(loanHistory: Loans) = view.run {
            tvLoanAmount.text = loanHistory.offeredDisplayAmount
            // The raw application date is passed through DateTimeFormatter for display rather than
            // shown as stored.
            tvApplicationDate.text = DateTimeFormatter.getDefaultDisplayDate(
                loanHistory.applicationDate

            )
            tvStatus.text = loanHistory.statusDescription.toString()
        }
    }

    /**
     * Rows are the same loan when their application ids match.
     */
    class ModelDiff : DiffUtil.ItemCallback<Loans>() {
        override fun areItemsTheSame(oldItem: Loans, newItem: Loans) =
            oldItem.applicationId == newItem.applicationId

        /**
         * Relies on the equality of Loans, so a row with the same application id is rebound
         * whenever that equality check reports a difference.
         */
        override fun areContentsTheSame(oldItem: Loans, newItem: Loans) = oldItem == newItem
    }
}
