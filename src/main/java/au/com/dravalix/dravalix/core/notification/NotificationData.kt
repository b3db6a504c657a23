/*
 * Holds one push notification record, with each property bound to a JSON key through Gson's
 * SerializedName. The class is Parcelable so it can travel between Android components.
 * writeToParcel and the private Parcel constructor must use the same field order. Each nullable
 * Int or Boolean goes out as a 0/1 presence flag followed by its value. The raw status and landing
 * codes are turned into enums on demand, and the product type string is mapped to a ProductType.
 */
package au.com.dravalix.dravalix.core.notification

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.ProductType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationData(
    @Expose
    @SerializedName("PushNotificationMessageId")
    val messageId: Int? = null,
    @Expose
    @SerializedName("Title")
    val title: String? = null,
    @Expose
    @SerializedName("Body")
    val body: String? = null,
    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @Expose
    @SerializedName("StatusId")
    val status: Int? = null,
    @Expose
    @SerializedName("LandingId")
    val event: Int? = null,
    @Expose
    @SerializedName("LandingContent")
    val content: String? = null,
    @Expose
    @SerializedName("CallToActionId")
    val callToActionId: Int? = null,
    @Expose
    @SerializedName("BannerImageUrl")
    val bannerImgUrl: String? = null,
    @Expose
    @SerializedName("ImageIconUrl")
    val imgIconUrl: String? = null,
    @Expose
    @SerializedName("DateCreated")
    val dateCreated: String? = null,
    @Expose
    @SerializedName("IncludeContactUs")
    val includeContactUs: Boolean? = null,
    @Expose
    @SerializedName("ProductType")
    val productType: String? = null,
    @Expose
    @SerializedName("IsPinned")
    val isPinned: Boolean? = null,
    @Expose
    @SerializedName("AdditionalData")
    val transferToken: String? = null

) : Parcelable {

    /**
     * Recomputed on each access from status. Null when status is null or matches no
     * NotificationStatus code.
     */
    val notificationStatus: NotificationStatus?
        get() = NotificationStatus.getByCode(status)

    /**
     * Derived from the LandingId value; for example, 58002 gives LOAN_FUNDED and 58003 gives null.
     */
    val notificationEvent: NotificationEvent?
        get() = NotificationEvent.getByCode(event)

    /**
     * The JvmName keeps this function from clashing on the JVM with the getter generated for the
     * productType property.
     */
    @JvmName("getProductTypeValue")
    fun getProductType(): ProductType {
        // The match ignores case, so "FREESTYLE" and "freestyle" both give FREESTYLE. A null
        // productType or any other string falls back to PERSONAL_LOAN.
        return if (this.productType.equals("Freestyle", true)) ProductType.FREESTYLE else ProductType.PERSONAL_LOAN
    }

    /**
     * Each nullable number first reads a flag, where 0 means null and anything else means the next
     * int is the value. Booleans come back as value != 0.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    )

    /**
     * Fields are written in constructor-argument order. Reordering or adding a field here without
     * the same change in the Parcel constructor shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (messageId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(messageId)
        }
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(applicationId)
        if (status == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        if (event == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(event)
        }
        parcel.writeString(content)
        if (callToActionId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(callToActionId)
        }
        parcel.writeString(bannerImgUrl)
        parcel.writeString(imgIconUrl)
        parcel.writeString(dateCreated)
        if (includeContactUs == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // After the presence flag of 1, false is stored as 0, so it reads back as false rather
            // than null.
            parcel.writeInt(if (includeContactUs) 1 else 0)
        }
        parcel.writeString(productType)
        if (isPinned == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPinned) 1 else 0)
        }
        parcel.writeString(transferToken)

    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static field named CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            return NotificationData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
