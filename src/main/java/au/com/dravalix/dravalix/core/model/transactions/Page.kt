/*
 * Carries the paging details of a result page, filled by Gson from the JSON keys named in each
 * annotation, and can be passed through an Android Parcel. writeToParcel writes every field in
 * declaration order, each preceded by a presence flag. CREATOR.createFromParcel reads that same
 * sequence back in the same order to rebuild the Page. Any change to the field list must be made
 * identically in both methods, or reads will fall out of step with writes.
 */
package au.com.dravalix.dravalix.core.model.transactions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a JSON reply that omits a key leaves that
 * property null.
 */
data class Page(
        @SerializedName("CurrentPage") @Expose
        val currentPage: Int? = null,
        @SerializedName("NextPage") @Expose
        val nextPage: Int? = null,
        @SerializedName("PageSize") @Expose
        val pageSize: Int? = null,
        @SerializedName("Pages") @Expose
        val pages: List<Int>? = null,
        @SerializedName("PreviousPage") @Expose
        val previousPage: Int? = null,
        @SerializedName("ShowFirst") @Expose
        val showFirst: Boolean? = null,
        @SerializedName("ShowLast") @Expose
        val showLast: Boolean? = null,
        @SerializedName("ShowNext") @Expose
        val showNext: Boolean? = null,
        @SerializedName("ShowPrevious") @Expose
        val showPrevious: Boolean? = null,
        @SerializedName("TotalItemsCount") @Expose
        val totalItemsCount: Int? = null,
        @SerializedName("TotalPages") @Expose
        val totalPages: Int? = null
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable field is written as a flag int, 0 for null and 1 for present, followed by
        // the value only when present. For example, currentPage = 4 writes 1 then 4, and null
        // writes just 0.
        if (currentPage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(currentPage)
        }
        if (nextPage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nextPage)
        }
        if (pageSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pageSize)
        }
        // The list is written as flag, size, then each element, so pages = [1, 2, 3] becomes 1, 3,
        // 1, 2, 3.
        if (pages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pages.size)
            pages.forEach {
                parcel.writeInt(it)
            }
        }
        if (previousPage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(previousPage)
        }
        // Booleans go out as ints, so showFirst = false writes 1 then 0, keeping null, false and
        // true distinct.
        if (showFirst == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showFirst) 1 else 0)
        }
        if (showLast == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showLast) 1 else 0)
        }
        if (showNext == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showNext) 1 else 0)
        }
        if (showPrevious == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showPrevious) 1 else 0)
        }
        if (totalItemsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalItemsCount)
        }
        if (totalPages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalPages)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = object : Parcelable.Creator<Page> {

            // Reads must follow the exact order used in writeToParcel, since each readInt consumes
            // the next value from the parcel's current position.
            override fun createFromParcel(parcel: Parcel): Page {
                // The first readInt is the presence flag; only when it is nonzero is a second int
                // read as the value.
                val currentPage: Int? = if (parcel.readInt() === 0) null else parcel.readInt()
                val nextPage: Int? = if (parcel.readInt() === 0) null else parcel.readInt()
                val pageSize: Int? = if (parcel.readInt() === 0) null else parcel.readInt()
                val pages: List<Int>? = if (parcel.readInt() === 0) {
                    null
                } else {
                    // The size read here sets how many elements follow; a size of 0 yields an
                    // empty list, not null.
                    val size: Int = parcel.readInt()
                    val ls = ArrayList<Int>(size)
                    for (i in 0 until size) {
                        ls.add(parcel.readInt())
                    }
                    ls
                }
                val previousPage: Int? = if (parcel.readInt() === 0) null else parcel.readInt()
                // Any nonzero stored int decodes as true, matching the 1 written for true.
                val showFirst: Boolean? = if (parcel.readInt() === 0) null else parcel.readInt() != 0
                val showLast: Boolean? = if (parcel.readInt() === 0) null else parcel.readInt() != 0
                val showNext: Boolean? = if (parcel.readInt() === 0) null else parcel.readInt() != 0
                val showPrevious: Boolean? = if (parcel.readInt() === 0) null else parcel.readInt() != 0
                val totalItemsCount: Int? = if (parcel.readInt() === 0) null else parcel.readInt()
                val totalPages: Int? = if (parcel.readInt() === 0) null else parcel.readInt()
                return Page(
                        currentPage,
                        nextPage,
                        pageSize,
                        pages,
                        previousPage,
                        showFirst,
                        showLast,
                        showNext,
                        showPrevious,
                        totalItemsCount,
                        totalPages
                )
            }

            // Supplies a null-filled array of the requested length for reading arrays of Page.
            override fun newArray(size: Int): Array<Page?> {
                return arrayOfNulls(size)
            }
        }
    }

}
