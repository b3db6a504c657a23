/*
 * Holds employer, household and customer fields that Gson writes into a JSON request body under
 * the SerializedName keys. Every field is nullable and defaults to null.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The fields are var, so a caller can start from an empty instance and fill it step by step.
 */
data class AccountDetailsBody(
    @Expose @SerializedName("EmployerSectorId") var employerSectorId: Int? = null,
    @Expose @SerializedName("EmployerPhoneNo") var employerPhoneNo: String? = null,
    @Expose @SerializedName("DependentsTypeId") var dependentsTypeId: Int? = null,
    @Expose @SerializedName("MaritalStatusTypeId") var maritalStatusTypeId: Int? = null,
    @Expose @SerializedName("EmployerName") var employerName: String? = null,
    @Expose @SerializedName("CustomerId") var customerId: String? = null
)
