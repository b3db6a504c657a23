/*
 * Carries a verification code with customer, brand and push service ids as a JSON body; Parcelize
 * lets it pass between Android components.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only pushServiceId has no default, so every caller must supply it.
 */
@Parcelize
data class VerifyCodeRequestBody(
    @Expose
    @SerializedName("VerificationCode")
    val verificationCode: String? = null,

    @Expose
    @SerializedName("CustomerId")
    val customerId: Int? = null,

    @Expose
    @SerializedName("BrandId")
    val brandId: String = "1",

    @Expose
    @SerializedName("PushServiceId")
    private val pushServiceId: String,
) : Parcelable
