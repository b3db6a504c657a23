package au.com.dravalix.dravalix.core.widgets.dialog

import au.com.dravalix.dravalix.core.model.bank.BankAccount

/**
 * Answer of DifferentBankAccountDialog: use this other bank account for the application.
 */
interface OnDifferentBankAccount {
    fun onDifferentBankAccount(applicationId: String, bankAccount: BankAccount)
}
