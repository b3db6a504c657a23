/*
 * Groups the lists of LookUp entries that Gson reads from a single JSON object. Each list comes
 * from its own named field, such as residential statuses, pay frequency types or title types.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor. Gson can
 * then build the object with a key missing from the JSON and leave that list empty.
 */
data class LookUpCollection(

        @SerializedName("ResidentialStatuses")
        @Expose
        val residentialStatuses: List<LookUp> = emptyList(),

        @SerializedName("MaritalStatusTypes")
        @Expose
        val maritalStatusTypes: List<LookUp> = emptyList(),

        @SerializedName("PayFrequencyTypes")
        @Expose
        val payFrequencyTypes: List<LookUp> = emptyList(),

        @SerializedName("DependentTypes")
        @Expose
        val dependentTypes: List<LookUp> = emptyList(),

        @SerializedName("EmploymentLengths")
        @Expose
        val employmentLengths: List<LookUp> = emptyList(),

        @SerializedName("TitleTypes")
        @Expose
        val titleTypes: List<LookUp> = emptyList(),

        @SerializedName("EmploymentStatuses")
        @Expose
        val employmentStatuses: List<LookUp> = emptyList(),

        @SerializedName("EmploymentSectors")
        @Expose
        val employmentSectors: List<LookUp> = emptyList(),

        @SerializedName("CitizenshipStatuses")
        @Expose
        val citizenshipStatuses: List<LookUp> = emptyList(),

        @SerializedName("ConsolidatedDebtTypes")
        @Expose
        val consolidatedDebtTypes: List<LookUp> = emptyList())
