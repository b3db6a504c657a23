/*
 * Models a refinance submission as five optional sections, each a nested data class whose JSON
 * keys are fixed by Gson @SerializedName annotations and which can also be flattened into an
 * Android Parcel. Writing goes top down: the outer writeToParcel emits a presence int per section
 * and then lets that section write its own fields inline into the same parcel, and
 * RepeatAppDetails does the same for its AppsFlyerData. Reading goes through each CREATOR, which
 * consumes ints and values in exactly the order they were written, so every write method and its
 * matching reader must change together. Nullable numbers and booleans carry a 0 or 1 flag ahead of
 * the value, while strings and the string list rely on Parcel's own null handling.
 */
package au.com.dravalix.dravalix.core.model.refinance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every section defaults to null, so a body can be built with only the sections a given submission
 * needs; a null section costs a single 0 int in the parcel and reads back as null.
 */
data class SubmitRefinanceBody(

    @SerializedName("BankRefreshDetails")
    val bankRefreshDetails: BankRefreshDetails? = null,

    @SerializedName("EmploymentDetails")
    val employmentDetails: EmploymentDetails? = null,

    @SerializedName("ExpenseDetails")
    val expenseDetails: ExpenseDetails? = null,

    @SerializedName("IncomeDetails")
    val incomeDetails: IncomeDetails? = null,

    @SerializedName("RepeatAppDetails")
    val repeatAppDetails: RepeatAppDetails? = null
) : Parcelable {

    /**
     * Holds an optional application id and an optional flag for whether the bank account changes.
     */
    data class BankRefreshDetails(

        @SerializedName("ApplicationId")
        val applicationId: Int? = null,

        @SerializedName("ChangeBankAccount")
        val changeBankAccount: Boolean? = null
    ) : Parcelable {
        /**
         * Kotlin evaluates these arguments left to right, so each flag int is read before its
         * value, matching writeToParcel. A Boolean travels as two ints, flag 1 then 1 or 0, so
         * false becomes 1, 0 and reads back false, while null is a lone 0 and reads back null.
         */
        private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null
        ) {
        }

        /**
         * For applicationId 7 and changeBankAccount true the parcel receives 1, 7, 1, 1; with both
         * fields null it receives just 0, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (applicationId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            }
            if (changeBankAccount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (changeBankAccount) 1 else 0)
            }
        }

        /**
         * 0 declares no special contents such as file descriptors in the flattened form.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Android framework can find it when unparceling; the outer CREATOR
         * also calls it directly to read this section inline.
         */
        companion object CREATOR : Parcelable.Creator<BankRefreshDetails> {
            override fun createFromParcel(parcel: Parcel): BankRefreshDetails {
                return BankRefreshDetails(parcel)
            }

            /**
             * Returns an array of nulls of the requested size, which the caller fills when
             * unparceling typed arrays.
             */
            override fun newArray(size: Int): Array<BankRefreshDetails?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * Employment section: ids for length, sector and status, plus employer name and phone kept as
     * free text.
     */
    data class EmploymentDetails(

        @SerializedName("ApplicationId")
        val applicationId: Int? = null,

        @SerializedName("EmployerName")
        val employerName: String? = null,

        @SerializedName("EmployerPhoneNo")
        val employerPhoneNo: String? = null,

        @SerializedName("EmploymentLengthId")
        val employmentLengthId: Int? = null,

        @SerializedName("EmploymentSectorId")
        val employmentSectorId: Int? = null,

        @SerializedName("EmploymentStatusId")
        val employmentStatusId: Int? = null
    ) : Parcelable {
        /**
         * Reads the applicationId flag pair, two plain strings, then three id flag pairs, in write
         * order. readString yields null where writeString was given null, so the strings need no
         * flag.
         */
        private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        ) {
        }

        /**
         * With applicationId 42, both strings null and all three ids null, the parcel holds 1, 42,
         * a null string, a null string, 0, 0, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (applicationId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            }
            // The two strings are written bare; adding a flag here without also reading one in the
            // constructor would shift every later read.
            parcel.writeString(employerName)
            parcel.writeString(employerPhoneNo)
            if (employmentLengthId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(employmentLengthId)
            }
            if (employmentSectorId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(employmentSectorId)
            }
            if (employmentStatusId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(employmentStatusId)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads the employment fields through the private parcel constructor, which consumes
         * exactly what writeToParcel produced.
         */
        companion object CREATOR : Parcelable.Creator<EmploymentDetails> {
            override fun createFromParcel(parcel: Parcel): EmploymentDetails {
                return EmploymentDetails(parcel)
            }

            override fun newArray(size: Int): Array<EmploymentDetails?> {
                return arrayOfNulls(size)
            }
        }


        /**
         * Error description nested inside EmploymentDetails, with a numeric type and three message
         * strings; no field in this file holds it, so it parcels on its own through its own
         * CREATOR.
         */
        data class ErrorResult(

            @SerializedName("ErrorType")
            val errorType: Int? = null,

            @SerializedName("SystemErrorMessage")
            val systemErrorMessage: String? = null,

            @SerializedName("Title")
            val title: String? = null,

            @SerializedName("UserErrorMessage")
            val userErrorMessage: String? = null
        ) : Parcelable {
            /**
             * Reads the errorType flag and value, then the three strings in write order.
             */
            private constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            ) {
            }

            /**
             * Only errorType gets a flag; for errorType 3 and no messages the parcel gets 1, 3 and
             * three null strings.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (errorType == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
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
                    return ErrorResult(parcel)
                }

                override fun newArray(size: Int): Array<ErrorResult?> {
                    return arrayOfNulls(size)
                }
            }


        }
    }

    /**
     * Expense section: every amount, including dependants and the household expense percentage, is
     * a Double, while applicationId stays an Int.
     */
    data class ExpenseDetails(

        @SerializedName("ApplicationId")
        val applicationId: Int? = null,

        @SerializedName("DebtObligation")
        val debtObligation: Double? = null,

        @SerializedName("Dependants")
        val dependants: Double? = null,

        @SerializedName("HouseHoldExpensePercentage")
        val houseHoldExpensePercentage: Double? = null,

        @SerializedName("LivingExpenses")
        val livingExpenses: Double? = null,

        @SerializedName("LoanCommitments")
        val loanCommitments: Double? = null,

        @SerializedName("Rent")
        val rent: Double? = null,

        @SerializedName("Transport")
        val transport: Double? = null
    ) : Parcelable {
        /**
         * The first pair reads an int and the other seven read doubles; swapping readInt and
         * readDouble at any position would misread everything after it, since an int and a double
         * occupy different widths in the parcel.
         */
        private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble()
        ) {
        }

        /**
         * Same flag-then-value pattern for all eight fields in declaration order; with only rent
         * set to 950.0 the parcel holds 0, 0, 0, 0, 0, 0, 1, 950.0, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (applicationId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            }
            if (debtObligation == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(debtObligation)
            }
            if (dependants == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(dependants)
            }
            if (houseHoldExpensePercentage == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(houseHoldExpensePercentage)
            }
            if (livingExpenses == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(livingExpenses)
            }
            if (loanCommitments == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(loanCommitments)
            }
            if (rent == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(rent)
            }
            if (transport == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(transport)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ExpenseDetails> {
            override fun createFromParcel(parcel: Parcel): ExpenseDetails {
                return ExpenseDetails(parcel)
            }

            override fun newArray(size: Int): Array<ExpenseDetails?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * Income section: pay frequency id, benefits and salary are Ints, and nextPayDate is kept as
     * an unparsed string.
     */
    data class IncomeDetails(

        @SerializedName("ApplicationId")
        val applicationId: Int? = null,

        @SerializedName("EmploymentPayFrequencyId")
        val employmentPayFrequencyId: Int? = null,

        @SerializedName("GovernmentBenefits")
        val governmentBenefits: Int? = null,

        @SerializedName("NextPayDate")
        val nextPayDate: String? = null,

        @SerializedName("SalaryAmount")
        val salaryAmount: Int? = null
    ) : Parcelable {
        /**
         * Three flag pairs, the nextPayDate string, then the salaryAmount pair, mirroring
         * writeToParcel.
         */
        private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (applicationId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            }
            if (employmentPayFrequencyId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(employmentPayFrequencyId)
            }
            if (governmentBenefits == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(governmentBenefits)
            }
            // nextPayDate sits between flagged ints, so it must keep this position on both the
            // write and read side.
            parcel.writeString(nextPayDate)
            if (salaryAmount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(salaryAmount)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<IncomeDetails> {
            override fun createFromParcel(parcel: Parcel): IncomeDetails {
                return IncomeDetails(parcel)
            }

            override fun newArray(size: Int): Array<IncomeDetails?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * Repeat-application section: an optional nested AppsFlyerData, customer and lead source ids,
     * a monthly duration, a type code and a list of reference application ids held as strings.
     */
    data class RepeatAppDetails(

        @SerializedName("AppsFlyerData")
        val appsFlyerData: AppsFlyerData? = null,

        @SerializedName("CustomerId")
        val customerId: Int? = null,

        @SerializedName("LeadSourceId")
        val leadSourceId: Int? = null,

        @SerializedName("MonthlyDuration")
        val monthlyDuration: Int? = null,

        @SerializedName("ReferenceApplicationIds")
        val referenceApplicationIds: List<String>? = null,

        @SerializedName("Type")
        val type: Int? = null
    ) : Parcelable {
        /**
         * A flag of 1 means an AppsFlyerData was written inline right after it, so its CREATOR
         * runs on the same parcel and moves past its fields before customerId is read.
         * createStringArrayList returns null when writeStringList was given null and otherwise a
         * new ArrayList, so an empty list comes back empty, not null.
         */
        private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else AppsFlyerData.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        ) {
        }

        /**
         * The flags argument is passed through unchanged to the nested AppsFlyerData write.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (appsFlyerData == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Written inline rather than through writeParcelable, so no class name goes into
                // the parcel and the reader must already know which type sits at this position.
                appsFlyerData.writeToParcel(parcel, flags)
            }
            if (customerId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(customerId)
            }
            if (leadSourceId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(leadSourceId)
            }
            if (monthlyDuration == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(monthlyDuration)
            }
            // writeStringList records a length, negative for null, followed by each string; the
            // reader relies on that length to find where the type flag starts.
            parcel.writeStringList(referenceApplicationIds)
            if (type == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(type)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RepeatAppDetails> {
            override fun createFromParcel(parcel: Parcel): RepeatAppDetails {
                return RepeatAppDetails(parcel)
            }

            override fun newArray(size: Int): Array<RepeatAppDetails?> {
                return arrayOfNulls(size)
            }
        }


        /**
         * Attribution data: application and customer ids as Ints plus five free-text strings.
         */
        data class AppsFlyerData(

            @SerializedName("ApplicationId")
            val applicationId: Int? = null,

            @SerializedName("AppsFlyerId")
            val appsFlyerId: String? = null,

            @SerializedName("CampaignId")
            val campaignId: String? = null,

            @SerializedName("CustomerId")
            val customerId: Int? = null,

            @SerializedName("DeviceInfo")
            val deviceInfo: String? = null,

            @SerializedName("MediaSource")
            val mediaSource: String? = null,

            @SerializedName("SourceMethod")
            val sourceMethod: String? = null
        ) : Parcelable {
            /**
             * Reads the applicationId pair, two strings, the customerId pair, then three strings,
             * in write order.
             */
            private constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            ) {
            }

            /**
             * For applicationId 5, customerId null and all strings set, the parcel holds 1, 5, two
             * strings, 0, then three strings.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (applicationId == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(applicationId)
                }
                parcel.writeString(appsFlyerId)
                parcel.writeString(campaignId)
                if (customerId == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(customerId)
                }
                parcel.writeString(deviceInfo)
                parcel.writeString(mediaSource)
                parcel.writeString(sourceMethod)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<AppsFlyerData> {
                override fun createFromParcel(parcel: Parcel): AppsFlyerData {
                    return AppsFlyerData(parcel)
                }

                override fun newArray(size: Int): Array<AppsFlyerData?> {
                    return arrayOfNulls(size)
                }
            }


        }
    }

    // Each nullable field is preceded by a presence flag: 0 for null, 1 when a value follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Sections are written in the fixed order bank refresh, employment, expense, income,
        // repeat app, which createFromParcel reads back in that same order.
        if (bankRefreshDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The section appends its fields directly after the flag with no recorded length, so
            // the reader can only reach the next flag by fully reading this section.
            bankRefreshDetails.writeToParcel(parcel, flags)
        }
        if (employmentDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            employmentDetails.writeToParcel(parcel, flags)
        }
        if (expenseDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            expenseDetails.writeToParcel(parcel, flags)
        }
        if (incomeDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            incomeDetails.writeToParcel(parcel, flags)
        }
        if (repeatAppDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            repeatAppDetails.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 like every nested section, since none of the flattened fields carries special
     * contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Unlike the nested sections, the outer class has no parcel constructor; this CREATOR builds
     * the body directly from the five section CREATORs.
     */
    companion object CREATOR : Parcelable.Creator<SubmitRefinanceBody> {
        override fun createFromParcel(parcel: Parcel): SubmitRefinanceBody {
            // Arguments evaluate left to right, so each flag is read and, when it is 1, its
            // section is fully consumed before the next flag; a body with only income set reads 0,
            // 0, 0, 1, the income fields, then 0.
            return SubmitRefinanceBody(
                if (parcel.readInt() == 0) null else BankRefreshDetails.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else EmploymentDetails.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ExpenseDetails.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else IncomeDetails.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RepeatAppDetails.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of nulls of the given size, as newArray is expected to do for the
         * framework.
         */
        override fun newArray(size: Int): Array<SubmitRefinanceBody?> {
            return arrayOfNulls(size)
        }
    }
}
