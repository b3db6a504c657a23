/*
 * Holds a transfer limit as a number and as display text, plus the amount left for the day. Gson
 * fills each nullable field from its named JSON key.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransferDailyLimit(
    @SerializedName("DailyLimit") @Expose var dailyLimit: Double? = null,
    @SerializedName("DailyLimitDisplay") @Expose var dailyLimitDisplay: String? = null,
    @SerializedName("RemainingDailyLimit") @Expose var remainingDailyLimit: Double? = null
)
