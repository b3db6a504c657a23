package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The customer's personal and contact details from `personal/details/{customerId}`, shown by the
 * My Account contact and personal details screens. The marital status and dependants ids are
 * updated in place after a successful save.
 */
data class AccountDetails(
    @Expose @SerializedName("CustomerId") var customerId: String? = null,
    @Expose @SerializedName("FirstName") var firstName: String? = null,
    @Expose @SerializedName("LastName") var lastName: String? = null,
    @Expose @SerializedName("BirthDate") var birthDate: String? = null,
    @Expose @SerializedName("EmailAddress") var emailAdd: String? = null,
    @Expose @SerializedName("MobileNumber") var mobileNo: String? = null,
    @Expose @SerializedName("CompleteAddress") var completeAddress: String? = null,
    @Expose @SerializedName("MaritalStatusTypeId") var maritalStatusTypeId: Int? = null,
    @Expose @SerializedName("DependentsTypeId") var dependentsTypeId: Int? = null
)
