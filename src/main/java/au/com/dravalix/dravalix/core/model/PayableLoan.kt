/*
 * Holds one loan record as Gson reads it from JSON, with every field nullable and defaulting to
 * null so that a key missing from the payload leaves that property null. Parcelable support lets
 * Android pass the record between components. writeToParcel writes the fields in constructor
 * declaration order, and the Parcel constructor reads them back in that same order. CREATOR hands
 * that constructor to the framework. Adding, removing or reordering a field means changing the
 * writer and the reader at the same position, or every later field is read from the wrong bytes.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.model.myproducts.PaymentAmounts
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName maps a capitalised JSON key onto a property. Expose only takes effect when
 * the Gson instance is built with excludeFieldsWithoutExposeAnnotation. The last property,
 * leadSourceImage, is filled from the key LeadSourceLogoPath, so searching the payload for the
 * Kotlin name will not find it.
 */
data class PayableLoan(
    @Expose
    @SerializedName("BalanceDisplayAmount")
    val balanceDisplayAmount: String? = null,

    @Expose
    @SerializedName("IsOwned")
    val isOwned: Boolean? = null,

    @Expose
    @SerializedName("NextPaymentAmount")
    val nextPaymentAmount: Double? = null,

    @Expose
    @SerializedName("MissedPaymentCount")
    val missedPaymentCount: Int? = null,

    @Expose
    @SerializedName("RequestedDisplayAmount")
    val requestedDisplayAmount: String? = null,

    @Expose
    @SerializedName("CustomerId")
    val customerId: Int? = null,

    @Expose
    @SerializedName("HasVirtualCard")
    val hasVirtualCard: Boolean? = null,

    @Expose
    @SerializedName("OfferedDisplayAmount")
    val offeredDisplayAmount: String? = null,

    @Expose
    @SerializedName("ProductTypeId")
    val productTypeId: Int? = null,

    @Expose
    @SerializedName("MissedPaymentAmount")
    val missedPaymentAmount: Double? = null,

    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,

    @Expose
    @SerializedName("StageId")
    val stageId: Int? = null,

    @Expose
    @SerializedName("NextPaymentDate")
    val nextPaymentDate: String? = null,

    @Expose
    @SerializedName("ApplicationDate")
    val applicationDate: String? = null,

    @Expose
    @SerializedName("ProductName")
    val productName: String? = null,

    @Expose
    @SerializedName("NextPaymentDisplayDate")
    val nextPaymentDisplayDate: String? = null,

    @Expose
    @SerializedName("TotalOverdueDisplayAmount")
    val totalOverdueDisplayAmount: String? = null,

    @Expose
    @SerializedName("RequestedAmount")
    val requestedAmount: Double? = null,

    @Expose
    @SerializedName("StatusDescription")
    val statusDescription: String? = null,

    @Expose
    @SerializedName("HeaderMessage")
    val headerMessage: String? = null,

    @Expose
    @SerializedName("PaymentAmounts")
    val paymentAmounts: List<PaymentAmounts>? = null,

    @Expose
    @SerializedName("TotalOverdueAmount")
    val totalOverdueAmount: Double? = null,

    @Expose
    @SerializedName("InArrears")
    val inArrears: Boolean? = null,

    @Expose
    @SerializedName("IsCredited")
    val isCredited: Boolean? = null,

    @Expose
    @SerializedName("LimitCreditAmount")
    val limitCreditAmount: Double? = null,

    @Expose
    @SerializedName("OfferedAmount")
    val offeredAmount: Double? = null,

    @Expose
    @SerializedName("SubHeaderMessage")
    val subHeaderMessage: String? = null,

    @Expose
    @SerializedName("BrandId")
    val brandId: Int? = null,

    @Expose
    @SerializedName("LimitCreditDisplayAmount")
    val limitCreditDisplayAmount: String? = null,

    @Expose
    @SerializedName("AvailableCreditAmount")
    val availableCreditAmount: Double? = null,

    @Expose
    @SerializedName("AvailableCreditDisplayAmount")
    val availableCreditDisplayAmount: String? = null,

    @Expose
    @SerializedName("ApplicationDisplayDate")
    val applicationDisplayDate: String? = null,

    @Expose
    @SerializedName("BalanceAmount")
    val balanceAmount: Double? = null,

    @Expose
    @SerializedName("StatusId")
    val statusId: Int? = null,

    @Expose
    @SerializedName("MissedPaymentDisplayAmount")
    val missedPaymentDisplayAmount: String? = null,

    @Expose
    @SerializedName("NextPaymentDisplayAmount")
    val nextPaymentDisplayAmount: String? = null,

    @Expose
    @SerializedName("RequestedProduct")
    val requestedProduct: String? = null,

    @Expose
    @SerializedName("StageDescription")
    val stageDescription: String? = null,

    @Expose
    @SerializedName("IsPip")
    val isPip: Boolean? = null,

    @Expose
    @SerializedName("LeadSourceLogoPath")
    val leadSourceImage: String? = null
) : Parcelable {

    // Nullable values are preceded by an int flag: 0 for null, 1 for present
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { PaymentAmounts.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    )

    // Parcel has no null marker for primitives, so every nullable Int, Double and Boolean first
    // gets a presence int: 0 for null and nothing more, or 1 followed by the value. For example,
    // nextPaymentAmount = 12.5 writes 1 then 12.5, while null writes only 0. The reading
    // constructor checks that int before consuming a value, so a missing flag here would shift
    // every field after it.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(balanceDisplayAmount)
        // A Boolean takes two ints when present: isOwned = false writes 1 then 0, and the reader
        // turns the second int back into false by testing it against 0. Null writes just 0, which
        // becomes null again on reading.
        when (isOwned) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                // isOwned is a val, so the else branch smart-casts it to a non-null Boolean and no
                // explicit unwrap is needed.
                parcel.writeInt(if (isOwned) 1 else 0)
            }
        }
        when (nextPaymentAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(nextPaymentAmount)
            }
        }
        when (missedPaymentCount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(missedPaymentCount)
            }
        }
        // Strings are written without a presence flag, because writeString and readString carry
        // null themselves. The matching read is a bare readString at the same position.
        parcel.writeString(requestedDisplayAmount)
        when (customerId) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(customerId)
            }
        }
        when (hasVirtualCard) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(if (hasVirtualCard) 1 else 0)
            }
        }
        parcel.writeString(offeredDisplayAmount)
        when (productTypeId) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(productTypeId)
            }
        }
        when (missedPaymentAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(missedPaymentAmount)
            }
        }
        parcel.writeString(applicationId)
        when (stageId) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(stageId)
            }
        }
        // These five strings are read back by five consecutive readString calls, so their relative
        // order here must stay identical to the constructor's.
        parcel.writeString(nextPaymentDate)
        parcel.writeString(applicationDate)
        parcel.writeString(productName)
        parcel.writeString(nextPaymentDisplayDate)
        parcel.writeString(totalOverdueDisplayAmount)
        when (requestedAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(requestedAmount)
            }
        }
        parcel.writeString(statusDescription)
        parcel.writeString(headerMessage)
        // The list is written as a presence flag, then its size, then each element's own parcel
        // data. For example, two items produce 1, 2, item one, item two. An empty list produces 1,
        // 0 and comes back as an empty list, not null. The reader rebuilds the list by calling
        // PaymentAmounts.CREATOR.createFromParcel once per counted element, so PaymentAmounts' own
        // writer and reader must also stay in step.
        when (paymentAmounts) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(paymentAmounts.size)
                for (amounts in paymentAmounts) {
                    // The caller's flags are passed through unchanged to each nested element.
                    amounts.writeToParcel(parcel, flags)
                }
            }
        }
        // totalOverdueAmount is paired with totalOverdueDisplayAmount, written earlier as a
        // string. The two are separate fields, and neither is derived from the other here.
        when (totalOverdueAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(totalOverdueAmount)
            }
        }
        // inArrears and isCredited follow the same flag-then-1/0 encoding as isOwned, back to
        // back, matching the two consecutive Boolean reads in the constructor.
        when (inArrears) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(if (inArrears) 1 else 0)
            }
        }
        when (isCredited) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(if (isCredited) 1 else 0)
            }
        }
        when (limitCreditAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(limitCreditAmount)
            }
        }
        when (offeredAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(offeredAmount)
            }
        }
        parcel.writeString(subHeaderMessage)
        when (brandId) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(brandId)
            }
        }
        parcel.writeString(limitCreditDisplayAmount)
        when (availableCreditAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(availableCreditAmount)
            }
        }
        parcel.writeString(availableCreditDisplayAmount)
        parcel.writeString(applicationDisplayDate)
        // balanceAmount is written after applicationDisplayDate and before statusId. The reader
        // expects a double flag at exactly this point, even though balanceDisplayAmount was the
        // very first field written.
        when (balanceAmount) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(balanceAmount)
            }
        }
        when (statusId) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(statusId)
            }
        }
        parcel.writeString(missedPaymentDisplayAmount)
        parcel.writeString(nextPaymentDisplayAmount)
        parcel.writeString(requestedProduct)
        parcel.writeString(stageDescription)
        // isPip is the last flagged value, and only the leadSourceImage string follows it.
        when (isPip) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(if (isPip) 1 else 0)
            }
        }
        // This is the final write. The constructor's last readString consumes it, so any new field
        // belongs after it on both sides.
        parcel.writeString(leadSourceImage)
    }

    // Returns 0 because no field holds a file descriptor that would need special handling.
    override fun describeContents(): Int = 0

    // Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    // when it unparcels a PayableLoan.
    companion object CREATOR : Parcelable.Creator<PayableLoan> {
        /**
         * This delegates to the secondary constructor, which performs all the reading.
         */
        override fun createFromParcel(parcel: Parcel): PayableLoan = PayableLoan(parcel)
        /**
         * Returns an array of nulls of the requested size, which the framework fills with
         * unparcelled instances.
         */
        override fun newArray(size: Int): Array<PayableLoan?> = arrayOfNulls(size)
    }
}
