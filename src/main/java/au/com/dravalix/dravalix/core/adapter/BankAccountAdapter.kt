/*
 * Lists bank accounts in a RecyclerView, showing the holder name, BSB and account number. Accounts
 * marked isSelected get a teal border and the rest get a gray one. A tap reports the row's index
 * to the optional ItemSelectListener, so the caller can change the selection and submit a new
 * list. After each submitted list is applied, every row is rebound.
 */
package au.com.dravalix.dravalix.core.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.setColor
import au.com.dravalix.dravalix.core.model.bank.BankAccount

class BankAccountAdapter(
    val listener: ItemSelectListener? = null,
) : ListAdapter<BankAccount, BankAccountAdapter.BankAccountViewHolder>(
    BankAccountDiff()
) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BankAccountViewHolder {
        val view = parent.context.inflateLayout(R.layout.item_bank_account, parent)
        return BankAccountViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: BankAccountViewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position), position, listener)
    }

    /**
     * Calling notifyDataSetChanged once the diff is committed rebinds all rows. This way the
     * border and the index held by each click listener follow the new list, even when
     * BankAccountDiff treats items as unchanged or only moved.
     */
    override fun submitList(list: List<BankAccount>?) {
        super.submitList(list) {
            notifyDataSetChanged()
        }
    }

    class BankAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            bankAccount: BankAccount,
            index: Int,
            itemSelectListener: ItemSelectListener?,
        ) {
            // The border is chosen from isSelected on every bind; otherwise a recycled view would
            // keep the drawable from its previous account.
            itemView.findViewById<ConstraintLayout>(R.id.parentView).run {
                setBackgroundResource(
                    if (bankAccount.isSelected) R.drawable.border_rounded_light_teal_thin else R.drawable.border_rounded_light_gray_thin
                )
            }

            val textColor = if (bankAccount.isSelected) R.color.black else R.color.black
            val subTextColor = if (bankAccount.isSelected) R.color.black else R.color.black

            itemView.findViewById<AppCompatTextView>(R.id.tvAccountName).run {
                text = bankAccount.accountHolderName
                setColor(textColor)
            }

            itemView.findViewById<AppCompatTextView>(R.id.tvBSB).run {
                setColor(subTextColor)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvBSBValue).run {
                text = bankAccount.bankStateBranch
                setColor(textColor)
            }

            itemView.findViewById<AppCompatTextView>(R.id.tvAccountNumberValue).run {
                text = bankAccount.accountNumber
                setColor(textColor)
            }

            itemView.findViewById<AppCompatTextView>(R.id.tvAccountNumber).run {
                setColor(subTextColor)
            }

            // The index is the position at bind time; with no listener, a tap does nothing.
            itemView.setOnClickListener {
                itemSelectListener?.onItemSelected(index)
            }
        }
    }

}
