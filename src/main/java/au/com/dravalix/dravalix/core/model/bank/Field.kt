/*
 * Holds one name/value pair sent in a bank statement request, parcelled as two strings in order.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field(

	@Expose
	@SerializedName("Name")
	val name: String? = null,

	@Expose
	@SerializedName("Value")
	var value: String? = null

) : Parcelable {

	/**
	 * Runs on every constructor call, including through CREATOR, so a pair named with-mfa in any
	 * letter case ends up with the value "with", whatever value was passed.
	 */
	init {
		if (name?.equals("with-mfa", true) == true) value = "with"
	}

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(value)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Field> {
			override fun createFromParcel(parcel: Parcel): Field = Field(parcel.readString(), parcel.readString())

			override fun newArray(size: Int): Array<Field?> = arrayOfNulls(size)
		}
	}
}
