/*
 * Holds one URL from the key CashRewardsUrl. It is nullable and defaults to null, so callers must
 * check it before use.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CashRewardRegisterUrlResponse(
    @Expose
    @SerializedName("CashRewardsUrl")
    val cashRewardsUrl: String? = null
)
