/*
 * Holds the personal-details application record that the server returns as JSON: Gson builds an
 * instance through the no-arg constructor and fills each field from the key named in its
 * @SerializedName. The class is also Parcelable, so the same record can be passed between Android
 * components; writeToParcel flattens it, and CREATOR rebuilds it through the protected Parcel
 * constructor. Those two methods must handle the seventeen fields in exactly the same order and
 * with the same types, because a Parcel stores values by position only. The getters and setters
 * read and write the fields directly, with no checks.
 */
package au.com.dravalix.dravalix.core.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalDetailsResponse implements Parcelable {

    /**
     * A key missing from the JSON leaves its field at the Java default (0, 0.0, false or null), so
     * an id of 0 can also mean the server sent nothing.
     */
    @SerializedName("ApplicationId")
    String applicationId;
    @SerializedName("StatusId")
    int statusId;
    @SerializedName("CustomerAccountId")
    int customerAccountId;
    @SerializedName("LeadSourceId")
    int leadSourceId;
    @SerializedName("ApplicationAddressId")
    int applicationAddressId;
    @SerializedName("EmploymentId")
    int employmentId;
    @SerializedName("CurrentStageId")
    int currentStageId;
    @SerializedName("CurrentStageDescription")
    String currentStageDescription;
    @SerializedName("RequestedAmount")
    double requestedAmount;
    @SerializedName("OfferedAmount")
    double offeredAmount;
    @SerializedName("MonthlyDuration")
    int monthlyDuration;
    @SerializedName("LoanReason")
    String loanReason;
    @SerializedName("LoanType")
    String loanType;
    @SerializedName("ApplicationDateTime")
    String applicationDateTime;
    @SerializedName("CreatedDateTime")
    String createdDateTime;
    @SerializedName("CreatedByUserId")
    int createdByUserId;
    @Expose
    @SerializedName("IsOwned")
    boolean isOwned;

    /**
     * Gson uses this constructor, and it does not set any field.
     */
    public PersonalDetailsResponse() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; if one read is added, dropped
     * or moved, every later field receives the wrong bytes.
     */
    protected PersonalDetailsResponse(Parcel in) {
        applicationId = in.readString();
        statusId = in.readInt();
        customerAccountId = in.readInt();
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
        applicationDateTime = in.readString();
        createdDateTime = in.readString();
        createdByUserId = in.readInt();
        // A boolean travels as a single byte, so 1 reads back as true and 0 as false.
        isOwned = in.readByte() != 0;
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

    public int getCustomerAccountId() {
        return customerAccountId;
    }

    public void setCustomerAccountId(int customerAccountId) {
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

    /**
     * The int argument widens to double, so setRequestedAmount(1500) stores 1500.0; only whole
     * amounts can be set here, although Gson and the parcel both carry fractions.
     */
    public void setRequestedAmount(int requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public double getOfferedAmount() {
        return offeredAmount;
    }

    /**
     * Same widening as setRequestedAmount: an int passed in is stored as a double.
     */
    public void setOfferedAmount(int offeredAmount) {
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

    public boolean isOwned() {
        return isOwned;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, and ignores flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so unset strings survive
        // the round trip.
        dest.writeString(applicationId);
        dest.writeInt(statusId);
        dest.writeInt(customerAccountId);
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
        dest.writeString(applicationDateTime);
        dest.writeString(createdDateTime);
        dest.writeInt(createdByUserId);
        // true is written as 1 and false as 0, to match the != 0 test when reading.
        dest.writeByte((byte) (isOwned ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild instances, for example from an Intent
     * extra or a Bundle; newArray serves typed array creation.
     */
    public static final Creator<PersonalDetailsResponse> CREATOR = new Creator<PersonalDetailsResponse>() {
        @Override
        public PersonalDetailsResponse createFromParcel(Parcel in) {
            return new PersonalDetailsResponse(in);
        }

        @Override
        public PersonalDetailsResponse[] newArray(int size) {
            return new PersonalDetailsResponse[size];
        }
    };

    /**
     * 0 says that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wraps string fields in single quotes, so a null string prints as 'null' and numbers print
     * bare.
     */
    @Override
    public String toString() {
        return "PersonalDetailsResponse{" +
                "applicationId='" + applicationId + '\'' +
                ", statusId=" + statusId +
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
                ", applicationDateTime='" + applicationDateTime + '\'' +
                ", createdDateTime='" + createdDateTime + '\'' +
                ", createdByUserId=" + createdByUserId +
                ", isOwned=" + isOwned +
                '}';
    }
}
