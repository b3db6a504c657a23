/*
 * Holds the status and details of one loan application. Gson fills it from JSON by the
 * @SerializedName keys, and it can be sent between Android components as a Parcelable. The twenty
 * fields are written by writeToParcel and read back by the Parcel constructor in one fixed order,
 * which the two methods must keep in step. Setters let callers build or change an instance by
 * hand, and toString gives a readable dump for logging.
 */
package au.com.dravalix.dravalix.core.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanApplicationResponse implements Parcelable {

    @SerializedName("ApplicationId")
    @Expose
    private String applicationId;

    /**
     * Primitive, so a missing "StatusId" key gives 0.
     */
    @SerializedName("StatusId")
    @Expose
    private int statusId;

    @SerializedName("StatusDescription")
    @Expose
    private String statusDescription;

    /**
     * Kept as a String, unlike the other ids here, which are ints, and unlike the int with the
     * same key in IncomeDetailsResponse.
     */
    @SerializedName("CustomerAccountId")
    @Expose
    private String customerAccountId;

    @SerializedName("LeadSourceId")
    @Expose
    private int leadSourceId;

    @SerializedName("ApplicationAddressId")
    @Expose
    private int applicationAddressId;

    @SerializedName("EmploymentId")
    @Expose
    private int employmentId;

    @SerializedName("CurrentStageId")
    @Expose
    private int currentStageId;

    @SerializedName("CurrentStageDescription")
    @Expose
    private String currentStageDescription;

    /**
     * Amounts are doubles, so they carry binary rounding; for example 0.1 + 0.2 does not equal
     * exactly 0.3.
     */
    @SerializedName("RequestedAmount")
    @Expose
    private double requestedAmount;

    @SerializedName("OfferedAmount")
    @Expose
    private double offeredAmount;

    @SerializedName("MonthlyDuration")
    @Expose
    private int monthlyDuration;

    @SerializedName("LoanReason")
    @Expose
    private String loanReason;

    @SerializedName("LoanType")
    @Expose
    private String loanType;

    @SerializedName("ProductType")
    @Expose
    private String productType;

    /**
     * Date-times stay as the raw JSON strings and are never parsed in this class.
     */
    @SerializedName("ApplicationDateTime")
    @Expose
    private String applicationDateTime;

    @SerializedName("CreatedDateTime")
    @Expose
    private String createdDateTime;

    @SerializedName("CreatedByUserId")
    @Expose
    private int createdByUserId;

    /**
     * A missing key leaves false, the same value as an explicit false.
     */
    @SerializedName("StatusUpdateNotified")
    @Expose
    private boolean statusUpdateNotified;

    /**
     * The field name begins with "is", so the accessors are isOwned and setOwned, while the JSON
     * key stays "IsOwned".
     */
    @SerializedName("IsOwned")
    @Expose
    private boolean isOwned;

    /**
     * Gson and other reflective builders can start from this no-argument constructor and then set
     * the fields.
     */
    public LoanApplicationResponse() {
        // Required empty constructor
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getCustomerAccountId() {
        return customerAccountId;
    }

    public void setCustomerAccountId(String customerAccountId) {
        this.customerAccountId = customerAccountId;
    }

    public int getLeadSourceId() {
        return leadSourceId;
    }

    public void setLeadSourceId(int leadSourceId) {
        this.leadSourceId = leadSourceId;
    }

    public int getApplicationAddressId() {
        return applicationAddressId;
    }

    public void setApplicationAddressId(int applicationAddressId) {
        this.applicationAddressId = applicationAddressId;
    }

    public int getEmploymentId() {
        return employmentId;
    }

    public void setEmploymentId(int employmentId) {
        this.employmentId = employmentId;
    }

    public int getCurrentStageId() {
        return currentStageId;
    }

    public void setCurrentStageId(int currentStageId) {
        this.currentStageId = currentStageId;
    }

    public String getCurrentStageDescription() {
        return currentStageDescription;
    }

    public void setCurrentStageDescription(String currentStageDescription) {
        this.currentStageDescription = currentStageDescription;
    }

    public double getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(double requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public double getOfferedAmount() {
        return offeredAmount;
    }

    public void setOfferedAmount(double offeredAmount) {
        this.offeredAmount = offeredAmount;
    }

    public int getMonthlyDuration() {
        return monthlyDuration;
    }

    public void setMonthlyDuration(int monthlyDuration) {
        this.monthlyDuration = monthlyDuration;
    }

    public String getLoanReason() {
        return loanReason;
    }

    public void setLoanReason(String loanReason) {
        this.loanReason = loanReason;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getApplicationDateTime() {
        return applicationDateTime;
    }

    public void setApplicationDateTime(String applicationDateTime) {
        this.applicationDateTime = applicationDateTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public int getCreatedByUserId() {
        return createdByUserId;
    }

    public void setCreatedByUserId(int createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    public boolean isStatusUpdateNotified() {
        return statusUpdateNotified;
    }

    public void setStatusUpdateNotified(boolean statusUpdateNotified) {
        this.statusUpdateNotified = statusUpdateNotified;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    /**
     * Reads the twenty values in the order writeToParcel writes them, with four kinds of read:
     * string, int, double and byte. A read out of order makes every later value wrong; for
     * example, swapping two readString calls would put applicationId into statusDescription.
     */
    protected LoanApplicationResponse(Parcel in) {
        applicationId = in.readString();
        statusId = in.readInt();
        statusDescription = in.readString();
        customerAccountId = in.readString();
        leadSourceId = in.readInt();
        applicationAddressId = in.readInt();
        employmentId = in.readInt();
        currentStageId = in.readInt();
        currentStageDescription = in.readString();
        requestedAmount = in.readDouble();
        offeredAmount = in.readDouble();
        monthlyDuration = in.readInt();
        loanReason = in.readString();
        loanType = in.readString();
        productType = in.readString();
        applicationDateTime = in.readString();
        createdDateTime = in.readString();
        createdByUserId = in.readInt();
        // Each boolean comes back as a byte, and any nonzero value means true.
        statusUpdateNotified = in.readByte() != 0;
        isOwned = in.readByte() != 0;
    }

    /**
     * Android calls this factory when unparcelling one instance or allocating an array of them.
     */
    public static final Creator<LoanApplicationResponse> CREATOR = new Creator<LoanApplicationResponse>() {
        @Override
        public LoanApplicationResponse createFromParcel(Parcel in) {
            return new LoanApplicationResponse(in);
        }

        @Override
        public LoanApplicationResponse[] newArray(int size) {
            return new LoanApplicationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, as nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all twenty fields in declared order. A new field needs a matching write here and
        // a read at the same position in the Parcel constructor, or data parcelled by one side
        // will be misread by the other.
        dest.writeString(applicationId);
        dest.writeInt(statusId);
        dest.writeString(statusDescription);
        dest.writeString(customerAccountId);
        dest.writeInt(leadSourceId);
        dest.writeInt(applicationAddressId);
        dest.writeInt(employmentId);
        dest.writeInt(currentStageId);
        dest.writeString(currentStageDescription);
        dest.writeDouble(requestedAmount);
        dest.writeDouble(offeredAmount);
        dest.writeInt(monthlyDuration);
        dest.writeString(loanReason);
        dest.writeString(loanType);
        dest.writeString(productType);
        dest.writeString(applicationDateTime);
        dest.writeString(createdDateTime);
        dest.writeInt(createdByUserId);
        // Primitive booleans have no null case, so one byte of 1 or 0 is enough, unlike the
        // three-value byte in EmploymentRepeat.
        dest.writeByte((byte) (statusUpdateNotified ? 1 : 0));
        dest.writeByte((byte) (isOwned ? 1 : 0));
    }

    @Override
    public String toString() {
        // Builds name=value pairs. Most string fields appear in single quotes, and a null string
        // prints as the word null.
        return "LoanApplicationResponse{" +
                "applicationId='" + applicationId + '\'' +
                ", statusId=" + statusId +
                ", statusDescription='" + statusDescription + '\'' +
                ", customerAccountId=" + customerAccountId +
                ", leadSourceId=" + leadSourceId +
                ", applicationAddressId=" + applicationAddressId +
                ", employmentId=" + employmentId +
                ", currentStageId=" + currentStageId +
                ", currentStageDescription='" + currentStageDescription + '\'' +
                ", requestedAmount=" + requestedAmount +
                ", offeredAmount=" + offeredAmount +
                ", monthlyDuration=" + monthlyDuration +
                ", loanReason='" + loanReason + '\'' +
                ", loanType='" + loanType + '\'' +
                ", productType='" + productType + '\'' +
                ", applicationDateTime='" + applicationDateTime + '\'' +
                ", createdDateTime='" + createdDateTime + '\'' +
                ", createdByUserId=" + createdByUserId +
                ", statusUpdateNotified=" + statusUpdateNotified +
                '}';
    }
}
