/*
 * Request body of six required strings, which Gson writes under the keys given in @SerializedName.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmailValidationBody(
    @SerializedName("TitleTypeId")
    @Expose
    private val titleTypeId: String,

    @SerializedName("MobileNo")
    @Expose
    private val mobileNo: String,

    @SerializedName("Email")
    @Expose
    private val email: String,

    @SerializedName("FirstName")
    @Expose
    private val firstName: String,

    @SerializedName("LastName")
    @Expose
    private val lastName: String,

    @SerializedName("BrandId")
    @Expose
    private val brandId: String
)
