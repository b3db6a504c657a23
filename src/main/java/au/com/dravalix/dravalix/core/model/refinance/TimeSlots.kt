/*
 * Describes one selectable time slot, with display text and a from/to hour pair, parsed by Gson
 * and passed between components as a Parcelable. The fields are flattened in a fixed order that
 * createFromParcel reads back.
 */
package au.com.dravalix.dravalix.core.model.refinance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TimeSlots(

        @SerializedName("DisplayText")
        val displayText:String,

        @SerializedName("FromHour")
        val fromHour:Int,

        @SerializedName("ToHour")
        val toHour:Int

):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayText)
        parcel.writeInt(fromHour)
        parcel.writeInt(toHour)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeSlots> {
        /**
         * The !! makes reading fail with a NullPointerException if the parcel holds a null string
         * where displayText is expected.
         */
        override fun createFromParcel(parcel: Parcel): TimeSlots {
            return TimeSlots(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TimeSlots?> {
            return arrayOfNulls(size)
        }
    }

}
