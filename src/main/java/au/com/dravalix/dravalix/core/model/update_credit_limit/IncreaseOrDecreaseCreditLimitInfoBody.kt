/*
 * Request body for raising or lowering a customer's credit limit, which Gson serializes under the
 * listed JSON keys. The fields are mutable and default to null, so callers can fill them after
 * construction.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IncreaseOrDecreaseCreditLimitInfoBody(
    @Expose
    @SerializedName("CustomerId")
    var customerId: String? = null,

    @Expose
    @SerializedName("BrandId")
    var brandId: String? = null,

    @Expose
    @SerializedName("ApplicationId")
    var applicationId: String? = null,

    @Expose
    @SerializedName("RequestedLimit")
    var requestedLimit: Int? = null,

    @Expose
    @SerializedName("LeadSourceId")
    var leadSourceId: String? = null
)
