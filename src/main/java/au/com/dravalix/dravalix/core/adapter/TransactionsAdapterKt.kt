/*
 * String resource ids for the transaction tabs, in TransactionsAdapter page order.
 */
@file:JvmName("TransactionsAdapterKt")

package au.com.dravalix.dravalix.core.adapter

import au.com.dravalix.dravalix.R

internal val TAB_TITLES = arrayOf(
        R.string.activities,
        R.string.label_upcoming,
        R.string.cleared
)
