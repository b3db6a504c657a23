/*
 * Holds one credit limit change request, mapped from JSON keys by Gson, and makes it Parcelable so
 * Android can pass it between components. writeToParcel and CREATOR must handle the same fields in
 * the same order, because a Parcel carries no field names; adding, removing or reordering a field
 * in one must be matched in the other. Strings are written directly. Each nullable number, the
 * enum and the Boolean is preceded by an int flag, 0 for null and 1 for present.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.ActionResultType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetAllCreditLimitRequestInfoByCustId(
  @Expose
  @SerializedName("ApplicationId")
  val applicationId: String? = null,

  @Expose
  @SerializedName("FromCreditLimit")
  val fromCreditLimit: Double? = null,

  @Expose
  @SerializedName("RequestedLimit")
  val requestedLimit: Int? = null,

  @Expose
  @SerializedName("CreditType")
  val creditType: Int? = null,

  @Expose
  @SerializedName("StatusRequestId")
  val statusRequestId: Int? = null,

  @Expose
  @SerializedName("DateCreated")
  val dateCreated: String? = null,

  @Expose
  @SerializedName("DateCancelled")
  val dateCancelled: String? = null,

  @Expose
  @SerializedName("DateDeclined")
  val dateDeclined: String? = null,

  @Expose
  @SerializedName("DateApproved")
  val dateApproved: String? = null,

  @Expose
  @SerializedName("CreditTypeDescription")
  val creditTypeDescription: String? = null,

  @Expose
  @SerializedName("StatusRequestDescription")
  val statusRequestDescription: String? = null,

  @Expose
  @SerializedName("ActionResult")
  val actionResult: ActionResultType? = null,

  @Expose
  @SerializedName("CreditUpdateActionResults")
  val creditUpdateActionResults: Int? = null,

  @Expose
  @SerializedName("OfferedAmount")
  val offeredAmount: Double? = null,

  @Expose
  @SerializedName("Message")
  val message: String? = null,

  @Expose
  @SerializedName("MbSubmitted")
  val mbSubmitted: Boolean? = false
): Parcelable {
  override fun describeContents(): Int = 0

  /**
   * Writes the fields in declaration order, and each flagged field adds its flag int before the
   * value. A null field writes only the flag, so the reader must not read a value after a 0. For
   * example, a fromCreditLimit of 2500.0 writes 1 and then 2500.0, while a null one writes only 0.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(applicationId)
    if (fromCreditLimit == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      dest.writeDouble(fromCreditLimit)
    }
    if (requestedLimit == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      dest.writeInt(requestedLimit)
    }
    if (creditType == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      dest.writeInt(creditType)
    }
    if (statusRequestId == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      dest.writeInt(statusRequestId)
    }
    dest.writeString(dateCreated)
    dest.writeString(dateCancelled)
    dest.writeString(dateDeclined)
    dest.writeString(dateApproved)
    dest.writeString(creditTypeDescription)
    dest.writeString(statusRequestDescription)
    if (actionResult == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      // The enum is stored by its constant name, and createFromParcel turns it back with valueOf,
      // which throws if the name matches no ActionResultType constant.
      dest.writeString(actionResult.name)
    }
    if (creditUpdateActionResults == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      dest.writeInt(creditUpdateActionResults)
    }
    if (offeredAmount == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      dest.writeDouble(offeredAmount)
    }
    dest.writeString(message)
    // The default is false, but an explicit null stays separate from false because of the flag;
    // when present, the value travels as 1 for true and 0 for false.
    if (mbSubmitted == null)
      dest.writeInt(0)
    else {
      dest.writeInt(1)
      dest.writeInt(if (mbSubmitted) 1 else 0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<GetAllCreditLimitRequestInfoByCustId> =
    object : Parcelable.Creator<GetAllCreditLimitRequestInfoByCustId> {
      // Named arguments are evaluated in the order written here, which keeps each read in line
      // with its matching write. When a flag is 0, the value read is skipped, because no value
      // follows it.
      override fun createFromParcel(source: Parcel): GetAllCreditLimitRequestInfoByCustId = GetAllCreditLimitRequestInfoByCustId(
        applicationId = source.readString(),
        fromCreditLimit = if (source.readInt() == 0) null else source.readDouble(),
        requestedLimit = if (source.readInt() == 0) null else source.readInt(),
        creditType = if (source.readInt() == 0) null else source.readInt(),
        statusRequestId = if (source.readInt() == 0) null else source.readInt(),
        dateCreated = source.readString(),
        dateCancelled = source.readString(),
        dateDeclined = source.readString(),
        dateApproved = source.readString(),
        creditTypeDescription = source.readString(),
        statusRequestDescription = source.readString(),
        actionResult = if (source.readInt() == 0) null else ActionResultType.valueOf(source.readString()!!),
        creditUpdateActionResults = if (source.readInt() == 0) null else source.readInt(),
        offeredAmount = if (source.readInt() == 0) null else source.readDouble(),
        message = source.readString(),
        mbSubmitted = if (source.readInt() == 0) null else source.readInt() != 0
      )

      override fun newArray(size: Int): Array<GetAllCreditLimitRequestInfoByCustId?> = arrayOfNulls(size)
    }
  }
}
