/*
 * Holds one alternative loan offer as parsed by Gson, with each field bound to a JSON key through
 * @SerializedName. @Expose only matters when the Gson instance is built to exclude unannotated
 * fields. Money amounts, duration and frequency stay as the server's strings; only the monthly
 * duration is numeric.
 */
package au.com.dravalix.dravalix.core.model.apply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlternativeOfferResponse {

    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("Duration")
    @Expose
    private String duration;
    @SerializedName("MonthlyDurationValue")
    @Expose
    private Integer monthlyDurationValue;
    @SerializedName("IndividualRepaymentAmount")
    @Expose
    private String individualRepaymentAmount;
    @SerializedName("FrequencyTitle")
    @Expose
    private String frequencyTitle;

    @SerializedName("OfferedAmount")
    @Expose
    private String offeredAmount;

    public void setOfferedAmount(String offeredAmount) {
        this.offeredAmount = offeredAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Integer getMonthlyDurationValue() {
        return monthlyDurationValue;
    }

    public void setMonthlyDurationValue(Integer monthlyDurationValue) {
        this.monthlyDurationValue = monthlyDurationValue;
    }

    public String getIndividualRepaymentAmount() {
        return individualRepaymentAmount;
    }

    public void setIndividualRepaymentAmount(String individualRepaymentAmount) {
        this.individualRepaymentAmount = individualRepaymentAmount;
    }

    public String getFrequencyTitle() {
        return frequencyTitle;
    }

    public void setFrequencyTitle(String frequencyTitle) {
        this.frequencyTitle = frequencyTitle;
    }

}
