/*
 * Gson response model for confirming an e-signature: success flags, stage and status ids, an
 * optional error, and success message texts. Every parameter has a default, so Kotlin also emits a
 * no-argument constructor.
 */
package au.com.dravalix.dravalix.core.model.applyv2

import au.com.dravalix.dravalix.core.network.MmeError

import com.google.gson.annotations.SerializedName

data class ConfirmEsignResponse(
    @SerializedName("IsVerificationIdSentForAppV2")
    val isVerificationIdSentForAppV2: Boolean? = false,
    @SerializedName("ConfirmEsignSuccess")
    val confirmEsignSuccess: Boolean? = false,
    @SerializedName("StageId")
    val stageId: Int? = 0,
    @SerializedName("StatusId")
    val statusId: Int? = 0,
    @SerializedName("ErrorResult")
    val errorResult: MmeError? = null,
    @SerializedName("SuccessMessage")
    val successMessage: String? = null,
    @SerializedName("SuccessTitleMessage")
    val successTitleMessage: String? = null
)
