/*
 * Shows LoanInfo entries as tappable refinance rows, each with a product label, a status line and
 * the balance owing. The list adapter diffs each submitted list with ModelDiff. onBindViewHolder
 * passes each item, its position and the optional listener to the view holder. bind fills the row
 * and styles it teal when isSelected is true, dark gray otherwise. A tap only reports the row's
 * position and balance display amount to the listener; nothing here changes isSelected, so the
 * highlight moves only when the caller submits a list with updated items.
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
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.LoanInfo

class SelectAccountRefinanceAdapter(
    private val context: Context,
    val listener: ItemSelectAccountListener? = null
) : ListAdapter<LoanInfo, SelectAccountRefinanceAdapter.SelectAccountRefinanceVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAccountRefinanceVH {
        return SelectAccountRefinanceVH(
            context, LayoutInflater.from(context).inflate(R.layout.item_select_account_refi, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SelectAccountRefinanceVH, position: Int) {
        val model = getItem(position)
        holder.bind(model, position, listener)
    }

    class SelectAccountRefinanceVH(
        val context: Context, val view: View
    ) : RecyclerView.ViewHolder(view) {

        fun bind(model: LoanInfo, index: Int, itemSelectAccountListener: ItemSelectAccountListener?) {
            // FREESTYLE shows the freestyle label; any other product type shows the personal loan
            // label.
            view.findViewById<AppCompatTextView>(R.id.tv_product_name).text = if (model.productType == ProductType.FREESTYLE) context.getString(R.string.freestyle) else context.getString(R.string.personal_loan)
            // The status "Pay Plan" is shown as "Payment plan"; any other description passes
            // unchanged into the status_refinance format.
            view.findViewById<AppCompatTextView>(R.id.tv_status).text = context.getString(R.string.status_refinance, if (model.statusDescription == "Pay Plan") "Payment plan" else model.statusDescription)
            view.findViewById<AppCompatTextView>(R.id.tv_balance_owing_value).text = model.balanceDisplayAmount

            // The listener is set again on every bind, so a recycled row reports the index and
            // balance of the item it now shows.
            view.setOnClickListener {
                itemSelectAccountListener?.onItemSelected(index, model.balanceDisplayAmount)
            }

            // Both branches set the background and all four text colours, so a recycled row never
            // keeps the styling of the item it showed before.
            if (model.isSelected) {
                view.setBackgroundResource(R.drawable.border_rounded_teal_filled)
                val color = context.getColor(R.color.teal)
                view.findViewById<AppCompatTextView>(R.id.tv_product_name).setTextColor(color)
                view.findViewById<AppCompatTextView>(R.id.tv_status).setTextColor(color)
                view.findViewById<AppCompatTextView>(R.id.tv_balance_owing_value).setTextColor(color)
                view.findViewById<AppCompatTextView>(R.id.tv_balance_owing).setTextColor(color)
            } else if (!model.isSelected) {
                view.setBackgroundResource(R.drawable.border_refinance_item)
                val color = context.getColor(R.color.darkGray)
                view.findViewById<AppCompatTextView>(R.id.tv_product_name).setTextColor(color)
                view.findViewById<AppCompatTextView>(R.id.tv_status).setTextColor(color)
                view.findViewById<AppCompatTextView>(R.id.tv_balance_owing_value).setTextColor(color)
                view.findViewById<AppCompatTextView>(R.id.tv_balance_owing).setTextColor(color)
            }
        }
    }

    /**
     * Both checks use LoanInfo equality. An item whose equality changes, for example after
     * isSelected flips, is treated as a different item, so DiffUtil removes it and inserts a new
     * one instead of rebinding it in place.
     */
    class ModelDiff : DiffUtil.ItemCallback<LoanInfo>() {
        override fun areItemsTheSame(oldItem: LoanInfo, newItem: LoanInfo): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: LoanInfo, newItem: LoanInfo): Boolean = oldItem == newItem
    }
}
