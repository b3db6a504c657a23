package au.com.dravalix.dravalix.core.adapter

import androidx.recyclerview.widget.DiffUtil
import au.com.dravalix.dravalix.core.model.bank.BankAccount

/**
 * Diff of bank account rows: the same account is the same BSB and account number, and its row
 * changes when any field, the selection included, changes.
 */
class BankAccountDiff : DiffUtil.ItemCallback<BankAccount>() {
    override fun areItemsTheSame(oldItem: BankAccount, newItem: BankAccount): Boolean {
        return oldItem.bankStateBranch == newItem.bankStateBranch &&
            oldItem.accountNumber == newItem.accountNumber
    }

    override fun areContentsTheSame(oldItem: BankAccount, newItem: BankAccount): Boolean {
        return oldItem == newItem
    }
}
