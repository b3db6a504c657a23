/*
 * Holds one URL, read from the JSON key CashRewardsUrl.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CashRewardLoginResponse(
    @Expose
    @SerializedName("CashRewardsUrl")
    val cashRewardsUrl: String
)
