/*
 * Gson model that maps a credit rating's value, description and risk level from JSON.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An absent RatingValue reads as 0.0, so it cannot be told apart from a real zero.
 */
data class CreditRating
  (
    @Expose
    @SerializedName("RatingValue")
    val ratingValue: Double = 0.0,
    @Expose
    @SerializedName("RatingDescription")
    val ratingDescription: String? = null,
    @Expose
    @SerializedName("RiskLevel")
    val riskLevel: String? = null
)
