package au.com.dravalix.dravalix.core.adapter.multicheck

import au.com.dravalix.dravalix.R

/**
 * Tab order follows this array: position 0 is debit card, position 1 bank account.
 */
internal val TAB_TITLES = arrayOf(
    R.string.debit_card,
    R.string.bank_account
)
