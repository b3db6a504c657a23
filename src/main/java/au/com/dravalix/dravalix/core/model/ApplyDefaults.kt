/*
 * Holds a block of apply-screen defaults read from JSON with Gson: the top-level class carries
 * text notes plus lists of four nested row types. Each property is bound to a case-sensitive JSON
 * key by @SerializedName, and @Expose marks it for Gson instances that skip unexposed fields. Gson
 * fills these classes without running the Kotlin constructor, so a missing key can leave a
 * non-null typed property holding null.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApplyDefaults(
    @SerializedName("ElectronicSupplyNote")
    @Expose
    val electronicSupplyNote: String,
    @SerializedName("GoogleRating")
    @Expose
    val googleRating: String,
    @SerializedName("LOCImportantNote")
    @Expose
    val lOCImportantNote: String,
    @SerializedName("LOCProductDescription")
    @Expose
    val lOCProductDescription: String,
    @SerializedName("LoanReasons")
    @Expose
    val loanReasons: List<LoanReason>,
    @SerializedName("LocWhatsNextNote")
    @Expose
    val locWhatsNextNote: String,
    @SerializedName("MediumAmountProductDescription")
    @Expose
    val mediumAmountProductDescription: String,
    @SerializedName("MonthlyExpenses")
    @Expose
    val monthlyExpenses: List<MonthlyExpense>,
    @SerializedName("PLImportantNote")
    @Expose
    val pLImportantNote: String,
    @SerializedName("PLMonthlyDuration")
    @Expose
    val pLMonthlyDuration: List<PLMonthlyDuration>,
    @SerializedName("PLProductDescription")
    @Expose
    val pLProductDescription: String,
    @SerializedName("PLWhatsNextNote")
    @Expose
    val pLWhatsNextNote: String,
    @SerializedName("PersonalExpenses")
    @Expose
    val personalExpenses: List<PersonalExpense>,
    @SerializedName("APYWhatsNextNote")
    @Expose
    val aPYWhatsNextNote: String,
    @SerializedName("OneDebtProductDescription")
    @Expose
    val oneDebtProductDescription: String
) {
    /**
     * loanReasons is typed Any, so Gson stores whatever shape arrives (a map, list, string, Double
     * or null), and readers must check its type before use.
     */
    data class LoanReason(
        @SerializedName("Category")
        @Expose
        val category: Int,
        @SerializedName("CategoryDescription")
        @Expose
        val categoryDescription: String,
        @SerializedName("IconUrl")
        @Expose
        val iconUrl: String,
        @SerializedName("IsActive")
        @Expose
        val isActive: Boolean,
        @SerializedName("LoanReasonId")
        @Expose
        val loanReasonId: Int,
        @SerializedName("LoanReasons")
        @Expose
        val loanReasons: Any,
        @SerializedName("StringValue")
        @Expose
        val stringValue: String,
        @SerializedName("ToolTip")
        @Expose
        val toolTip: String
    )

    /**
     * Value is Int, so a JSON value such as 2.5 makes the whole parse fail rather than truncating
     * to 2.
     */
    data class MonthlyExpense(
        @SerializedName("Description")
        @Expose
        val description: String,
        @SerializedName("Name")
        @Expose
        val name: String,
        @SerializedName("ToolTip")
        @Expose
        val toolTip: Any,
        @SerializedName("Value")
        @Expose
        val value: Int
    )

    /**
     * Shares MonthlyExpense's field set and types but is a separate class, so changing one leaves
     * the other untouched.
     */
    data class PLMonthlyDuration(
        @SerializedName("Description")
        @Expose
        val description: String,
        @SerializedName("Name")
        @Expose
        val name: String,
        @SerializedName("ToolTip")
        @Expose
        val toolTip: Any,
        @SerializedName("Value")
        @Expose
        val value: Int
    )

    /**
     * Unlike the other rows, toolTip is String and value is Any, so a JSON number such as 3
     * arrives as the Double 3.0.
     */
    data class PersonalExpense(
        @SerializedName("Description")
        @Expose
        val description: String,
        @SerializedName("Name")
        @Expose
        val name: String,
        @SerializedName("ToolTip")
        @Expose
        val toolTip: String,
        @SerializedName("Value")
        @Expose
        val value: Any
    )
}
