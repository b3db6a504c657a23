/*
 * Institution holds one institution's description as parsed from JSON, with each property tied to
 * a JSON key through its SerializedName, and carries it between Android components as a
 * Parcelable. writeToParcel writes slug and name, then a credential count and each Credential in
 * turn, then the remaining strings. CREATOR reads them back in that exact sequence. bankLogo is
 * not stored; it is looked up from TopInstitution by slug on each access.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Yes/no-style values such as available or requiresMfa stay nullable strings as received, so
 * callers interpret their text themselves; every parameter has a default, so any key may be
 * absent.
 */
data class Institution(
    @Expose
    @SerializedName("slug")
    val slug: String? = null,
    @Expose
    @SerializedName("name")
    val name: String? = null,
    @Expose
    @SerializedName("credentials")
    val credentials: List<Credential> = listOf(),
    @Expose
    @SerializedName("status")
    val status: String? = null,
    @Expose
    @SerializedName("available")
    val available: String? = null,
    @Expose
    @SerializedName("searchable")
    val searchable: String? = null,
    @Expose
    @SerializedName("display")
    val display: String? = null,
    @Expose
    @SerializedName("searchval")
    val searchVal: String? = null,
    @Expose
    @SerializedName("region")
    val region: String? = null,
    @Expose
    @SerializedName("export_with_password")
    val exportWithPassword: String? = null,
    @Expose
    @SerializedName("estatements_supported")
    val estatementsSupported: String? = null,
    @Expose
    @SerializedName("transaction_listings_supported")
    val transactionListingsSupported: String? = null,
    @Expose
    @SerializedName("card_validation_supported")
    val cardValidationSupported: String? = null,
    @Expose
    @SerializedName("requires_preload")
    val requiresPreload: String? = null,
    @Expose
    @SerializedName("requires_mfa")
    val requiresMfa: String? = null,
    @Expose
    @SerializedName("is_business_bank")
    val isBusinessBank: String? = null,
    @Expose
    @SerializedName("do_not_proxy")
    val doNotProxy: String? = null,
    @Expose
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @Expose
    @SerializedName("max_days")
    val maxDays: String? = null,
    @Expose
    @SerializedName("get_address_supported")
    val getAddressSupported: String? = null
) : Parcelable {

    // This getter has no backing field, so the value is never parcelled and is not part of
    // data-class equality; it is null whenever getBySlug returns null.
    val bankLogo: Int?
        get() = TopInstitution.getBySlug(slug)?.bankLogo

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Institution> = object : Parcelable.Creator<Institution> {
            // Reads fields in the same order writeToParcel writes them
            override fun createFromParcel(source: Parcel): Institution {
                val slug = source.readString()
                val name = source.readString()
                // The count written by writeToParcel tells how many Credential records follow;
                // with 2, two Credential payloads are consumed before status is read.
                val credentialCount = source.readInt()
                val credentials = ArrayList<Credential>(credentialCount)
                var i = 0
                while (i != credentialCount) {
                    // Credential.CREATOR is called directly rather than readParcelable, so no
                    // class name is in the stream and this must stay paired with
                    // credential.writeToParcel.
                    credentials.add(Credential.CREATOR.createFromParcel(source))
                    i++
                }
                val status = source.readString()
                val available = source.readString()
                val searchable = source.readString()
                val display = source.readString()
                val searchVal = source.readString()
                val region = source.readString()
                val exportWithPassword = source.readString()
                val estatementsSupported = source.readString()
                val transactionListingsSupported = source.readString()
                val cardValidationSupported = source.readString()
                val requiresPreload = source.readString()
                val requiresMfa = source.readString()
                val isBusinessBank = source.readString()
                val doNotProxy = source.readString()
                val updatedAt = source.readString()
                val maxDays = source.readString()
                val getAddressSupported = source.readString()
                // The arguments are positional and all but credentials are String?, so swapping
                // two compiles silently and misassigns fields.
                return Institution(
                    slug, name, credentials, status, available, searchable, display, searchVal, region,
                    exportWithPassword, estatementsSupported, transactionListingsSupported, cardValidationSupported,
                    requiresPreload, requiresMfa, isBusinessBank, doNotProxy, updatedAt, maxDays, getAddressSupported
                )
            }

            // Parcel uses this to allocate arrays when reading Institution arrays.
            override fun newArray(size: Int): Array<Institution?> = arrayOfNulls(size)
        }
    }

    // Returning 0 declares that the parcelled data holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // A new field needs a write here and a read at the same position in createFromParcel, or every
    // later field shifts.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(slug)
        writeString(name)
        // The size is written first so the reader knows how many credentials follow; an empty list
        // writes 0 and no records.
        writeInt(credentials.size)
        for (credential in credentials) {
            credential.writeToParcel(this, flags)
        }
        writeString(status)
        writeString(available)
        writeString(searchable)
        writeString(display)
        writeString(searchVal)
        writeString(region)
        writeString(exportWithPassword)
        writeString(estatementsSupported)
        writeString(transactionListingsSupported)
        writeString(cardValidationSupported)
        writeString(requiresPreload)
        writeString(requiresMfa)
        writeString(isBusinessBank)
        writeString(doNotProxy)
        writeString(updatedAt)
        writeString(maxDays)
        writeString(getAddressSupported)
    }
}
