/*
 * Lists purchases as account-activity rows and inserts a date header above a row whenever its
 * fundedDate starts a new day compared with the row before it. onBindViewHolder hands each holder
 * both its own item and the preceding one, so the holder can decide on the header. Headers
 * therefore group correctly only when the submitted list keeps same-day purchases next to each
 * other.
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
import au.com.dravalix.dravalix.core.model.moneymeplus.Purchases

class PurchasesAdapter(
    private val context: Context
) :
    ListAdapter<Purchases, PurchasesAdapter.AccountActivityVH>(ModelDiff()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccountActivityVH {
        return AccountActivityVH(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_account_activity, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AccountActivityVH, position: Int) {
        // Position 0 has no predecessor, so null is passed and the first row always gets a header.
        holder.bind(getItem(position), if (position == 0) null else getItem(position-1), position)
    }

    class AccountActivityVH(
        val context: Context,
        val view: View
    ) : RecyclerView.ViewHolder(view) {
        fun bind(purchasesData: Purchases, previousData: Purchases?, position: Int) {
            val dateHeader = view.findViewById<AppCompatTextView>(R.id.tvDateHeader)
            // For example, fundedDates of day A, day A, day B give headers on rows 0 and 2 only.
            // The else branch matters because a recycled view may still show a header from an
            // earlier row.
            if (shouldHaveDateHeader(position, purchasesData, previousData)) {
                // The header text comes from fundedDisplayDate, while the decision to show it uses
                // fundedDate.
                dateHeader.text = DateTimeFormatter.getFreestyleTransactionDate(purchasesData.fundedDisplayDate)
                dateHeader.show()
            } else {
                dateHeader.remove()
            }

            view.findViewById<AppCompatTextView>(R.id.tvTitle).text = purchasesData.partnerName
            view.findViewById<AppCompatTextView>(R.id.tvAmount).text = purchasesData.purchaseDisplayAmount
            // The trailing date is the interest-free end date, not the funded date used for the
            // header.
            view.findViewById<AppCompatTextView>(R.id.tvDate).text = purchasesData.interestFreeEndDisplayDate
        }

        private fun shouldHaveDateHeader(position: Int, data: Purchases, previousData: Purchases?): Boolean {
            return position == 0 || !DateTimeFormatter.isSameDayDate(data.fundedDate, previousData?.fundedDate)
        }
    }

    class ModelDiff : DiffUtil.ItemCallback<Purchases>() {
        override fun areItemsTheSame(oldItem: Purchases, newItem: Purchases): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Purchases, newItem: Purchases): Boolean {
            return oldItem == newItem
        }
    }
}
