/*
 * Shows a repayment schedule as a list of rows, each with a payment date formatted through
 * DateTimeFormatter.getDefaultDisplayDate and an amount taken as an already formatted display
 * string. Rows come from submitList and are diffed by equality in ModelDiff. Binding only writes
 * text, so a recycled row has both fields overwritten on every bind.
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
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.RepaymentSchedule

class RepaymentScheduleAdapter(private val context: Context) :
    ListAdapter<RepaymentSchedule, RepaymentScheduleAdapter.RepaymentScheduleVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepaymentScheduleVH {
        return RepaymentScheduleVH(
            context, LayoutInflater.from(context).inflate(
                R.layout.item_repayment_schedule,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RepaymentScheduleVH, position: Int) {
        holder.bind(getItem(position))
    }

    class RepaymentScheduleVH(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {

        fun bind(repaymentSchedule: RepaymentSchedule) {
            // The date is formatted on each bind rather than stored, so the shown text tracks
            // whatever paymentDate the bound item holds.
            view.findViewById<AppCompatTextView>(R.id.tvDate).text = DateTimeFormatter.getDefaultDisplayDate(repaymentSchedule.paymentDate)
            view.findViewById<AppCompatTextView>(R.id.tvAmount).text = repaymentSchedule.paymentDisplayAmount
        }
    }

    /**
     * An item whose date or amount changes is seen as a different item, so DiffUtil animates it as
     * a removal plus insertion rather than an in-place change.
     */
    class ModelDiff : DiffUtil.ItemCallback<RepaymentSchedule>() {
        override fun areItemsTheSame(
            oldItem: RepaymentSchedule,
            newItem: RepaymentSchedule
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: RepaymentSchedule,
            newItem: RepaymentSchedule
        ): Boolean {
            return oldItem == newItem
        }
    }
}
