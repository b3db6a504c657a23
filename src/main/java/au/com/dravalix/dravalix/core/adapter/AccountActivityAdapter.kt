/*
 * Shows a transaction history in a RecyclerView, one row per Transaction with its name, amount and
 * time, and a date header above the first row of each day. ListAdapter works out list changes with
 * ModelDiff, and each bind compares a row with the one before it to decide whether to show the
 * header. Because of that comparison, headers come out right only when the list is ordered by day.
 * Tapping a row opens a TransactionDetailsDialog for that row's transaction.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.transactions.Transaction
import au.com.dravalix.dravalix.core.widgets.dialog.TransactionDetailsDialog

class AccountActivityAdapter(
    private val context: Context,
) : ListAdapter<Transaction, AccountActivityAdapter.AccountActivityVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountActivityVH {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_account_activity, parent, false
        )
        return AccountActivityVH(context, view)
    }

    override fun onBindViewHolder(holder: AccountActivityVH, position: Int) {
        // Passes the previous item so the holder can compare days; the first row has no previous
        // item, so it gets null.
        holder.bind(
            transactionData = getItem(position),
            previousData = if (position == 0) null else getItem(position - 1),
            position = position
        )
    }

    class AccountActivityVH(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(transactionData: Transaction, previousData: Transaction?, position: Int) {
            // The listener is set again on every bind, so a recycled view opens the dialog for the
            // transaction it now shows.
            view.setOnClickListener {
                TransactionDetailsDialog(context, transactionData).show()
            }

            view.findViewById<AppCompatTextView>(R.id.tvDateHeader).apply {
                // The header text comes from transactionDisplayDate, while the day comparison uses
                // transactionDate.
                if (shouldHaveDateHeader(position, transactionData, previousData)) {
                    text = DateTimeFormatter.getFreestyleTransactionDate(
                        transactionData.transactionDisplayDate
                    )
                    show()
                } else {
                    remove()
                }
            }

            view.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                text = transactionData.transactionName
            }

            view.findViewById<AppCompatTextView>(R.id.tvAmount).apply {
                text = transactionData.transactionDisplayAmount
            }
            view.findViewById<AppCompatTextView>(R.id.tvDate).apply {
                text = DateTimeFormatter.getFreestyleTransactionTime(
                    transactionData.transactionDisplayDate
                )
            }
        }

        /**
         * Position 0 always gets a header, which also keeps the null previousData from being
         * compared; after that, a header shows only when the day changes. For example, rows at
         * 09:00 and 15:00 on the same day give a header only above the first.
         */
        private fun shouldHaveDateHeader(
            position: Int, data: Transaction, previousData: Transaction?
        ): Boolean = (position == 0
                || !DateTimeFormatter.isSameDayDate(data.transactionDate, previousData?.transactionDate))
    }

    /**
     * Both checks use full equality, so an edited transaction counts as a different item and is
     * removed and inserted rather than updated in place.
     */
    class ModelDiff : DiffUtil.ItemCallback<Transaction>() {
        override fun areItemsTheSame(oldItem: Transaction, newItem: Transaction): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: Transaction, newItem: Transaction): Boolean =
            oldItem == newItem
    }
}
