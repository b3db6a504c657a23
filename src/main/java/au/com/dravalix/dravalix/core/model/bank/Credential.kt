/*
 * Describes one input a user fills in to sign in to a bank: name, id, type, description,
 * validation rule, keyboard type, optional and MFA flags, a default key and a set of values. Gson
 * maps it to JSON, and it crosses Android components as a Parcelable, where writeToParcel and
 * CREATOR walk the ten properties in the same order.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Credential(

	@Expose
	@SerializedName("name")
	val name: String? = null,

	@Expose
	@SerializedName("fieldID")
	val fieldID: String? = null,

	@Expose
	@SerializedName("type")
	val type: String? = null,

	@Expose
	@SerializedName("description")
	val description: String? = null,

	@Expose
	@SerializedName("validation")
	val validation: Validation? = null,

	@Expose
	@SerializedName("keyboardType")
	val keyboardType: String? = null,

	@Expose
	@SerializedName("optional")
	val optional: Boolean? = false,

	@Expose
	@SerializedName("isMFAField")
	val mFAField: Boolean? = false,

	@Expose
	@SerializedName("defaultKey")
	val defaultKey: String? = null,

	@Expose
	@SerializedName("values")
	val values: Values? = null

) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(fieldID)
		parcel.writeString(type)
		parcel.writeString(description)
		// Each nested object gets a 1/0 presence flag first; when it is 1, the nested type writes
		// its data inline, and its CREATOR must consume exactly that before keyboardType is read.
		if (null == validation) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			validation.writeToParcel(parcel, flags)
		}
		parcel.writeString(keyboardType)
		// Each nullable Boolean uses a flag and then a value, so false writes 1, 0 and null writes
		// only 0.
		if (null == optional) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(if (optional) 1 else 0)
		}
		if (null == mFAField) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(if (mFAField) 1 else 0)
		}
		parcel.writeString(defaultKey)
		if (null == values) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			values.writeToParcel(parcel, flags)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Credential> {
			override fun createFromParcel(parcel: Parcel): Credential = Credential(
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					if (parcel.readInt() == 0) null else Validation.CREATOR.createFromParcel(parcel),
					parcel.readString(),
					if (parcel.readInt() == 0) null else parcel.readInt() != 0,
					if (parcel.readInt() == 0) null else parcel.readInt() != 0,
					parcel.readString(),
					if (parcel.readInt() != 0) Values.CREATOR.createFromParcel(parcel) else null
			)

			override fun newArray(size: Int): Array<Credential?> = arrayOfNulls(size)
		}
	}
}
