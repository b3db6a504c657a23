/*
 * Holds a multi-factor challenge form as Gson maps it from JSON: type, title, an ordered MfaField
 * list, submitTo, expiresIn and a customer object. It can pass through an Android Parcel.
 * writeToParcel writes fields in declaration order, putting the field list's size before the list
 * and a 0/1 presence flag before expiresIn and bankCustomer. The CREATOR reads them back as
 * positional constructor arguments, which Kotlin evaluates left to right.
 */
package au.com.dravalix.dravalix.core.model.bank.mfa

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MultiFactorFormJson(
  @SerializedName("type")
  @Expose
  val type: String? = null,
  @SerializedName("title")
  @Expose
  val title: String? = null,
  @SerializedName("fields")
  @Expose
  val fields: List<MfaField> = emptyList(),
  @SerializedName("submitTo")
  @Expose
  val submitTo: String? = null,
  @SerializedName("expiresIn")
  @Expose
  val expiresIn: Int? = null,
  @SerializedName("customer")
  @Expose
  val bankCustomer: BankCustomer? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(type)
    parcel.writeString(title)
    // Each field uses MfaField's own parcel writer, so the whole field tree, sub-elements
    // included, is nested here.
    parcel.writeInt(fields.size)

    fields.forEach {
      it.writeToParcel(parcel, flags)
    }

    parcel.writeString(submitTo)

    if (expiresIn == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(expiresIn)
    }
    if (bankCustomer == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // bankCustomer is a val, so the null check smart-casts it without needing !!.
      bankCustomer.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<MultiFactorFormJson> {
      // Because arguments are evaluated in source order, these reads line up with writeToParcel.
      // Reordering the constructor parameters would misalign the stream.
      override fun createFromParcel(parcel: Parcel) =
        MultiFactorFormJson(
          parcel.readString(),
          parcel.readString(),
          mutableListOf<MfaField>().apply {
            repeat(parcel.readInt()) {
              // MfaField.CREATOR consumes each field's complete record, nested sub-elements
              // included, before the next is read.
              add(MfaField.CREATOR.createFromParcel(parcel))
            }
          },
          parcel.readString(),
          if (parcel.readInt() == 0) {
            null
          } else {
            parcel.readInt()
          },
          if (parcel.readInt() == 0) {
            null
          } else {
            BankCustomer.CREATOR.createFromParcel(parcel)
          }
        )

      override fun newArray(size: Int) = arrayOfNulls<MultiFactorFormJson>(size)
    }
  }
}
