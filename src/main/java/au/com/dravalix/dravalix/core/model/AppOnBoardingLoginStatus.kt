/*
 * Holds onboarding flags and an interest rate display string, each read from JSON under the
 * capitalised key in its SerializedName. The four flags default to false but are nullable, so null
 * is a separate state from false. equals, hashCode and toString all cover the same five
 * properties.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppOnBoardingLoginStatus(
        @Expose
        @SerializedName("IsFirstLogin")
        var isFirstLogin: Boolean? = false,

        @Expose
        @SerializedName("IsSecondLogin")
        var isSecondLogin: Boolean? = false,

        @Expose
        @SerializedName("IsFourthLogin")
        var isFourthLogin: Boolean? = false,

        @Expose
        @SerializedName("IsPayAnyoneTooltipEnabled")
        var isPayAnyoneTooltipEnabled: Boolean? = false,

        @Expose
        @SerializedName("InterestRateDisplay")
        var interestRateDisplay: String? = null


) {

    /**
     * Compares all five properties; a flag holding null never equals one holding false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppOnBoardingLoginStatus) return false

        if (isFirstLogin != other.isFirstLogin) return false
        if (isSecondLogin != other.isSecondLogin) return false
        if (isFourthLogin != other.isFourthLogin) return false
        if (isPayAnyoneTooltipEnabled != other.isPayAnyoneTooltipEnabled) return false
        if (interestRateDisplay != other.interestRateDisplay) return false

        return true
    }

    /**
     * Null properties add 0 and each step multiplies by 31, so objects that are equal under equals
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = isFirstLogin?.hashCode() ?: 0
        result = 31 * result + (isSecondLogin?.hashCode() ?: 0)
        result = 31 * result + (isFourthLogin?.hashCode() ?: 0)
        result = 31 * result + (isPayAnyoneTooltipEnabled?.hashCode() ?: 0)
        result = 31 * result + (interestRateDisplay?.hashCode() ?: 0)
        return result
    }

    /**
     * Names every property, so a null flag prints as null rather than false.
     */
    override fun toString(): String {
        return "AppOnBoardingLoginStatus(isFirstLogin=$isFirstLogin, isSecondLogin=$isSecondLogin, isFourthLogin=$isFourthLogin, isPayAnyoneTooltipEnabled=$isPayAnyoneTooltipEnabled, interestRateDisplay=$interestRateDisplay)"
    }
}
