/*
 * Read-only view of a loan application record that Gson fills from JSON. The fields are
 * package-private with no setters, so only Gson, by reflection, or code in this package can set
 * them. Getters return the stored values unchanged.
 */
package au.com.dravalix.dravalix.core.model.apply;

import com.google.gson.annotations.SerializedName;

public class IncomeDetailsResponse {
    @SerializedName("ApplicationId") String applicationId;
    /**
     * Primitive ints: a missing or null key leaves 0, which cannot be told apart from a real id of
     * 0.
     */
    @SerializedName("StatusId") int statusId;
    /**
     * An int here, while LoanApplicationResponse keeps the same "CustomerAccountId" key as a
     * String.
     */
    @SerializedName("CustomerAccountId") int customerAccountId;
    @SerializedName("LeadSourceId") int leadSourceId;
    @SerializedName("ApplicationAddressId") int applicationAddressId;
    @SerializedName("EmploymentId") int employmentId;
    @SerializedName("CurrentStageId") int currentStageId;
    @SerializedName("CurrentStageDescription") String currentStageDescription;
    /**
     * Doubles default to 0.0 when the key is absent.
     */
    @SerializedName("RequestedAmount") double requestedAmount;
    @SerializedName("OfferedAmount") double offeredAmount;
    @SerializedName("MonthlyDuration") int monthlyDuration;
    @SerializedName("LoanReason") String loanReason;
    @SerializedName("LoanType") String loanType;
    /**
     * Date-times stay as the raw JSON strings; nothing here parses them.
     */
    @SerializedName("ApplicationDateTime") String applicationDateTime;
    @SerializedName("CreatedDateTime") String createdDateTime;
    @SerializedName("CreatedByUserId") int createdByUserId;

    public String getApplicationId() {
        return applicationId;
    }
    public int getStatusId() {
        return statusId;
    }
    public int getCustomerAccountId() {
        return customerAccountId;
    }
    public int getLeadSourceId() {
        return leadSourceId;
    }
    public int getApplicationAddressId() {
        return applicationAddressId;
    }
    public int getEmploymentId() {
        return employmentId;
    }
    public int getCurrentStageId() {
        return  currentStageId;
    }
    public String getCurrentStageDescription() {
        return currentStageDescription;
    }
    public double getRequestedAmount() {
        return requestedAmount;
    }
    public double getOfferedAmount() {
        return offeredAmount;
    }
    public int getMonthlyDuration() {
        return monthlyDuration;
    }
    public String getLoanReason() {
        return loanReason;
    }
    public String getLoanType() {
        return loanType;
    }
    public String getApplicationDateTime() {
        return applicationDateTime;
    }
    public String getCreatedDateTime() {
        return createdDateTime;
    }
    public int getCreatedByUserId() {
        return  createdByUserId;
    }


}
