/*
 * Holds one page of transactions as Gson maps it from JSON: the transaction list plus the paging
 * details in Page.
 */
package au.com.dravalix.dravalix.core.model.transactions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FreestyleTransactions(
        @SerializedName("Transactions") @Expose
        val transactions: ArrayList<Transaction> = ArrayList(),
        @SerializedName("Page") @Expose
        val page: Page? = null
)
