/*
 * Holds one loan application's state while it moves between screens, and writes it to and reads it
 * from an Android Parcel by hand. Three getInstance overloads build it: an empty form, one filled
 * from a LoanApplication, or one filled from a ChangeLimitApplication. Both filled overloads copy
 * nested personal, employment, financial and expense data into request body objects.
 * updateFromResponse later refreshes the id, stage and status from a server reply. writeToParcel
 * and CREATOR must handle the fields in the same order, and each nullable non-string field is
 * preceded by an int presence flag.
 */
package au.com.dravalix.dravalix.core.model.apply

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.applyexpress.BankDetails
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.ExpenseDetailsBody
import au.com.dravalix.dravalix.core.model.request.IncomeDetailsBody
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.ChangeLimitApplication
import kotlinx.parcelize.parcelableCreator

/**
 * Only productType and loanApplicationType are fixed at construction; every other property is
 * mutable, starts null and is filled by the factories, by updateFromResponse or by callers.
 */
data class LoanApplicationForm(val productType: ProductType,
                               val loanApplicationType: LoanApplicationType,
                               var loanStage: LoanStage? = null,
                               var loanStatus: LoanStatus? = null,
                               var applicationId: String? = null,
                               var personalDetailsPostBody: PersonalDetailsPostBody? = null,
                               var employmentDetailsPostBody: EmploymentDetailsPostBody? = null,
                               var incomeDetails: IncomeDetailsBody? = null,
                               var expenseDetailsBody: ExpenseDetailsBody? = null,
                               var bankDetails: BankDetails? = null,
                               var creditLimit: Double? = null,
                               var bankName: String? = null,
                               var accountName: String? = null,
                               var accountNumberHashed: String? = null,
                               var accountNumberEncrypted: String? = null,
                               var accountTypeId: Int? = null,
                               var sortCode: String? = null,
                               var bankIsActive: Boolean? = null,
                               var applicationTypeId: String? = null) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoanApplicationForm> = object : Parcelable.Creator<LoanApplicationForm> {
            override fun createFromParcel(source: Parcel): LoanApplicationForm {
                // Kotlin evaluates arguments left to right, so these reads follow the order
                // writeToParcel writes in. Each flagged value reads its int first and reads the
                // value only when the flag is non-zero. Enums are rebuilt with valueOf from their
                // written names. For example, bankIsActive = false was written as 1 then 0, so it
                // is read back as flag 1, then 0 != 0, giving false.
                return LoanApplicationForm(ProductType.valueOf(source.readString()!!),
                        LoanApplicationType.valueOf(source.readString()!!),
                        if(source.readInt() == 0) null else LoanStage.valueOf(source.readString()!!),
                        if(source.readInt() == 0) null else LoanStatus.valueOf(source.readString()!!),
                        source.readString(),
                        if(source.readInt() == 0) null else PersonalDetailsPostBody.CREATOR.createFromParcel(source),
                        if(source.readInt() == 0) null else EmploymentDetailsPostBody.CREATOR.createFromParcel(source),
                        if(source.readInt() == 0) null else parcelableCreator<IncomeDetailsBody>().createFromParcel(source),
                        if(source.readInt() == 0) null else ExpenseDetailsBody.CREATOR.createFromParcel(source),
                        if(source.readInt() == 0) null else BankDetails.CREATOR.createFromParcel(source),
                        if(source.readInt() == 0) null else source.readDouble(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if(source.readInt() == 0) null else source.readInt(),
                        source.readString(),
                        if(source.readInt() == 0) null else (source.readInt() != 0),
                        source.readString())
            }

            // Part of the Parcelable.Creator contract; it returns a typed array of the requested
            // size with every slot null.
            override fun newArray(size: Int): Array<LoanApplicationForm?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a form with just the two required values; all optional properties stay null.
         */
        fun getInstance(productType: ProductType, loanApplicationType: LoanApplicationType):
                LoanApplicationForm {
            return LoanApplicationForm(productType, loanApplicationType)
        }

        /**
         * The product type is chosen in this order: the explicit argument, then
         * loanApplication.productType_2, then PERSONAL_LOAN. So a call without productType on an
         * application whose productType_2 is null gives PERSONAL_LOAN. A missing application type
         * defaults to NEW, and stage and status are passed through even when null.
         */
        fun getInstance(loanApplication: LoanApplication, productType: ProductType? = null): LoanApplicationForm {
            val result = LoanApplicationForm(
                productType ?: loanApplication.productType_2 ?: ProductType.PERSONAL_LOAN,
                loanApplication.loanApplicationType ?: LoanApplicationType.NEW,
                loanApplication.loanStage,
                loanApplication.loanStatus
            )

            // Inside run, unqualified names such as applicationId and bankDetails resolve to
            // loanApplication's members, while result is the local form being filled.
            loanApplication.run {

                result.applicationId = applicationId

                //bank details
                result.bankDetails = bankDetails

                //personal details
                with(personalDetails) {
                    // personalDetails may be null, so every field is read with a safe call. The
                    // body is still always created: with no personal details it has null fields
                    // and an empty loanReasonIdList. reasonDetailed comes from the application
                    // itself, not from personalDetails.
                    result.personalDetailsPostBody =
                            PersonalDetailsPostBody(
                                    reasonDetailed = loanApplication.reasonDetailed,
                                    birthDate = DateTimeFormatter.getDisplayDate(this?.dateOfBirth),
                                    maritalStatusId = this?.maritalStatusId,
                                    dependentsTypeId = this?.dependentsTypeId,
                                    residentialStatusId = this?.residentialStatusId,
                                    citizenshipId = this?.citizenshipId,
                                    addressLine1 = this?.address?.addressLine1,
                                    addressLine2 = this?.address?.addressLine2,
                                    addressLine3 = this?.address?.addressLine3,
                                    city = this?.address?.city,
                                    postalCode = this?.address?.postalCode,
                                    loanReasonIdList = this?.loanReasonIdList ?: ArrayList<Int>(),
                                    requestedAmount = this?.requestedAmount
                                    )
                }

                with(employmentDetails) {
                    // The application id comes from loanApplication, and the other five arguments
                    // come positionally from employmentDetails. As with personal details, a body
                    // is built even when employmentDetails is null.
                    result.employmentDetailsPostBody =
                            EmploymentDetailsPostBody(loanApplication.applicationId, this?.employerName,
                                    this?.statusId, this?.sectorId,
                                    this?.lengthId, this?.employerPhoneNo)
                }

                //income details
                with(financialDetails) {
                    // nextPaymentDate goes through the same display-date formatting as the birth
                    // date before it is stored in the income body.
                    result.incomeDetails =
                            IncomeDetailsBody(loanApplication.applicationId,
                                    DateTimeFormatter.getDisplayDate(this?.nextPaymentDate),
                                    this?.salaryAmount,
                                    this?.govBenefits,
                                    this?.payFrequencyId)
                }

                //expense
                with(expenseDetails) {
                    // The source field debtObligation is stored as debt.
                    // houseHoldExpensePercentage is not passed here, whereas the change-limit
                    // overload does pass it.
                    result.expenseDetailsBody =
                            ExpenseDetailsBody(loanApplication.applicationId,
                                    livingExpenses = this?.livingExpenses,
                                    dependants = this?.dependants,
                                    rent = this?.rent,
                                    debt = this?.debtObligation,
                                    utilities = this?.utilities,
                                    transport = this?.transport,
                                    loanCommitments = this?.loanCommitments)
                }

                // Because this inside run is loanApplication, the right-hand side is the
                // application's own applicationTypeId; isOneDebt later tests this value.
                result.applicationTypeId = this.applicationTypeId
            }

            return result
        }

        /**
         * Change-limit forms always use ProductType.FREESTYLE. The loanType text goes through
         * getByText, and any text it does not match, or a null result, falls back to NEW.
         */
        fun getInstance(changeLimitApplication: ChangeLimitApplication): LoanApplicationForm {
            val loanApplicationType =
                LoanApplicationType.getByText(changeLimitApplication.loanType)
                    ?: LoanApplicationType.NEW

            return LoanApplicationForm(
                ProductType.FREESTYLE,
                loanApplicationType,
                changeLimitApplication.loanStage,
                changeLimitApplication.loanStatus
            ).apply {
                // This must come first. Inside apply, the unqualified applicationId used by the
                // employment, income and expense bodies below refers to this form's property, so
                // moving this line later would give those bodies a null id.
                this.applicationId = changeLimitApplication.applicationId

                this.personalDetailsPostBody = PersonalDetailsPostBody(
                    reasonDetailed = changeLimitApplication.reasonDetailed,
                    birthDate = DateTimeFormatter.getDisplayDate(changeLimitApplication.personalDetails?.dateOfBirth),
                    maritalStatusId = changeLimitApplication.personalDetails?.maritalStatusId,
                    dependentsTypeId = changeLimitApplication.personalDetails?.dependentsTypeId,
                    residentialStatusId = changeLimitApplication.personalDetails?.residentialStatusId,
                    citizenshipId = changeLimitApplication.personalDetails?.citizenshipId,
                    addressLine1 = changeLimitApplication.personalDetails?.address?.addressLine1,
                    addressLine2 = changeLimitApplication.personalDetails?.address?.addressLine2,
                    addressLine3 = changeLimitApplication.personalDetails?.address?.addressLine3,
                    city = changeLimitApplication.personalDetails?.address?.city,
                    postalCode = changeLimitApplication.personalDetails?.address?.postalCode,
                    loanReasonIdList = changeLimitApplication.personalDetails?.loanReasonIdList ?: ArrayList<Int>(),
                    requestedAmount = changeLimitApplication.personalDetails?.requestedAmount
                )

                // Arguments are positional: the application id, then employer name, status,
                // sector, length and phone from employmentDetails, each null-safe.
                this.employmentDetailsPostBody = EmploymentDetailsPostBody(
                    applicationId,
                    changeLimitApplication.employmentDetails?.employerName,
                    changeLimitApplication.employmentDetails?.statusId,
                    changeLimitApplication.employmentDetails?.sectorId,
                    changeLimitApplication.employmentDetails?.lengthId,
                    changeLimitApplication.employmentDetails?.employerPhoneNo
                )

                // These are named arguments, so their order does not matter here, unlike the
                // positional employment constructor above.
                this.incomeDetails = IncomeDetailsBody(
                    applicationId = applicationId,
                    nextPaymentDate = DateTimeFormatter.getDisplayDate(changeLimitApplication.financialDetails?.nextPaymentDate),
                    salaryAmount = changeLimitApplication.financialDetails?.salaryAmount,
                    govBenefits = changeLimitApplication.financialDetails?.govBenefits,
                    payFrequencyId = changeLimitApplication.financialDetails?.payFrequencyId
                )

                // This overload also carries houseHoldExpensePercentage; as in the other overload,
                // debtObligation maps to debt.
                this.expenseDetailsBody = ExpenseDetailsBody(
                    applicationId,
                    transport = changeLimitApplication.expenseDetails?.transport,
                    utilities =  changeLimitApplication.expenseDetails?.utilities,
                    debt = changeLimitApplication.expenseDetails?.debtObligation,
                    rent = changeLimitApplication.expenseDetails?.rent,
                    dependants =  changeLimitApplication.expenseDetails?.dependants,
                    livingExpenses = changeLimitApplication.expenseDetails?.livingExpenses,
                    loanCommitments = changeLimitApplication.expenseDetails?.loanCommitments,
                    houseHoldExpensePercentage = changeLimitApplication.expenseDetails?.houseHoldExpensePercentage
                )

                // The ChangeLimitApplication's bankDetails object is assigned directly, not
                // rebuilt field by field.
                this.bankDetails = changeLimitApplication.bankDetails
            }
        }
    }

    /**
     * Overwrites the id and converts the numeric stage and status codes through getByCode. The
     * product type, the application type and all detail bodies are left as they were.
     */
    fun updateFromResponse(applicationResponse: ApplicationResponse) {
        this.applicationId = applicationResponse.applicationId
        this.loanStage = LoanStage.getByCode(applicationResponse.stageId)
        this.loanStatus = LoanStatus.getByCode(applicationResponse.statusId)
    }

    /**
     * A plain string comparison, so a null applicationTypeId gives false.
     */
    fun isOneDebt() = applicationTypeId == "87001"

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to the order or number of writes here must be made in createFromParcel too, or
     * every later field is read from the wrong offset. The flags are forwarded unchanged to the
     * nested bodies.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productType.name)
        dest.writeString(loanApplicationType.name)

        // let returns a non-null Unit once the writes succeed, so the ?: run branch runs only when
        // loanStage is null. Either 1 followed by the enum name, or just 0, is written.
        loanStage?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run { dest.writeInt(0) }

        loanStatus?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run{ dest.writeInt(0) }

        // Strings are written without a flag because writeString accepts null and readString gives
        // it back as null.
        dest.writeString(applicationId)

        // Each nested body writes itself straight into the same parcel after its flag, and its
        // CREATOR reads it back at the same position.
        personalDetailsPostBody?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run{dest.writeInt(0)}

        employmentDetailsPostBody?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run{dest.writeInt(0)}

        incomeDetails?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run{dest.writeInt(0)}

        expenseDetailsBody?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run{dest.writeInt(0)}

        bankDetails?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run{dest.writeInt(0)}

        // A Double cannot use writeString's null handling, so it carries its own flag, just like
        // the enums and bodies.
        creditLimit?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: run{dest.writeInt(0)}

        dest.writeString(bankName)
        dest.writeString(accountName)
        dest.writeString(accountNumberHashed)
        dest.writeString(accountNumberEncrypted)

        // accountTypeId is written as two ints when present (1, then the value) and as a single 0
        // when absent.
        accountTypeId?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run{dest.writeInt(0)}

        dest.writeString(sortCode)

        // A nullable Boolean becomes a presence flag plus 1 or 0, so true, false and null each
        // round-trip to a distinct value.
        bankIsActive?.let {
            dest.writeInt(1)
            dest.writeInt(if(it) 1 else 0)
        } ?: run{dest.writeInt(0)}

        // This must stay the final write, to match the last readString in createFromParcel.
        dest.writeString(applicationTypeId)
    }
}
