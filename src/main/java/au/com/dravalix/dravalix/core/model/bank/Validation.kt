/*
 * Holds length limits and a chars string read from JSON through Gson, and parcels them as two Ints
 * and a nullable String.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * When the constructor is called without these arguments, minLength is 0 and maxLength is 9999999,
 * which leaves the length effectively unbounded.
 */
data class Validation(
        @Expose @SerializedName("minLength") val minLength: Int = 0,
        @Expose @SerializedName("maxLength") val maxLength: Int = 9999999,
        @Expose @SerializedName("chars") val chars: String? = null
): Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(minLength)
        writeInt(maxLength)
        writeString(chars)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Validation> = object : Parcelable.Creator<Validation> {
            // Reads minLength, then maxLength, then chars, the same order writeToParcel uses;
            // reading them in another order would swap the limits.
            override fun createFromParcel(source: Parcel): Validation = Validation(
                    source.readInt(),
                    source.readInt(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<Validation?> = arrayOfNulls(size)
        }
    }
}
