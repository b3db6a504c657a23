/*
 * Holds the outcome of a refinance request as read from JSON: Gson maps each capitalised key to a
 * nullable property, and a missing key leaves its property null. Success fields and the nested
 * error details sit side by side, and any of them may be null, so callers must check each.
 */
package au.com.dravalix.dravalix.core.model.refinance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so the whole response, nested error included, can be
 * passed in a Bundle or Intent.
 */
@Parcelize
data class RefinanceResponse(
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @SerializedName("ErrorResult")
    val errorResult: ErrorResult? = null,
    @SerializedName("LoanType")
    val loanType: String? = null,
    @SerializedName("StageId")
    val stageId: Int? = null,
    @SerializedName("StatusId")
    val statusId: Int? = null,
    @SerializedName("SuccessMessage")
    val successMessage: String? = null,
    @SerializedName("SuccessTitleMessage")
    val successTitleMessage: String? = null
) : Parcelable {

    /**
     * This must also be Parcelable, because the outer class writes this field into its own parcel.
     */
    @Parcelize
    data class ErrorResult(
        @SerializedName("ErrorType")
        val errorType: Int? = null,
        @SerializedName("SystemErrorMessage")
        val systemErrorMessage: String? = null,
        @SerializedName("Title")
        val title: String? = null,
        @SerializedName("UserErrorMessage")
        val userErrorMessage: String? = null
    ) : Parcelable
}
