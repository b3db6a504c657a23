/*
 * Carries a customer's employment details as a JSON request body, with each property mapped to the
 * capitalised key in its SerializedName annotation.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller can fill in only some fields; status, sector and
 * length go out as integer ids, not text.
 */
data class UpdateEmploymentDetailsBody(
    @Expose
    @SerializedName("CustomerId")
    val customerId: String? = null,

    @Expose
    @SerializedName("EmployerName")
    val employerName: String? = null,

    @Expose
    @SerializedName("Position")
    val position: String? = null,

    @Expose
    @SerializedName("Salary")
    val salary: Int? = null,

    @Expose
    @SerializedName("EmployerPhoneNo")
    val employerPhoneNo: String? = null,

    @Expose
    @SerializedName("EmploymentStatusId")
    val statusId: Int? = null,

    @Expose
    @SerializedName("EmploymentSectorId")
    val sectorId: Int? = null,

    @Expose
    @SerializedName("EmploymentLengthId")
    val lengthId: Int? = null,

    @Expose
    @SerializedName("NextPayDate")
    val nextPayDate: String? = null
)
