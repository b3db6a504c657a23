/*
 * Holds a credit limit change reply parsed by Gson. Every field defaults to null, so each Boolean
 * here has three states and callers must treat null apart from false.
 */
package au.com.dravalix.dravalix.core.model.response

import au.com.dravalix.dravalix.core.model.CurrentLoanStage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key for isOfferedLessThanLimit is IsOfferedLessThanCreditLimit, so renaming the
 * property does not change parsing.
 */
data class ChangeLimitResponse (
        @Expose
        @SerializedName("ApplicationId")
        val applicationId: String? = null,

        @Expose
        @SerializedName("IsInitialWithdrawSuccess")
        val isInitialWithdrawSuccess: Boolean? = null,

        @Expose
        @SerializedName("IsOfferedLessThanCreditLimit")
        val isOfferedLessThanLimit: Boolean? = null,

        @Expose
        @SerializedName("CurrentStageId")
        val currentLoanStage : CurrentLoanStage? = null
)
