/*
 * Holds four optional string attributes taken from JSON keys such as class and maxlength, kept
 * Parcelable so they can travel between Android components.
 */
package au.com.dravalix.dravalix.core.model.bank.mfa

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * maxLength stays a string rather than a number, so any numeric conversion is left to whoever
 * reads it.
 */
data class HtmlAttrs(
    @field:SerializedName("value")
    @field:Expose
    val value: String? = null,

    @field:SerializedName("onclick")
    @field:Expose
    val onClick: String? = null,

    @field:SerializedName("class")
    @field:Expose
    val classType: String? = null,

    @field:SerializedName("maxlength")
    @field:Expose
    val maxLength: String? = null
) : Parcelable {

    /**
     * Fields are written in constructor order, and createFromParcel passes its reads to the
     * constructor by position. The two sequences must stay aligned, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(onClick)
        parcel.writeString(classType)
        parcel.writeString(maxLength)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HtmlAttrs> {
        override fun createFromParcel(parcel: Parcel): HtmlAttrs {
            return HtmlAttrs(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<HtmlAttrs?> {
            return arrayOfNulls(size)
        }
    }

}
