/*
 * Holds the outcome of a schedule-a-callback request, either error details or a success title and
 * message, mapped from JSON keys through Gson's SerializedName and made Parcelable so it can
 * travel in a Parcel. writeToParcel and CREATOR.createFromParcel must agree on one field order: an
 * int presence flag, then the nested ErrorResult's fields written inline, then the two success
 * strings. ErrorResult uses the same flag scheme for its nullable errorType.
 */
package au.com.dravalix.dravalix.core.model.refinance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ScheduleACallBackResponse(

        @SerializedName("ErrorResult")
        val errorResult: ErrorResult?=null,

        @SerializedName("SuccessMessage")
        val successMessage:String?=null,

        @SerializedName("SuccessTitleMessage")
        val successTitleMessage:String?=null


):Parcelable {

        /**
         * The nested error is written inline rather than as a tagged Parcelable, so the reader
         * must call ErrorResult.CREATOR at exactly this position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // presence flag, then the nested error result
                if (errorResult == null) {
                        // A 0 flag means nothing else is written for the error, so the reader
                        // yields null and moves straight on to the strings.
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        errorResult.writeToParcel(parcel, flags)
                }
                // Null strings are allowed here; Parcel.writeString records null and readString
                // returns it, so the optional messages round-trip unchanged.
                parcel.writeString(successMessage)
                parcel.writeString(successTitleMessage)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<ScheduleACallBackResponse> {
                /**
                 * Reads in write order, e.g. flag 1, errorType flag and value, three error
                 * strings, then the success message and title.
                 */
                override fun createFromParcel(parcel: Parcel): ScheduleACallBackResponse {
                        return ScheduleACallBackResponse(
                                if (parcel.readInt() == 0) null else ErrorResult.CREATOR.createFromParcel(parcel),
                                parcel.readString(),
                                parcel.readString()
                        )
                }

                override fun newArray(size: Int): Array<ScheduleACallBackResponse?> {
                        return arrayOfNulls(size)
                }
        }

        /**
         * Error details nested in the response. Its nullable Int cannot go through writeInt alone,
         * hence the flag before it.
         */
        data class ErrorResult(
                @SerializedName("ErrorType")
                val errorType: Int? = null,

                @SerializedName("SystemErrorMessage")
                val systemErrorMessage:String?=null,

                @SerializedName("Title")
                val title: String? = null,

                @SerializedName("UserErrorMessage")
                val userErrorMessage: String? = null

        ):Parcelable {

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        // presence flag, then the error type
                        if (errorType == null) {
                                parcel.writeInt(0)
                        } else {
                                parcel.writeInt(1)
                                // errorType is a val, so after the null check it is smart-cast to
                                // Int for writeInt.
                                parcel.writeInt(errorType)
                        }
                        parcel.writeString(systemErrorMessage)
                        parcel.writeString(title)
                        parcel.writeString(userErrorMessage)
                }

                override fun describeContents(): Int {
                        return 0
                }

                companion object CREATOR : Parcelable.Creator<ErrorResult> {
                        override fun createFromParcel(parcel: Parcel): ErrorResult {
                                // The flag decides whether a second int is read; with flag 0 the
                                // next value read is already systemErrorMessage.
                                return ErrorResult(
                                        if (parcel.readInt() == 0) null else parcel.readInt(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString()
                                )
                        }

                        override fun newArray(size: Int): Array<ErrorResult?> {
                                return arrayOfNulls(size)
                        }
                }

        }

}
