/*
 * Holds one credit limit change record as a plain data object that Gson fills from JSON and that
 * Android can pass between components as a Parcelable. Each field maps to one JSON key through
 * SerializedName. Keys the JSON leaves out keep Java defaults, so ints read 0 and Strings and
 * Objects read null. The protected Parcel constructor and writeToParcel must walk the fields in
 * the same order with matching read and write calls, because a Parcel stores values back to back
 * with no field names. The getters and setters only read and assign, with no checks or
 * conversions.
 */
package au.com.dravalix.dravalix.core.model.loc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Field types follow the JSON loosely. Keys the server sends as whole numbers are int. Keys typed
 * Object accept any JSON value, which Gson with default settings turns into a String, a Double, a
 * Boolean, a List or a Map, or leaves null.
 */
public class UpdateLimitApplication implements Parcelable {
    /**
     * Expose only takes effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation. SerializedName gives the exact, case-sensitive JSON
     * key, so a key spelled differently in the response leaves the field at its default.
     */
    @Expose
    @SerializedName("CreditLimitRequestInfoId")
    private int creditLimitRequestInfoId;

    @Expose
    @SerializedName("ApplicationId")
    private String applicationId;

    @Expose
    @SerializedName("CustomerId")
    private int customerId;

    @Expose
    @SerializedName("BrandId")
    private int brandId;

    @Expose
    @SerializedName("LeadSourceId")
    private int leadSourceId;

    /**
     * Both limits are int, so Gson accepts 1500 or 1500.0 but fails the whole parse on a value
     * with a real fraction such as 1500.5 rather than rounding it.
     */
    @Expose
    @SerializedName("FromCreditLimit")
    private int fromCreditLimit;

    @Expose
    @SerializedName("RequestedLimit")
    private int requestedLimit;

    @Expose
    @SerializedName("CreditType")
    private int creditType;

    @Expose
    @SerializedName("StatusRequestId")
    private int statusRequestId;

    /**
     * Because the type is Object, a JSON number arrives from Gson as a Double, so 3 becomes 3.0.
     * Callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("EngineResult")
    private Object engineResult;

    @Expose
    @SerializedName("OfferedAmount")
    private Object offeredAmount;

    @Expose
    @SerializedName("Duration")
    private Object duration;

    /**
     * A missing key leaves false, so the absence of this key cannot be told apart from an explicit
     * false.
     */
    @Expose
    @SerializedName("IsForApproval")
    private boolean isForApproval;

    @Expose
    @SerializedName("Reason")
    private Object reason;

    @Expose
    @SerializedName("ReasonDetailed")
    private Object reasonDetailed;

    @Expose
    @SerializedName("EmploymentStatusId")
    private int employmentStatusId;

    @Expose
    @SerializedName("EmployerSectorId")
    private Object employerSectorId;

    @Expose
    @SerializedName("EmployerName")
    private String employerName;

    @Expose
    @SerializedName("PhoneNo")
    private Object phoneNo;

    @Expose
    @SerializedName("Salary")
    private Object salary;

    @Expose
    @SerializedName("EmploymentLengthId")
    private int employmentLengthId;

    /**
     * Kept as a String, unlike the int and Object ids around it. Gson also accepts a JSON number
     * here and stores its literal text, so 2 becomes "2".
     */
    @Expose
    @SerializedName("CitizenshipStatusId")
    private String citizenshipStatusId;

    @Expose
    @SerializedName("PayFrequencyId")
    private Object payFrequencyId;

    @Expose
    @SerializedName("NextPayDate")
    private Object nextPayDate;

    @Expose
    @SerializedName("GovernmentBenefits")
    private Object governmentBenefits;

    @Expose
    @SerializedName("LivingExpenses")
    private Object livingExpenses;

    @Expose
    @SerializedName("Rent")
    private Object rent;

    @Expose
    @SerializedName("LoanCommitments")
    private Object loanCommitments;

    @Expose
    @SerializedName("CreditCardLimit")
    private Object creditCardLimit;

    /**
     * As a String field this also takes a JSON boolean, which Gson stores as the text "true" or
     * "false", so comparisons must be against strings.
     */
    @Expose
    @SerializedName("AcceptFinancialHardship")
    private String acceptFinancialHardship;

    @Expose
    @SerializedName("BankName")
    private Object bankName;

    @Expose
    @SerializedName("AccountName")
    private Object accountName;

    @Expose
    @SerializedName("SortCode")
    private Object sortCode;

    /**
     * Both account number fields keep whatever value the server sends, untyped, and nothing in
     * this class transforms or checks them.
     */
    @Expose
    @SerializedName("AccountNumberHashed")
    private Object accountNumberHashed;

