/*
 * Wraps one application id for a JSON body under the key ApplicationId. It can also travel through
 * an Android Parcel, where it is written and read back as a single string.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AppIdBody(
    @SerializedName("ApplicationId") var applicationId: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel holds only this one string, so createFromParcel must read exactly one string
        // to stay in step.
        dest.writeString(applicationId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppIdBody> = object : Parcelable.Creator<AppIdBody> {
            override fun createFromParcel(source: Parcel) = AppIdBody(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<AppIdBody>(size)
        }
    }

}
