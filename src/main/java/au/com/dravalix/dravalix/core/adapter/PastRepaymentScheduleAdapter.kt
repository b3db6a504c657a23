/*
 * Lists PastRepayment entries in a RecyclerView, with each row showing the transaction date and
 * the display amount. ListAdapter with ModelDiff decides which rows change when a new list is
 * submitted. Each holder keeps the Context so it can resolve the amount colour.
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

class PastRepaymentScheduleAdapter(
        private val context: Context
) : ListAdapter<PastRepayment, PastRepaymentScheduleAdapter.PastRepaymentScheduleVH>(ModelDiff()) {

    /**
     * Rows count as the same item when applicationId matches, and they are redrawn only when ==
     * finds a difference in contents.
     */
    class ModelDiff : DiffUtil.ItemCallback<PastRepayment>() {
        override fun areItemsTheSame(oldItem: PastRepayment, newItem: PastRepayment): Boolean =
                oldItem.applicationId == newItem.applicationId

        override fun areContentsTheSame(oldItem: PastRepayment, newItem: PastRepayment): Boolean =
                oldItem == newItem
    }

    class PastRepaymentScheduleVH(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * tranDate is formatted by DateTimeFormatter, while tranDisplayAmount is shown exactly as
         * supplied. The lime colour is applied on every bind.
         */
        fun bind(repaymentSchedule: PastRepayment) {
            view.findViewById<AppCompatTextView>(R.id.tvDate).text = DateTimeFormatter.getDefaultDisplayDate(repaymentSchedule.tranDate)
            view.findViewById<AppCompatTextView>(R.id.tvAmount).text = repaymentSchedule.tranDisplayAmount
            view.findViewById<AppCompatTextView>(R.id.tvAmount).setTextColor(ContextCompat.getColor(context, R.color.lime))

        }
    }

    /**
     * Rows are inflated from item_repayment_schedule against parent without being attached, which
     * leaves the attaching to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastRepaymentScheduleVH =
            PastRepaymentScheduleVH(context,
                    LayoutInflater.from(context).inflate(R.layout.item_repayment_schedule, parent, false))


    override fun onBindViewHolder(holder: PastRepaymentScheduleVH, position: Int) =
            holder.bind(getItem(position))

}
