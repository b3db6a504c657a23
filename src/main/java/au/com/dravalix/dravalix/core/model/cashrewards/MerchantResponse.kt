/*
 * Describes the shape of a merchant payload read with Gson. The top-level object holds an Offline
 * value of unfixed shape and an Online Item, which in turn nests lists of MerchantTier and Offer
 * records. Each property binds to a capitalised JSON key through SerializedName, so renaming a
 * Kotlin property leaves parsing unchanged, while editing the string breaks the mapping. Expose
 * marks every field, which matters only when the Gson instance is built to skip unexposed fields;
 * dropping it from one field would then leave that value unread. No methods exist beyond those a
 * data class generates.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection rather than through the constructor. A key missing
 * from the JSON can therefore leave null in a property that Kotlin types as non-null, and reading
 * it then throws. Properties typed Any receive whatever Gson builds for untyped JSON: a map for an
 * object, a list for an array, a Double for any number, a String, or null.
 */
data class MerchantResponse(
    @field:Expose @field:SerializedName("Offline") val offline: Any,
    @field:Expose @field:SerializedName("Online") val online: Item
) {


    /**
     * Numeric keys differ by declared type. Commission and OfferCount accept fractional JSON
     * numbers. Id and MinSpendValue are Int, so a value such as 2.5 there makes Gson fail the
     * whole parse. Equality of two Items compares all fields, including the nested lists element
     * by element.
     */
    data class Item(
        @field:Expose @field:SerializedName("BackgroundImageUrl") val backgroundImageUrl: String,
        @field:Expose @field:SerializedName("CashbackGuidelines") val cashbackGuidelines: String,
        @field:Expose @field:SerializedName("Commission") val commission: Double,
        @field:Expose @field:SerializedName("CommissionText") val commissionText: String,
        @field:Expose @field:SerializedName("CommissionType") val commissionType: String,
        @field:Expose @field:SerializedName("Description") val description: String,
        @field:Expose @field:SerializedName("HyphenatedString") val hyphenatedString: String,
        @field:Expose @field:SerializedName("Id") val id: Int,
        @field:Expose @field:SerializedName("IsFlatRate") val isFlatRate: Boolean,
        @field:Expose @field:SerializedName("IsVisible") val isVisible: Boolean,
        @field:Expose @field:SerializedName("LogoUrl") val logoUrl: String,
        @field:Expose @field:SerializedName("MerchantBadge") val merchantBadge: Any,
        @field:Expose @field:SerializedName("MerchantTiers") val merchantTiers: List<MerchantTier>,
        @field:Expose @field:SerializedName("MinSpendValue") val minSpendValue: Int,
        @field:Expose @field:SerializedName("MinimumSpend") val minimumSpend: Any,
        @field:Expose @field:SerializedName("MinimumSpendText") val minimumSpendText: String,
        @field:Expose @field:SerializedName("Name") val name: String,
        @field:Expose @field:SerializedName("OfferCount") val offerCount: Double,
        @field:Expose @field:SerializedName("Offers") val offers: List<Offer>,
        @field:Expose @field:SerializedName("OffersCountText") val offersCountText: String,
        @field:Expose @field:SerializedName("RewardType") val rewardType: String,
        @field:Expose @field:SerializedName("SpecialTermsDisplay") val specialTermsDisplay: String,
        @field:Expose @field:SerializedName("Stores") val stores: Any
    ) {

        // One commission level of a merchant. EndDateTime is kept as the raw JSON string, with no
        // date parsing here.
        data class MerchantTier(
            @field:Expose @field:SerializedName("Commission") val commission: Double,
            @field:Expose @field:SerializedName("CommissionType") val commissionType: String,
            @field:Expose @field:SerializedName("CommissionValueDisplay") val commissionValueDisplay: String,
            @field:Expose @field:SerializedName("EndDateTime") val endDateTime: String,
            @field:Expose @field:SerializedName("Exclusion") val exclusion: Any,
            @field:Expose @field:SerializedName("Id") val id: Int,
            @field:Expose @field:SerializedName("Name") val name: String,
            @field:Expose @field:SerializedName("Terms") val terms: String
        )

        // CommissionText and WasRate are Any here, while Item's CommissionText is a String. This
        // record therefore accepts an object or array in those keys, whereas the same value in
        // Item's key would fail the parse.
        data class Offer(
            @field:Expose @field:SerializedName("CommissionText") val commissionText: Any,
            @field:Expose @field:SerializedName("CouponCode") val couponCode: String,
            @field:Expose @field:SerializedName("Description") val description: String,
            @field:Expose @field:SerializedName("EndDateTime") val endDateTime: String,
            @field:Expose @field:SerializedName("EndHoursText") val endHoursText: String,
            @field:Expose @field:SerializedName("HyphenatedString") val hyphenatedString: String,
            @field:Expose @field:SerializedName("Id") val id: Int,
            @field:Expose @field:SerializedName("IsCashbackIncreased") val isCashbackIncreased: Boolean,
            @field:Expose @field:SerializedName("IsFeatured") val isFeatured: Boolean,
            @field:Expose @field:SerializedName("IsVisible") val isVisible: Boolean,
            @field:Expose @field:SerializedName("MerchantId") val merchantId: Int,
            @field:Expose @field:SerializedName("MerchantLogoUrl") val merchantLogoUrl: String,
            @field:Expose @field:SerializedName("OfferBackgroundImageUrl") val offerBackgroundImageUrl: String,
            @field:Expose @field:SerializedName("OfferBadge") val offerBadge: String,
            @field:Expose @field:SerializedName("Terms") val terms: String,
            @field:Expose @field:SerializedName("Title") val title: String,
            @field:Expose @field:SerializedName("WasRate") val wasRate: Any
        )
    }
}
