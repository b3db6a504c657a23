/*
 * Carries an application's income figures and next pay date as a JSON request body, with keys from
 * the SerializedName values.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All properties are nullable vars that default to null, so an instance can start empty and be
 * filled in before it is parcelled.
 */
@Parcelize
data class IncomeDetailsBody(
    @SerializedName("ApplicationId")
    @Expose
    var applicationId: String? = null,

    @SerializedName("NextPayDate")
    @Expose
    var nextPaymentDate: String? = null,

    @SerializedName("SalaryAmount")
    @Expose
    var salaryAmount: Int? = null,

    @SerializedName("GovernmentBenefits")
    @Expose
    var govBenefits: Int? = null,

    @SerializedName("EmploymentPayFrequencyId")
    @Expose
    var payFrequencyId: Int? = null
) : Parcelable
