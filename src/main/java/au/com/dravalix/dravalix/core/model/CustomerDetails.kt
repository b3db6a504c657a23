/*
 * Holds one customer's identity, account and session values, mapped by Gson to and from PascalCase
 * JSON keys, with any server error carried alongside. Every field is @Expose, so each is included
 * even when Gson is set to skip fields without that annotation.
 */
package au.com.dravalix.dravalix.core.model

import au.com.dravalix.dravalix.core.network.MmeError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments; pinChanged then
 * starts as true, and errorMessage is the only val, fixed at construction.
 */
data class CustomerDetails(
    @field:Expose
    @field:SerializedName("CustomerId")
    var customerId: String? = null,
    @field:Expose
    @field:SerializedName("CustomerAccountId")
    var customerAccountId: String? = null,
    @field:Expose
    @field:SerializedName("FirstName")
    var firstName: String? = null,
    @field:Expose
    @field:SerializedName("LastName")
    var lastName: String? = null,
    @field:Expose
    @field:SerializedName("Username")
    var username: String? = null,
    @field:Expose
    @field:SerializedName("PhoneNumber")
    var phoneNumber: String? = null,
    @field:Expose
    @field:SerializedName("AccessToken")
    var accessToken: String? = null,
    @field:Expose
    @field:SerializedName("IsPinChanged")
    var pinChanged: Boolean = true,
    @field:Expose
    @field:SerializedName("CustomerAccountEncoded")
    var customerAccountEncoded: String? = null,
    @field:Expose
    @field:SerializedName("ErrorResult")
    val errorMessage: MmeError? = null
)
