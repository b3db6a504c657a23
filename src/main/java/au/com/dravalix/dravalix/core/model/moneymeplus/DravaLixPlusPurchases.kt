/*
 * Wraps one page of purchases parsed by Gson, with paging data and an optional error result.
 */
package au.com.dravalix.dravalix.core.model.moneymeplus

import au.com.dravalix.dravalix.core.model.transactions.Page
import au.com.dravalix.dravalix.core.network.MmeError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and purchases
 * then starts as an empty list rather than null.
 */
data class DravaLixPlusPurchases(

        @Expose
        @SerializedName("Purchases")
        val purchases: ArrayList<Purchases> = arrayListOf(),

        @Expose
        @SerializedName("Page")
        val page: Page? = null,

        @Expose
        @SerializedName("ErrorResult")
        val error: MmeError? = null
)
