/*
 * Holds one offer record that Gson reads from JSON, with each property bound by @SerializedName to
 * a capitalised key such as "MerchantId". @Expose only takes effect when the Gson instance is
 * built with excludeFieldsWithoutExposeAnnotation.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * commission, isFlatRate and wasRate are typed Any, so Gson picks the runtime type from the JSON
 * value: a number becomes Double ("Commission": 5 reads as 5.0), text becomes String, true becomes
 * Boolean and an object becomes a map.
 */
data class OfferItem(
    @SerializedName("Commission")
    @Expose
    val commission: Any,
    @SerializedName("CommissionText")
    @Expose
    val commissionText: String,
    @SerializedName("CouponCode")
    @Expose
    val couponCode: String,
    @SerializedName("Description")
    @Expose
    val description: String,
    @SerializedName("EndDateTime")
    @Expose
    val endDateTime: String,
    @SerializedName("EndHoursText")
    @Expose
    val endHoursText: String,
    @SerializedName("HyphenatedString")
    @Expose
    val hyphenatedString: String,
    @SerializedName("Id")
    @Expose
    val id: Int,
    @SerializedName("IsCashbackIncreased")
    @Expose
    val isCashbackIncreased: Boolean,
    @SerializedName("IsFeatured")
    @Expose
    val isFeatured: Boolean,
    @SerializedName("IsFlatRate")
    @Expose
    val isFlatRate: Any,
    @SerializedName("MerchantId")
    @Expose
    val merchantId: Int,
    @SerializedName("MerchantLogoUrl")
    @Expose
    val merchantLogoUrl: String,
    @SerializedName("OfferBackgroundImageUrl")
    @Expose
    val offerBackgroundImageUrl: String,
    @SerializedName("OfferBadge")
    @Expose
    val offerBadge: String,
    @SerializedName("Terms")
    @Expose
    val terms: String,
    @SerializedName("Title")
    @Expose
    val title: String,
    @SerializedName("WasRate")
    @Expose
    val wasRate: Any
)
