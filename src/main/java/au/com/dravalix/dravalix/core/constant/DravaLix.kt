/*
 * Holds fixed string identifiers for brand, platform, lead source and application type; both lead
 * source constants carry the same value.
 */
package au.com.dravalix.dravalix.core.constant

object DravaLix {
    const val BRAND_ID = "1"
    const val BRAND = "DravaLix"

    const val PLATFORM = "Android"

    const val ONE_DEBT_APPLICATION_TYPE_ID = "87001"
    const val ONE_DEBT_LEAD_SOURCE_ID = "16"

    const val LEAD_SOURCE_ID = "16"
}
