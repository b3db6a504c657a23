/*
 * Holds the reply to a bank statement request: a bank feed account id, whether multi-factor
 * authentication is needed, and its details. It is parcelled in a fixed positional order that
 * CREATOR reads back exactly.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BankStatementResponse(

	@Expose
	@SerializedName("BankFeedAccountId")
	val bankFeedAccountId: String? = null,

	@Expose
	@SerializedName("RequiresMultiFactorAuthentication")
	val requiresMultiFactorAuthentication: Boolean? = false,

	@Expose
	@SerializedName("MultiFactorAuthentication")
	val multiFactorAuthentication: MultiFactorAuthentication? = null
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(bankFeedAccountId)
		// A nullable Boolean takes two ints, a presence flag and then the value, so true writes 1,
		// 1 and null writes only 0; a single int could not tell null from false.
		if (requiresMultiFactorAuthentication == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(if (requiresMultiFactorAuthentication) 1 else 0)
		}
		// When the flag is 1, the nested object writes its own data inline right after it, and
		// MultiFactorAuthentication.CREATOR reads it from the same position.
		if (multiFactorAuthentication == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			multiFactorAuthentication.writeToParcel(parcel, flags)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<BankStatementResponse> {
			override fun createFromParcel(parcel: Parcel): BankStatementResponse = BankStatementResponse(
					parcel.readString(),
					if (parcel.readInt() == 0) null else parcel.readInt() != 0,
					if (parcel.readInt() != 0) MultiFactorAuthentication.CREATOR.createFromParcel(parcel) else null
			)

			override fun newArray(size: Int): Array<BankStatementResponse?> = arrayOfNulls(size)
		}
	}
}