    @Expose
    @SerializedName("AccountNumberEncrypted")
    private Object accountNumberEncrypted;

    @Expose
    @SerializedName("BankIsActive")
    private Object bankIsActive;

    @Expose
    @SerializedName("AccountTypeId")
    private Object accountTypeId;

    @Expose
    @SerializedName("CreatedByUserId")
    private int createdByUserId;

    /**
     * The created and modified dates are kept as the raw JSON text and are never parsed here. The
     * cancelled, declined and approved dates are Object and stay null when the JSON omits them or
     * sends null.
     */
    @Expose
    @SerializedName("DateCreated")
    private String dateCreated;

    @Expose
    @SerializedName("DateCancelled")
    private Object dateCancelled;

    @Expose
    @SerializedName("DateDeclined")
    private Object dateDeclined;

    @Expose
    @SerializedName("DateApproved")
    private Object dateApproved;

    @Expose
    @SerializedName("ModifiedByUserId")
    private int modifiedByUserId;

    @Expose
    @SerializedName("DateModified")
    private String dateModified;

    /**
     * Rebuilds an instance from a Parcel by reading values in exactly the order writeToParcel
     * wrote them. Reading one field out of turn shifts every later read; for example, swapping the
     * two readInt calls for customerId and brandId would silently exchange those values. Each
     * field is read with the call matching its write: readInt, readString, a single byte, or
     * readValue.
     */
    protected UpdateLimitApplication(Parcel in) {
        creditLimitRequestInfoId = in.readInt();
        applicationId = in.readString();
        customerId = in.readInt();
        brandId = in.readInt();
        leadSourceId = in.readInt();
        fromCreditLimit = in.readInt();
        requestedLimit = in.readInt();
        creditType = in.readInt();
        statusRequestId = in.readInt();
        // readValue first reads the type tag that writeValue stored, so it returns null, a String,
        // a Double and so on just as written. The loader passed is the boot loader of Object,
        // which can load platform types such as String, Double, List and Map.
        engineResult = in.readValue(Object.class.getClassLoader());
        offeredAmount = in.readValue(Object.class.getClassLoader());
        duration = in.readValue(Object.class.getClassLoader());
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        isForApproval = in.readByte() != 0;
        reason = in.readValue(Object.class.getClassLoader());
        reasonDetailed = in.readValue(Object.class.getClassLoader());
        employmentStatusId = in.readInt();
        employerSectorId = in.readValue(Object.class.getClassLoader());
        employerName = in.readString();
        phoneNo = in.readValue(Object.class.getClassLoader());
        salary = in.readValue(Object.class.getClassLoader());
        employmentLengthId = in.readInt();
        citizenshipStatusId = in.readString();
        payFrequencyId = in.readValue(Object.class.getClassLoader());
        nextPayDate = in.readValue(Object.class.getClassLoader());
        governmentBenefits = in.readValue(Object.class.getClassLoader());
        livingExpenses = in.readValue(Object.class.getClassLoader());
        rent = in.readValue(Object.class.getClassLoader());
        loanCommitments = in.readValue(Object.class.getClassLoader());
        creditCardLimit = in.readValue(Object.class.getClassLoader());
        acceptFinancialHardship = in.readString();
        bankName = in.readValue(Object.class.getClassLoader());
        accountName = in.readValue(Object.class.getClassLoader());
        sortCode = in.readValue(Object.class.getClassLoader());
        accountNumberHashed = in.readValue(Object.class.getClassLoader());
        accountNumberEncrypted = in.readValue(Object.class.getClassLoader());
        bankIsActive = in.readValue(Object.class.getClassLoader());
        accountTypeId = in.readValue(Object.class.getClassLoader());
        createdByUserId = in.readInt();
        dateCreated = in.readString();
        dateCancelled = in.readValue(Object.class.getClassLoader());
        dateDeclined = in.readValue(Object.class.getClassLoader());
        dateApproved = in.readValue(Object.class.getClassLoader());
        modifiedByUserId = in.readInt();
        // This is the last value read. Adding a field means appending its read here and its write
        // at the same position at the end of writeToParcel.
        dateModified = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns a typed
     * array whose slots are all null.
     */
    public static final Creator<UpdateLimitApplication> CREATOR = new Creator<UpdateLimitApplication>() {
        @Override
        public UpdateLimitApplication createFromParcel(Parcel in) {
            return new UpdateLimitApplication(in);
        }

        @Override
        public UpdateLimitApplication[] newArray(int size) {
            return new UpdateLimitApplication[size];
        }
    };

    public int getCreditLimitRequestInfoId() {
        return creditLimitRequestInfoId;
    }

    public void setCreditLimitRequestInfoId(int creditLimitRequestInfoId) {
        this.creditLimitRequestInfoId = creditLimitRequestInfoId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getLeadSourceId() {
        return leadSourceId;
    }

    public void setLeadSourceId(int leadSourceId) {
        this.leadSourceId = leadSourceId;
    }

    public int getFromCreditLimit() {
        return fromCreditLimit;
    }

    public void setFromCreditLimit(int fromCreditLimit) {
        this.fromCreditLimit = fromCreditLimit;
    }

    public int getRequestedLimit() {
        return requestedLimit;
    }

    public void setRequestedLimit(int requestedLimit) {
        this.requestedLimit = requestedLimit;
    }

    public int getCreditType() {
        return creditType;
    }

    public void setCreditType(int creditType) {
        this.creditType = creditType;
    }

    public int getStatusRequestId() {
        return statusRequestId;
    }

    public void setStatusRequestId(int statusRequestId) {
        this.statusRequestId = statusRequestId;
    }

    /**
     * The Object getters return the stored value as is. Its runtime type depends on how it
     * arrived: a JSON object, for example, comes from Gson as Gson's own Map type but from a
     * Parcel as a HashMap, so callers should test against the Map interface.
     */
    public Object getEngineResult() {
        return engineResult;
    }

    public void setEngineResult(Object engineResult) {
        this.engineResult = engineResult;
    }

    public Object getOfferedAmount() {
        return offeredAmount;
    }

    public void setOfferedAmount(Object offeredAmount) {
        this.offeredAmount = offeredAmount;
    }

    public Object getDuration() {
        return duration;
    }

    public void setDuration(Object duration) {
        this.duration = duration;
    }

    /**
     * Returns the field set by Gson, by the Parcel constructor or by setIsForApproval, with no
     * derivation.
     */
    public boolean isIsForApproval() {
        return isForApproval;
    }

    public void setIsForApproval(boolean isForApproval) {
        this.isForApproval = isForApproval;
    }

    public Object getReason() {
        return reason;
    }

    public void setReason(Object reason) {
        this.reason = reason;
    }

    public Object getReasonDetailed() {
        return reasonDetailed;
    }

    public void setReasonDetailed(Object reasonDetailed) {
        this.reasonDetailed = reasonDetailed;
    }

    public int getEmploymentStatusId() {
        return employmentStatusId;
    }

    public void setEmploymentStatusId(int employmentStatusId) {
        this.employmentStatusId = employmentStatusId;
    }

    public Object getEmployerSectorId() {
        return employerSectorId;
    }

    public void setEmployerSectorId(Object employerSectorId) {
        this.employerSectorId = employerSectorId;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public Object getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(Object phoneNo) {
        this.phoneNo = phoneNo;
    }

    public Object getSalary() {
        return salary;
    }

    public void setSalary(Object salary) {
        this.salary = salary;
    }

    public int getEmploymentLengthId() {
        return employmentLengthId;
    }

    public void setEmploymentLengthId(int employmentLengthId) {
        this.employmentLengthId = employmentLengthId;
    }

    public String getCitizenshipStatusId() {
        return citizenshipStatusId;
    }

    public void setCitizenshipStatusId(String citizenshipStatusId) {
        this.citizenshipStatusId = citizenshipStatusId;
    }

    public Object getPayFrequencyId() {
        return payFrequencyId;
    }

    public void setPayFrequencyId(Object payFrequencyId) {
        this.payFrequencyId = payFrequencyId;
    }

    public Object getNextPayDate() {
        return nextPayDate;
    }

    public void setNextPayDate(Object nextPayDate) {
        this.nextPayDate = nextPayDate;
    }

    public Object getGovernmentBenefits() {
        return governmentBenefits;
    }

    public void setGovernmentBenefits(Object governmentBenefits) {
        this.governmentBenefits = governmentBenefits;
    }

    public Object getLivingExpenses() {
        return livingExpenses;
    }

    public void setLivingExpenses(Object livingExpenses) {
        this.livingExpenses = livingExpenses;
    }

    public Object getRent() {
        return rent;
    }

    public void setRent(Object rent) {
        this.rent = rent;
    }

    public Object getLoanCommitments() {
        return loanCommitments;
    }

    public void setLoanCommitments(Object loanCommitments) {
        this.loanCommitments = loanCommitments;
    }

    public Object getCreditCardLimit() {
        return creditCardLimit;
    }

    public void setCreditCardLimit(Object creditCardLimit) {
        this.creditCardLimit = creditCardLimit;
    }

    public String getAcceptFinancialHardship() {
        return acceptFinancialHardship;
    }

    public void setAcceptFinancialHardship(String acceptFinancialHardship) {
        this.acceptFinancialHardship = acceptFinancialHardship;
    }

    public Object getBankName() {
        return bankName;
    }

    public void setBankName(Object bankName) {
        this.bankName = bankName;
    }

    public Object getAccountName() {
        return accountName;
    }

    public void setAccountName(Object accountName) {
        this.accountName = accountName;
    }

    public Object getSortCode() {
        return sortCode;
    }

    public void setSortCode(Object sortCode) {
        this.sortCode = sortCode;
    }

    public Object getAccountNumberHashed() {
        return accountNumberHashed;
    }

    public void setAccountNumberHashed(Object accountNumberHashed) {
        this.accountNumberHashed = accountNumberHashed;
    }

    public Object getAccountNumberEncrypted() {
        return accountNumberEncrypted;
    }

    public void setAccountNumberEncrypted(Object accountNumberEncrypted) {
        this.accountNumberEncrypted = accountNumberEncrypted;
    }

    public Object getBankIsActive() {
        return bankIsActive;
    }

    public void setBankIsActive(Object bankIsActive) {
        this.bankIsActive = bankIsActive;
    }

    public Object getAccountTypeId() {
        return accountTypeId;
    }

    public void setAccountTypeId(Object accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public int getCreatedByUserId() {
        return createdByUserId;
    }

    public void setCreatedByUserId(int createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Object getDateCancelled() {
        return dateCancelled;
    }

    public void setDateCancelled(Object dateCancelled) {
        this.dateCancelled = dateCancelled;
    }

    public Object getDateDeclined() {
        return dateDeclined;
    }

    public void setDateDeclined(Object dateDeclined) {
        this.dateDeclined = dateDeclined;
    }

    public Object getDateApproved() {
        return dateApproved;
    }

    public void setDateApproved(Object dateApproved) {
        this.dateApproved = dateApproved;
    }

    public int getModifiedByUserId() {
        return modifiedByUserId;
    }

    public void setModifiedByUserId(int modifiedByUserId) {
        this.modifiedByUserId = modifiedByUserId;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bitmask
     * can report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order and ignores flags, so the bytes are the same in
     * every context. Ints use writeInt, Strings use writeString, which accepts null, the boolean
     * uses one byte, and Object fields use writeValue. writeValue prefixes a type tag and throws a
     * RuntimeException for a value type it cannot marshal.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An int travels as a plain int, so a key that was missing from the JSON goes out as 0,
        // and the receiver cannot tell it from a real 0.
        dest.writeInt(creditLimitRequestInfoId);
        dest.writeString(applicationId);
        dest.writeInt(customerId);
        dest.writeInt(brandId);
        dest.writeInt(leadSourceId);
        dest.writeInt(fromCreditLimit);
        dest.writeInt(requestedLimit);
        dest.writeInt(creditType);
        dest.writeInt(statusRequestId);
        // writeValue records null with its own tag, so unset Object fields round-trip as null
        // instead of failing.
        dest.writeValue(engineResult);
        dest.writeValue(offeredAmount);
        dest.writeValue(duration);
        // true is written as 1 and false as 0, the form the constructor decodes with a non-zero
        // test.
        dest.writeByte((byte) (isForApproval ? 1 : 0));
        dest.writeValue(reason);
        dest.writeValue(reasonDetailed);
        dest.writeInt(employmentStatusId);
        dest.writeValue(employerSectorId);
        dest.writeString(employerName);
        dest.writeValue(phoneNo);
        dest.writeValue(salary);
        dest.writeInt(employmentLengthId);
        dest.writeString(citizenshipStatusId);
        dest.writeValue(payFrequencyId);
        dest.writeValue(nextPayDate);
        dest.writeValue(governmentBenefits);
        dest.writeValue(livingExpenses);
        dest.writeValue(rent);
        dest.writeValue(loanCommitments);
        dest.writeValue(creditCardLimit);
        dest.writeString(acceptFinancialHardship);
        dest.writeValue(bankName);
        dest.writeValue(accountName);
        dest.writeValue(sortCode);
        dest.writeValue(accountNumberHashed);
        dest.writeValue(accountNumberEncrypted);
        dest.writeValue(bankIsActive);
        dest.writeValue(accountTypeId);
        dest.writeInt(createdByUserId);
        dest.writeString(dateCreated);
        dest.writeValue(dateCancelled);
        dest.writeValue(dateDeclined);
        dest.writeValue(dateApproved);
        dest.writeInt(modifiedByUserId);
        // This is the final write and must stay paired with the final read in the constructor, or
        // the last fields come back wrong or the read runs past the data.
        dest.writeString(dateModified);
    }
}
