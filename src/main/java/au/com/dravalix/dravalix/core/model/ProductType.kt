/*
 * Describes one product type as received in JSON, mapping each capitalised key through
 * @SerializedName to a Kotlin property; it holds data only and has no behaviour.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the response leaves null
 * rather than zero, and callers must handle null for the fees, APR and amounts alike. Because
 * every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class ProductType(

	@Expose
	@SerializedName("ProductTypeId")
	val productTypeId: Int? = null,

	@Expose
	@SerializedName("BrandId")
	val brandId: Int? = null,

	@Expose
	@SerializedName("LeadSourceId")
	val leadSourceId: Int? = null,

	@Expose
	@SerializedName("Description")
	val description: String? = null,

	@Expose
	@SerializedName("RiskLevel")
	val riskLevel: String? = null,

	@Expose
	@SerializedName("EstablishmentFee")
	val establishmentFee: Int? = null,

	@Expose
	@SerializedName("MonthlyFee")
	val monthlyFee: Int? = null,

	@Expose
	@SerializedName("DateCreated")
	val dateCreated: String? = null,

	@Expose
	@SerializedName("APR")
	val apr: Double? = null,

	@Expose
	@SerializedName("DailyInterest")
	val dailyInterest: Int? = null,

	@Expose
	@SerializedName("GracePeriodDays")
	val gracerPeriodDays: Int? = null,

	@Expose
	@SerializedName("MinimumLoanPeriodDays")
	val minimumLoanPeriodDays: Int? = null,

	@Expose
	@SerializedName("F")
	val f: Int? = null,

	@Expose
	@SerializedName("ProductTypeNo")
	val productTypeNo: Int? = null,

	@Expose
	@SerializedName("MinAmount")
	val minAmount: Int? = null,

	@Expose
	@SerializedName("MaxAmount")
	val maxAmount: Int? = null
)
