/*
 * Models one field of a multi-factor form as Gson maps it from JSON, with nested subElements
 * forming a tree and a userInput slot that has no serialization annotations. It classifies itself
 * by mapping its type string through MFAFieldType, and it round-trips through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order. Strings are written
 * directly, lists are preceded by their size, and each nullable number, map or nested object is
 * preceded by an int flag of 0 for null or 1 for present.
 */
package au.com.dravalix.dravalix.core.model.bank.mfa

import android.os.Parcel
import android.os.Parcelable

import au.com.dravalix.dravalix.ui.applyv2.bankmfa.MFAFieldType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MfaField(

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("text")
    var text: String? = null,

    @Expose
    @SerializedName("subElements")
    var subElements: List<MfaField> = emptyList(),

    @Expose
    @SerializedName("fieldID")
    var fieldID: String? = null,

    @Expose
    @SerializedName("src")
    var src: String? = null,

    @Expose
    @SerializedName("width")
    var width: Int? = null,

    @Expose
    @SerializedName("height")
    var height: Int? = null,

    @Expose
    @SerializedName("values")
    var values: Map<String, String>? = null,

    @Expose
    @SerializedName("value")
    var value: String? = null,

    @Expose
    @SerializedName("imageId")
    var imageId: String? = null,

    @Expose
    @SerializedName("htmlAttrs")
    var htmlAttrs: HtmlAttrs? = null,

    var userInput: String? = null
) : Parcelable {

  /**
   * True only for a SET whose sub-elements are non-empty and all map to PASSWORD. For example, two
   * password children give a count of 2 against a size of 2 and pass, while a password plus a
   * child of another type gives 1 against 2 and fails. The isNotEmpty check keeps an empty set
   * from passing on 0 == 0.
   */
  fun isSubElementsPasswordField(): Boolean {
    return (
      MFAFieldType.getByText(type) == MFAFieldType.SET && subElements.isNotEmpty() &&
        subElements.size == subElements.count { MFAFieldType.getByText(it.type) == MFAFieldType.PASSWORD }
    )
  }

  fun isHiddenType(): Boolean {
    return MFAFieldType.getByText(type) == MFAFieldType.HIDDEN
  }

  /**
   * This order is the wire format that createFromParcel reads back step for step, so adding or
   * moving a field means changing both methods.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(type)
    parcel.writeString(text)
    // The size prefix tells the reader how many recursive child records follow.
    parcel.writeInt(subElements.size)

    subElements.forEach { it.writeToParcel(parcel, flags) }

    parcel.writeString(fieldID)
    parcel.writeString(src)

    // writeInt cannot carry null, so a 0/1 flag comes first and the value is written only when
    // present.
    if (width == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(width!!)
    }
    if (height == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(height!!)
    }

    if (values == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The map is written as its entry count followed by alternating key and value strings.
      parcel.writeInt(values!!.size)
      for (entry in values!!) {
        parcel.writeString(entry.key)
        parcel.writeString(entry.value)
      }
    }

    parcel.writeString(value)
    parcel.writeString(imageId)

    if (htmlAttrs == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The nested object is written inline after its flag, so HtmlAttrs.CREATOR must consume
      // exactly what this writes.
      htmlAttrs!!.writeToParcel(parcel, flags)
    }
    parcel.writeString(userInput)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField
    val CREATOR = object : Parcelable.Creator<MfaField> {

      override fun createFromParcel(parcel: Parcel): MfaField {

        val type: String? = parcel.readString()
        val text: String? = parcel.readString()
        // Each child is read by recursing into this same function, which consumes the child's
        // whole record, including its own children, before the next one starts.
        val subElements: List<MfaField> = mutableListOf<MfaField>().apply {

          repeat(parcel.readInt()) {

            add(createFromParcel(parcel = parcel))
          }
        }
        val fieldID: String? = parcel.readString()
        val src: String? = parcel.readString()
        // The presence flag is read first, and a second int is read only when the flag is
        // non-zero.
        val width: Int? = if (parcel.readInt() == 0) {
          null
        } else
          parcel.readInt()

        val height: Int? = if (parcel.readInt() == 0) {
          null
        } else {
          parcel.readInt()
        }
        val values: MutableMap<String, String>? = if (parcel.readInt() == 0) {
          null
        } else {
          mutableMapOf<String, String>().apply {
            repeat(parcel.readInt()) {
              // The key is read before the value, matching the write order.
              put(parcel.readString(), parcel.readString())
            }
          }
        }

        val value: String? = parcel.readString()
        val imageId: String? = parcel.readString()

        val htmlAttrs: HtmlAttrs? = if (parcel.readInt() == 0) {
          null
        } else {
          HtmlAttrs.CREATOR.createFromParcel(parcel)
        }

        val userInput: String? = parcel.readString()

        return MfaField(
          type = type,
          text = text,
          subElements = subElements,
          fieldID = fieldID,
          src = src,
          width = width,
          height = height,
          values = values,
          value = value,
          imageId = imageId,
          htmlAttrs = htmlAttrs,
          userInput = userInput
        )
      }

      override fun newArray(size: Int): Array<MfaField?> {
        return arrayOfNulls(size)
      }
    }
  }
}
