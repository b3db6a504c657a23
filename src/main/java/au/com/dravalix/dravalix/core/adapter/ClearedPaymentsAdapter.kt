/*
 * Shows a read-only list of past repayments, each row giving a formatted transaction date and a
 * display amount. The ListAdapter keeps the submitted PastRepayment list, ModelDiff compares
 * entries, and the view holder fills each row. No click handling is attached.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.PastRepayment

class ClearedPaymentsAdapter(
    private val context: Context
) : ListAdapter<PastRepayment, ClearedPaymentsAdapter.ClearedRepaymentVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClearedRepaymentVH {
        return ClearedRepaymentVH(
            context,
            LayoutInflater.from(context)
                .inflate(R.layout.item_repayment_schedule, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ClearedRepaymentVH, position: Int) {
        holder.bind(getItem(position))
    }

    class ClearedRepaymentVH constructor(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(pastRepayment: PastRepayment) {
            with(view) {
                // The raw tranDate is turned into display text by
                // DateTimeFormatter.getDefaultDisplayDate rather than shown as stored.
                findViewById<AppCompatTextView>(R.id.tvDate).text =
                    DateTimeFormatter.getDefaultDisplayDate(pastRepayment.tranDate)
                findViewById<AppCompatTextView>(R.id.tvAmount).apply {
                    text = pastRepayment.tranDisplayAmount
                    // The amount colour is set on every bind, so every cleared row uses the
                    // darkLime colour from the app resources.
                    setTextColor(ContextCompat.getColor(context, R.color.darkLime))
                }
            }
        }

    }

    /**
     * Entries are matched by full equality, so a repayment with any changed field is treated as a
     * different item.
     */
    class ModelDiff : DiffUtil.ItemCallback<PastRepayment>() {
        override fun areItemsTheSame(oldItem: PastRepayment, newItem: PastRepayment) =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: PastRepayment, newItem: PastRepayment) =
            oldItem == newItem

    }
}
