/*
 * Models refinance data that Gson fills from JSON by the keys in each SerializedName, grouped into
 * five optional sections, and lets the whole tree travel through an Android Parcel with
 * hand-written writeToParcel and CREATOR pairs. Every nullable Int, Boolean or nested section is
 * written as a presence int (1 or 0) followed by its value only when present, while Strings go
 * through writeString, which records null itself. A parent writes its flag and then calls the
 * child's writeToParcel inline, and on reading calls the child's CREATOR.createFromParcel
 * directly, so the stream holds no class names. Each createFromParcel must consume values in
 * exactly the order its writeToParcel produced them, so adding, removing or reordering a field
 * means editing both methods together.
 */
package au.com.dravalix.dravalix.core.model.refinance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Root of the tree. Every section defaults to null, so a JSON object missing a key, or an instance
 * built with no arguments, simply has that section absent.
 */
data class RefinanceDetails(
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
): Parcelable {
    /**
     * Pairs an application id with a nullable yes/no flag about changing bank account.
     */
    data class BankRefreshDetails(
        @SerializedName("ApplicationId")
        val applicationId: Int? = null,
        @SerializedName("ChangeBankAccount")
        val changeBankAccount: Boolean? = null
    ): Parcelable {
        /**
         * Layout is flag, value for applicationId, then flag, value for changeBankAccount; for
         * example applicationId 42 with changeBankAccount false writes 1, 42, 1, 0, and both null
         * writes 0, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The elvis branch runs only when the let block yields null; every let block here ends
            // in a Unit-returning Parcel call, so exactly one branch writes for each field.
            applicationId?.let {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            } ?: run { parcel.writeInt(0) }
            changeBankAccount?.let {
                parcel.writeInt(1)
                // The Boolean is stored as an int because the stream uses only ints and strings;
                // createFromParcel turns any nonzero value back into true.
                parcel.writeInt(if(it) 1 else 0)
            } ?: run { parcel.writeInt(0) }
        }

        /**
         * Returns 0 because no file descriptors are written, as with every describeContents in
         * this tree.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A companion object named CREATOR is held in a static field of that name, which is where
         * Android looks up the creator when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<BankRefreshDetails> {
            override fun createFromParcel(parcel: Parcel): BankRefreshDetails {
                // Kotlin evaluates arguments left to right, so each flag is read just before its
                // value, and the positions must match the constructor's parameter order.
                return BankRefreshDetails(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            /**
             * Gives an array of the requested size filled with nulls, as Parcelable.Creator
             * expects.
             */
            override fun newArray(size: Int): Array<BankRefreshDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Employment section; besides employer and pay fields it carries a nested ErrorResult and two
     * message strings in the same object.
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
        val employmentStatusId: Int? = null,
        @SerializedName("ErrorResult")
        val errorResult: ErrorResult? = null,
        @SerializedName("NextPayDate")
        val nextPayDate: String? = null,
        @SerializedName("Position")
        val position: String? = null,
        @SerializedName("Salary")
        val salary: Int? = null,
        @SerializedName("SuccessMessage")
        val successMessage: String? = null,
        @SerializedName("SuccessTitleMessage")
        val successTitleMessage: String? = null
    ): Parcelable {
        /**
         * Write order is flagged applicationId, two strings, three flagged ids, flagged
         * ErrorResult, two strings, flagged salary, two strings; createFromParcel mirrors this
         * sequence position by position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            applicationId?.let {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            } ?: run { parcel.writeInt(0) }
            // No presence flag is needed for strings because writeString marks null itself and
            // readString returns null for it.
            parcel.writeString(employerName)
            parcel.writeString(employerPhoneNo)
            employmentLengthId?.let {
                parcel.writeInt(1)
                parcel.writeInt(employmentLengthId)
            } ?: run { parcel.writeInt(0) }
            employmentSectorId?.let {
                parcel.writeInt(1)
                parcel.writeInt(employmentSectorId)
            } ?: run { parcel.writeInt(0) }
            employmentStatusId?.let {
                parcel.writeInt(1)
                parcel.writeInt(employmentStatusId)
            } ?: run { parcel.writeInt(0) }
            // The error object is written inline after its flag rather than with writeParcelable,
            // so the reader must know to call ErrorResult.createFromParcel at this exact position.
            errorResult?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel,flags)
            } ?: run { parcel.writeInt(0) }
            parcel.writeString(nextPayDate)
            parcel.writeString(position)
            salary?.let {
                parcel.writeInt(1)
                parcel.writeInt(salary)
            } ?: run { parcel.writeInt(0) }
            parcel.writeString(successMessage)
            parcel.writeString(successTitleMessage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<EmploymentDetails> {
            // A presence flag precedes each nullable int: 0 means null
            private fun readIntIfExist(parcel: Parcel): Int?{
                return if (parcel.readInt() == 0) null else parcel.readInt()
            }

            override fun createFromParcel(parcel: Parcel): EmploymentDetails {
                // Twelve arguments in constructor order; a misplaced readString or readIntIfExist
                // would shift every later value and mis-assign or misread them.
                return EmploymentDetails(
                     readIntIfExist(parcel),
                     parcel.readString(),
                     parcel.readString(),
                    readIntIfExist(parcel),
                    readIntIfExist(parcel),
                    readIntIfExist(parcel),
                    if (parcel.readInt() == 0) null else ErrorResult.createFromParcel(parcel),
                     parcel.readString(),
                     parcel.readString(),
                    readIntIfExist(parcel),
                     parcel.readString(),
                     parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<EmploymentDetails?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Describes a failure with a nullable numeric type and three message strings.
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
        ): Parcelable {
            /**
             * Layout is flag, value for errorType, then the three strings in declaration order.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                errorType?.let {
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                } ?: run { parcel.writeInt(0) }
                parcel.writeString(systemErrorMessage)
                parcel.writeString(title)
                parcel.writeString(userErrorMessage)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ErrorResult> {
                override fun createFromParcel(parcel: Parcel): ErrorResult {
                    // Uses the private readIntIfExist of the enclosing EmploymentDetails
                    // companion, which is visible from this nested class, so the presence
                    // convention stays the same.
                    return ErrorResult(readIntIfExist(parcel), parcel.readString(), parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<ErrorResult?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Expense section made entirely of nullable ints, so its parcel form is a run of flag or
     * flag-value pairs.
     */
    data class ExpenseDetails(
        @SerializedName("ApplicationId")
        val applicationId: Int? = null,
        @SerializedName("DebtObligation")
        val debtObligation: Int? = null,
        @SerializedName("Dependants")
        val dependants: Int? = null,
        @SerializedName("HouseHoldExpensePercentage")
        val houseHoldExpensePercentage: Int? = null,
        @SerializedName("LivingExpenses")
        val livingExpenses: Int? = null,
        @SerializedName("LoanCommitments")
        val loanCommitments: Int? = null,
        @SerializedName("Rent")
        val rent: Int? = null,
        @SerializedName("Transport")
        val transport: Int? = null
    ): Parcelable {
        /**
         * Eight flagged ints in declaration order; for example only rent set to 500 writes 0, 0,
         * 0, 0, 0, 0, 1, 500, 0, nine ints in all.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            applicationId?.let {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            } ?: run { parcel.writeInt(0) }
            debtObligation?.let {
                parcel.writeInt(1)
                parcel.writeInt(debtObligation)
            } ?: run { parcel.writeInt(0) }
            dependants?.let {
                parcel.writeInt(1)
                parcel.writeInt(dependants)
            } ?: run { parcel.writeInt(0) }
            houseHoldExpensePercentage?.let {
                parcel.writeInt(1)
                parcel.writeInt(houseHoldExpensePercentage)
            } ?: run { parcel.writeInt(0) }
            livingExpenses?.let {
                parcel.writeInt(1)
                parcel.writeInt(livingExpenses)
            } ?: run { parcel.writeInt(0) }
            loanCommitments?.let {
                parcel.writeInt(1)
                parcel.writeInt(loanCommitments)
            } ?: run { parcel.writeInt(0) }
            rent?.let {
                parcel.writeInt(1)
                parcel.writeInt(rent)
            } ?: run { parcel.writeInt(0) }
            transport?.let {
                parcel.writeInt(1)
                parcel.writeInt(transport)
            } ?: run { parcel.writeInt(0) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ExpenseDetails> {
            override fun createFromParcel(parcel: Parcel): ExpenseDetails {
                // Local helper that captures parcel; each call consumes one int when the flag is 0
                // and two when it is 1.
                fun readIntIfExist(): Int?{
                    return if (parcel.readInt() == 0) null else parcel.readInt()
                }
                // Eight reads, one per constructor parameter in declaration order, matching the
                // eight write blocks above.
                return ExpenseDetails(
                    readIntIfExist(),
                    readIntIfExist(),
                    readIntIfExist(),
                    readIntIfExist(),
                    readIntIfExist(),
                    readIntIfExist(),
                    readIntIfExist(),
                    readIntIfExist()
                )
            }

            override fun newArray(size: Int): Array<ExpenseDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Income section: three flagged ints, a date string and a flagged salary amount.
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
    ): Parcelable {
        /**
         * The nextPayDate string sits between the third and fourth flagged ints, and the reader
         * must take it at that same position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            applicationId?.let {
                parcel.writeInt(1)
                parcel.writeInt(applicationId)
            } ?: run { parcel.writeInt(0) }
            employmentPayFrequencyId?.let {
                parcel.writeInt(1)
                parcel.writeInt(employmentPayFrequencyId)
            } ?: run { parcel.writeInt(0) }
            governmentBenefits?.let {
                parcel.writeInt(1)
                parcel.writeInt(governmentBenefits)
            } ?: run { parcel.writeInt(0) }
            parcel.writeString(nextPayDate)
            salaryAmount?.let {
                parcel.writeInt(1)
                parcel.writeInt(salaryAmount)
            } ?: run { parcel.writeInt(0) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<IncomeDetails> {
            override fun createFromParcel(parcel: Parcel): IncomeDetails {
                fun readIntIfExist(): Int?{
                    return  if(parcel.readInt() == 0) null else parcel.readInt()
                }
                // The readString is the fourth argument so it lines up with nextPayDate written
                // before salaryAmount.
                return IncomeDetails(readIntIfExist(), readIntIfExist(), readIntIfExist(), parcel.readString(), readIntIfExist())
            }

            override fun newArray(size: Int): Array<IncomeDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Repeat-application section holding a nested AppsFlyerData, three flagged ints, a list of id
     * strings and a flagged type.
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
        val referenceApplicationIds: List<String>? = emptyList(),
        @SerializedName("Type")
        val type: Int? = null
    ): Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Nested data gets a presence flag followed by its own inline layout, read back
            // through AppsFlyerData.createFromParcel.
            appsFlyerData?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run { parcel.writeInt(0) }
            customerId?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: run { parcel.writeInt(0) }
            leadSourceId?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: run { parcel.writeInt(0) }
            monthlyDuration?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: run { parcel.writeInt(0) }
            // The list is written without a separate flag; Parcel stores a null list as a length
            // of -1 so createStringArrayList returns null again, and an empty list comes back as
            // an empty ArrayList.
            parcel.writeStringList(referenceApplicationIds)
            type?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: run { parcel.writeInt(0) }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Attribution block of two nullable int ids and five strings.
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
        ): Parcelable {
            /**
             * Layout is flagged applicationId, two strings, flagged customerId, then three
             * strings.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                applicationId?.let {
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                } ?: run { parcel.writeInt(0) }
                parcel.writeString(appsFlyerId)
                parcel.writeString(campaignId)
                customerId?.let {
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                } ?: run { parcel.writeInt(0) }
                parcel.writeString(deviceInfo)
                parcel.writeString(mediaSource)
                parcel.writeString(sourceMethod)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<AppsFlyerData> {
                override fun createFromParcel(parcel: Parcel): AppsFlyerData {
                    // Same flag-then-value helper, declared locally so it reads from this parcel.
                    fun readIntIfExist(): Int?{
                        return if(parcel.readInt() == 0) null else parcel.readInt()
                    }

                    // Seven reads in declaration order, with the two int reads at positions one
                    // and four to match the writer.
                    return AppsFlyerData(
                        readIntIfExist(),
                        parcel.readString(),
                        parcel.readString(),
                        readIntIfExist(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<AppsFlyerData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Declared after AppsFlyerData but unrelated in order; only the read sequence inside
         * createFromParcel matters.
         */
        companion object CREATOR : Parcelable.Creator<RepeatAppDetails> {
            override fun createFromParcel(parcel: Parcel): RepeatAppDetails {
                fun readIntIfExist(): Int?{
                    return if(parcel.readInt() == 0) null else parcel.readInt()
                }

                return RepeatAppDetails(
                    if (parcel.readInt() == 0) null else AppsFlyerData.createFromParcel(parcel),
                    readIntIfExist(),
                    readIntIfExist(),
                    readIntIfExist(),
                    parcel.createStringArrayList(),
                    readIntIfExist()
                )
            }

            override fun newArray(size: Int): Array<RepeatAppDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes the five sections in declaration order, each as flag 0 or flag 1 followed by that
     * section's own layout; for example only expenseDetails present writes 0, 0, 1, then the
     * expense ints, then 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        bankRefreshDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        employmentDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        expenseDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
           parcel.writeInt(0)
        }
        incomeDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        repeatAppDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefinanceDetails> {
        override fun createFromParcel(parcel: Parcel): RefinanceDetails {
            // Reads the five section flags in the order writeToParcel wrote them; each nested
            // creator consumes its whole section before the next flag is read.
            return RefinanceDetails(
                if (parcel.readInt() == 0) null else BankRefreshDetails.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else EmploymentDetails.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ExpenseDetails.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else IncomeDetails.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RepeatAppDetails.createFromParcel(parcel)
            )
        }

        /**
         * Gives a null-filled array of the requested size, as with the nested creators.
         */
        override fun newArray(size: Int): Array<RefinanceDetails?> {
            return arrayOfNulls(size)
        }
    }
}
