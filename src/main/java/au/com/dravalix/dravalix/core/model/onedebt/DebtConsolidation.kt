/*
 * Holds a debt consolidation request that Gson writes under the capitalized keys in each
 * SerializedName; every field is mutable and defaults to null, so an instance can start empty and
 * be filled in.
 */
package au.com.dravalix.dravalix.core.model.onedebt

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, letting the request
 * pass between Android components.
 */
@Parcelize
data class DebtConsolidation (

    @Expose
    @SerializedName("AdditionFundsRequested")
    var additionFundsRequested: String? = null,

    @Expose
    @SerializedName("ApplicationId")
    var applicationId: String? = null,

    @Expose
    @SerializedName("CustomerDebts")
    var customerDebts: List<CustomerDebt?>? = null,

    @Expose
    @SerializedName("LoanReasonDetailed")
    var loanReasonDetailed: String? = null,

    @Expose
    @SerializedName("LoanReasonIds")
    var loanReasonIds: List<Int?>? = null,

    @Expose
    @SerializedName("RequestedDuration")
    var requestedDuration: Int? = null
) : Parcelable
