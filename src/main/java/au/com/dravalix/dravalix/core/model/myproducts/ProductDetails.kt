/*
 * Holds one product's details as returned in JSON, with Gson mapping each capitalised key onto a
 * nullable field, and lets the object travel between Android components as a Parcelable. Every
 * field defaults to null, so a key missing from the response stays null rather than causing a
 * failure. A few computed properties derive a loan status and product flags from the raw fields.
 * Writing and reading a parcel are two hand-written halves that must visit the fields in the same
 * order with the same encoding. Any field added, removed or reordered therefore has to change in
 * writeToParcel and the private parcel constructor together.
 */
package au.com.dravalix.dravalix.core.model.myproducts

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.ProductType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProductDetails(
    @SerializedName("BrandId")
    @Expose
    val brandId: Int? = null,

    @SerializedName("ProductTypeId")
    @Expose
    val productTypeId: Int? = null,

    @SerializedName("BalanceAmount")
    @Expose
    val balanceAmount: Double? = null,

    @SerializedName("ApplicationId")
    @Expose
    val applicationId: String? = null,

    @SerializedName("BalanceDisplayAmount")
    @Expose
    val balanceDisplayAmount: String? = null,

    @SerializedName("HasVirtualCard")
    @Expose
    val hasVirtualCard: Boolean? = null,

    @SerializedName("StageId")
    @Expose
    val stageId: Int? = null,

    @SerializedName("LimitCreditDisplayAmount")
    @Expose
    val limitCreditDisplayAmount: String? = null,

    @SerializedName("FreestyleCardStatus")
    @Expose
    val freestyleCardStatus: String? = null,

    @SerializedName("PaymentAmounts")
    @Expose
    val paymentAmounts: List<PaymentAmounts>? = null,

    @SerializedName("OfferedDisplayAmount")
    @Expose
    val offeredDisplayAmount: String? = null,

    @SerializedName("StageDescription")
    @Expose
    val stageDescription: String? = null,

    @SerializedName("OfferedAmount")
    @Expose
    val offeredAmount: Double? = null,

    @SerializedName("LimitCreditAmount")
    @Expose
    val limitCreditAmount: Double? = null,

    @SerializedName("StatusDescription")
    @Expose
    val statusDescription: String? = null,

    @SerializedName("ProductName")
    @Expose
    val productName: String? = null,

    @SerializedName("AvailableCreditAmount")
    @Expose
    val availableCreditAmount: Double? = null,

    @SerializedName("AvailableCreditDisplayAmount")
    @Expose
    val availableCreditDisplayAmount: String? = null,

    @SerializedName("NextPaymentDisplayAmount")
    @Expose
    val nextPaymentDisplayAmount: String? = null,

    @SerializedName("PaidBackSoFarAmount")
    @Expose
    val paidBackSoFarAmount: String? = null,

    @SerializedName("NextPaymentAmount")
    @Expose
    val nextPaymentAmount: Double? = null,

    @SerializedName("InArrears")
    @Expose
    val inArrears: Boolean? = null,

    @SerializedName("FundedDate")
    @Expose
    val fundedDate: String? = null,

    @SerializedName("FinalPaymentAmount")
    @Expose
    val finalPaymentAmount: String? = null,

    @SerializedName("NextPaymentDate")
    @Expose
    val nextPaymentDate: String? = null,

    @SerializedName("StatusId")
    @Expose
    val statusId: Int? = null,

    @SerializedName("FinalPaymentDisplayAmount")
    @Expose
    val finalPaymentDisplayAmount: String? = null,

    @SerializedName("PaidBackSoFarDisplayAmount")
    @Expose
    val paidBackSoFarDisplayAmount: String? = null,

    @SerializedName("IsPip")
    @Expose
    val isPip: Boolean? = null,

    @SerializedName("IsPipV2")
    @Expose
    val isPipV2: Boolean? = null,

    @SerializedName("LeadSourceLogoPath")
    @Expose
    val leadSourceImage: String? = null,

    @SerializedName("Category")
    @Expose
    val category: String? = null,

    @SerializedName("InterestMessage")
    @Expose
    val interestMessage: String? = null,

    @SerializedName("IsRefinance")
    @Expose
    val isRefinance: String? = null,

    @SerializedName("ApplicationTypeId")
    @Expose
    val applicationTypeId: String? = null
) : Parcelable {

    // Recomputed on each access from statusId. The mapping, including what a null statusId yields,
    // is decided by LoanStatus.getByCode.
    val loanStatus get() = LoanStatus.getByCode(statusId)
    // Requires a case-insensitive name match plus an explicit isPip == false, so a product whose
    // isPip is null or true is never treated as Freestyle, even when its name matches.
    val isFreestyle get() = productName.equals(ProductType.FREESTYLE.text, true) && isPip == false
    // Only the name is checked here, ignoring case; unlike isFreestyle, isPip plays no part.
    val isAutoPay get() = productName.equals(ProductType.AUTOPAY.text, true)
    // This is an exact string comparison, so a null applicationTypeId, or one with surrounding
    // spaces, gives false.
    val isOneDebt get() = applicationTypeId == "87001"

    // Parcelable implementation: nullable values are preceded by a presence flag
    private constructor(parcel: Parcel) : this(
        brandId = if (parcel.readInt() == 0) null else parcel.readInt(),
        productTypeId = if (parcel.readInt() == 0) null else parcel.readInt(),
        balanceAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        applicationId = parcel.readString(),
        balanceDisplayAmount = parcel.readString(),
        hasVirtualCard = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        stageId = if (parcel.readInt() == 0) null else parcel.readInt(),
        limitCreditDisplayAmount = parcel.readString(),
        freestyleCardStatus = parcel.readString(),
        paymentAmounts = if (parcel.readInt() == 0) null else {
            // The element count is written right after the presence flag, so it is read before any
            // element. An empty list comes back as an empty list, not null, because its flag is 1
            // and its count is 0.
            val size = parcel.readInt()
            ArrayList<PaymentAmounts>(size).apply {
                // Each element is rebuilt by the PaymentAmounts creator. The fields after the list
                // stay aligned only if that creator reads exactly what
                // PaymentAmounts.writeToParcel writes.
                repeat(size) { add(PaymentAmounts.CREATOR.createFromParcel(parcel)) }
            }
        },
        offeredDisplayAmount = parcel.readString(),
        stageDescription = parcel.readString(),
        offeredAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        limitCreditAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        statusDescription = parcel.readString(),
        productName = parcel.readString(),
        availableCreditAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        availableCreditDisplayAmount = parcel.readString(),
        nextPaymentDisplayAmount = parcel.readString(),
        paidBackSoFarAmount = parcel.readString(),
        nextPaymentAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        inArrears = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        fundedDate = parcel.readString(),
        finalPaymentAmount = parcel.readString(),
        nextPaymentDate = parcel.readString(),
        statusId = if (parcel.readInt() == 0) null else parcel.readInt(),
        finalPaymentDisplayAmount = parcel.readString(),
        paidBackSoFarDisplayAmount = parcel.readString(),
        isPip = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        isPipV2 = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        leadSourceImage = parcel.readString(),
        category = parcel.readString(),
        interestMessage = parcel.readString(),
        isRefinance = parcel.readString(),
        applicationTypeId = parcel.readString()
    ) {
    }

    // Mirrors the private constructor field by field. Numbers and booleans are preceded by a flag
    // int: brandId = 5 writes 1 then 5, while brandId = null writes a single 0 and no value, which
    // is why the reader checks the flag before reading. Strings go straight through writeString,
    // which records null itself.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (brandId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(brandId)
        }
        if (productTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productTypeId)
        }
        if (balanceAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(balanceAmount)
        }
        parcel.writeString(applicationId)
        parcel.writeString(balanceDisplayAmount)
        if (hasVirtualCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Booleans are stored as ints. True writes 1, 1; false writes 1, 0; null writes just
            // 0. All three states therefore survive the round trip.
            parcel.writeInt(if (hasVirtualCard) 1 else 0)
        }
        if (stageId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stageId)
        }
        parcel.writeString(limitCreditDisplayAmount)
        parcel.writeString(freestyleCardStatus)
        if (paymentAmounts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the count first and then the elements, matching the order in which the
            // constructor reads them.
            parcel.writeInt(paymentAmounts.size)
            for (amounts in paymentAmounts) {
                // flags is passed on unchanged, so nested elements are written with the same flags
                // as this object.
                amounts.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(offeredDisplayAmount)
        parcel.writeString(stageDescription)
        if (offeredAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(offeredAmount)
        }
        if (limitCreditAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(limitCreditAmount)
        }
        parcel.writeString(statusDescription)
        parcel.writeString(productName)
        if (availableCreditAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(availableCreditAmount)
        }
        parcel.writeString(availableCreditDisplayAmount)
        parcel.writeString(nextPaymentDisplayAmount)
        // paidBackSoFarAmount, like finalPaymentAmount below, is a String, so it is written
        // without a flag, unlike the Double amounts around it.
        parcel.writeString(paidBackSoFarAmount)
        if (nextPaymentAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(nextPaymentAmount)
        }
        if (inArrears == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (inArrears) 1 else 0)
        }
        parcel.writeString(fundedDate)
        parcel.writeString(finalPaymentAmount)
        parcel.writeString(nextPaymentDate)
        if (statusId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(statusId)
        }
        parcel.writeString(finalPaymentDisplayAmount)
        parcel.writeString(paidBackSoFarDisplayAmount)
        if (isPip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPip) 1 else 0)
        }
        if (isPipV2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPipV2) 1 else 0)
        }
        parcel.writeString(leadSourceImage)
        parcel.writeString(category)
        parcel.writeString(interestMessage)
        parcel.writeString(isRefinance)
        // The last field written must be the last one read. Appending a new field means adding it
        // here and at the end of the constructor call.
        parcel.writeString(applicationTypeId)
    }

    // Returns 0 because the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so that it compiles to the static CREATOR field the platform looks up on
    // Parcelable types. The constructor above relies on PaymentAmounts having one as well.
    companion object CREATOR : Parcelable.Creator<ProductDetails> {
        /**
         * Delegates to the private constructor, which reads the fields in the order writeToParcel
         * wrote them.
         */
        override fun createFromParcel(parcel: Parcel): ProductDetails {
            return ProductDetails(parcel)
        }

        /**
         * Returns an array of nulls for the caller to fill; no elements are created here.
         */
        override fun newArray(size: Int): Array<ProductDetails?> {
            return arrayOfNulls(size)
        }
    }
}
