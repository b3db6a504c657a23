/*
 * Holds a result record with application, status, stage, loan type, government-upload flag, error
 * and success text, mapped by Gson from PascalCase JSON keys through field-targeted annotations.
 */
package au.com.dravalix.dravalix.core.model.applyv2

import au.com.dravalix.dravalix.core.network.MmeError
import com.google.gson.annotations.SerializedName

/**
 * errorResult has no default, so Kotlin creates no no-arg constructor and Gson allocates the
 * object without one; absent keys then stay null rather than taking these defaults.
 */
data class SkipForLater(@field:SerializedName("ApplicationId") val applicationId: String? = null,
                   @field:SerializedName("StatusId") val statusId: Int? = 0,
                   @field:SerializedName("StageId") val stageId: Int? = 0,
                   @field:SerializedName("LoanType") val loanType: String? = null,
                   @field:SerializedName("ShowGovernmentUploadSection") val showGovernmentUploadSection: Boolean? = false,
                   @field:SerializedName("ErrorResult") val errorResult: MmeError,
                   @field:SerializedName("SuccessMessage") val successMessage: String? = null,
                   @field:SerializedName("SuccessTitleMessage") val successTitleMessage: String? = null)
