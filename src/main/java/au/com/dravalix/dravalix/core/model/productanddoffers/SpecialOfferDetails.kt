/*
 * Holds one special offer's display and product data as the app receives it, with each property
 * bound to a JSON key through its SerializedName annotation, which Gson reads. The offer's product
 * list, title icon and promo icons nest their own model types. Every property is nullable, so
 * callers must handle a missing value. The enum form of the product type is derived from the
 * stored integer code rather than stored itself.
 */
package au.com.dravalix.dravalix.core.model.productanddoffers

import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.ProductType
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the primary constructor properties only, so the
 * derived productTypeEnum is not written to the parcel and is recomputed after unparcelling.
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so a JSON
 * payload without PromoIcons leaves an empty list, while an explicit null value still yields null.
 */
@Parcelize
data class SpecialOfferDetails(
    @SerializedName("PromoIcons")
    val promoIcons: ArrayList<ProductTitleIcon>? = arrayListOf(),

    @SerializedName("ProductTitle")
    val productTitle: String? = null,

    @SerializedName("ProductType")
    val productType: Int? = null,

    @SerializedName("TileImageUrl")
    val tileImageUrl: String? = null,

    @SerializedName("CtaButtonText")
    val ctaButtonText: String? = null,

    @SerializedName("SpecialOfferTagUrl")
    val specialOfferTagUrl: String? = null,

    @SerializedName("DisclaimerMessage")
    val disclaimerMessage: String? = null,

    @SerializedName("TermsAndConditionUrl")
    val termsAndConditionUrl: String? = null,

    @SerializedName("ProductDetailsIcon")
    val productDetailsIcon: String? = null,

    @SerializedName("SpecialOfferDetailId")
    val specialOfferDetailId: Int? = null,

    @SerializedName("ProductTitleIcon")
    val productTitleIcon: ProductTitleIcon? = null,

    @SerializedName("SpecialOfferProductDetails")
    val specialOfferProductDetails: List<SpecialOfferProductDetails>? = null,

    @SerializedName("SpecialOfferHeaderId")
    val specialOfferHeaderId: Int? = null,

    @SerializedName("EligibleProduct")
    val eligibleProduct: String? = null,

    @SerializedName("ProductTitleMessage")
    val productTitleMessage: String? = null,

    @SerializedName("BannerVideoUrl")
    val bannerVideoUrl: String? = null,

    @SerializedName("HasSpecialOffer")
    val hasSpecialOffer: Boolean? = null,

    @SerializedName("BannerText")
    val bannerText: String? = null,

    @SerializedName("BannerTextColor")
    val bannerTextColor: String? = null,

    @SerializedName("ProductTitleSubMessage")
    val productTitleSubMessage: String? = null,

    @SerializedName("MaxLoanAmountText")
    val maxLoanAmountText: String? = null,

    @SerializedName("HighlightBadgeText")
    val highlightBadgeText: String? = null,

    @SerializedName("BannerImageUrl")
    val bannerImageUrl: String? = null,

    @SerializedName("BannerColor")
    val bannerColor: String? = null,

    @SerializedName("TermsAndConditionText")
    val termsAndConditionText: String? = null,

    @SerializedName("ApplicationId")
    val applicationId: String? = null) : Parcelable {

  // Resolved from the raw product type code on each access
  val productTypeEnum
    get() = ProductType.getByCode(productType)
}
