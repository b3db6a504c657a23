/*
 * Holds the annual fee reply as Gson maps it from JSON keys such as AnnualFee and ErrorResult.
 * Every field is nullable with a null default, so callers must check each one before use. The
 * nested types group reminder texts and a current-versus-new fee and duration pair.
 */
package au.com.dravalix.dravalix.core.model.response

import au.com.dravalix.dravalix.core.network.MmeError

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AnnualFeeResponse(
        @Expose
        @SerializedName("AnnualFee")
        val annualFee: Double? = null,
        @Expose
        @SerializedName("ErrorResult")
        val errorMessage: MmeError? = null,
        @Expose
        @SerializedName("AccountChangeReminders")
        val accountChangeReminders: List<AccountChangeReminder>? = null,
        val annualFeeWithDuration: AnnualFeeWithDuration? = null
) {
    /**
     * All four texts are nullable, so a reminder may arrive with only some of them set.
     */
    data class AccountChangeReminder(
            @Expose
            @SerializedName("Title")
            val title: String? = null,
            @Expose
            @SerializedName("Description")
            val description: String? = null,
            @Expose
            @SerializedName("AlertTitle")
            val alertTitle: String? = null,
            @Expose
            @SerializedName("AlertDescription")
            val alertDescription: String? = null
    )

    /**
     * Current and new values sit side by side, durations as Int and fees as Double, so they can be
     * compared.
     */
    data class AnnualFeeWithDuration(
            @Expose
            @SerializedName("CurrentAppliedDuration")
            val currentAppliedDuration: Int? = null,
            @Expose
            @SerializedName("NewDuration")
            val newDuration: Int? = null,
            @Expose
            @SerializedName("CurrentAnnualFee")
            val currentAnnualFee: Double? = null,
            @Expose
            @SerializedName("NewAnnualFee")
            val newAnnualFee: Double? = null
    )
}
