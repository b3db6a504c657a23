/*
 * Carries an application id, an institution slug and a list of name/value fields. Gson maps them
 * to JSON keys, and they pass between Android components as a Parcelable. CREATOR must read values
 * back in the order writeToParcel writes them, because the parcel holds values by position only.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BankStatementBody(

	@Expose
	@SerializedName("ApplicationId")
	val applicationId: String? = null,

	@Expose
	@SerializedName("InstitutionSlug")
	val institutionSlug: String? = null,

	@Expose
	@SerializedName("Fields")
	val fields: List<Field>? = null
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(applicationId)
		parcel.writeString(institutionSlug)
		// A leading int separates null from present: a null list writes only 0, while two fields
		// write 1, then 2, then each Field's name and value strings.
		if (fields == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(fields.size)
			fields.forEach { it?.writeToParcel(parcel, flags) }
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<BankStatementBody> {
			override fun createFromParcel(parcel: Parcel): BankStatementBody {
				return BankStatementBody(
						parcel.readString(),
						parcel.readString(),
						if (parcel.readInt() == 0) null
						else mutableListOf<Field>().apply {
							repeat(parcel.readInt()) { add(Field.CREATOR.createFromParcel(parcel)) }
						}
				)
			}

			override fun newArray(size: Int): Array<BankStatementBody?> = arrayOfNulls(size)
		}
	}
}
