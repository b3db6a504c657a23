/*
 * Holds the next repayment's display date/time, numeric amount and remaining days, which Gson
 * fills from the annotated JSON keys. The class is not Parcelable. Its fields are public, the
 * getters just return them, and remainingDays is kept as a String.
 */
package au.com.dravalix.dravalix.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NextRepayment {

    @SerializedName("NextRepaymentDisplayDateTime")
    @Expose
    public String nextRepaymentDisplayDateTime;
    @SerializedName("NextRepaymentAmount")
    @Expose
    public Double nextRepaymentAmount;
    @SerializedName("RemainingDays")
    @Expose
    public String remainingDays;

    /**
     * 
     * @return
     *     The nextRepaymentDisplayDateTime
     */
    public String getNextRepaymentDisplayDateTime() {
        return nextRepaymentDisplayDateTime;
    }

    /**
     * 
     * @return
     *     The nextRepaymentAmount
     */
    public Double getNextRepaymentAmount() {
        return nextRepaymentAmount;
    }

    /**
     * 
     * @return
     *     The remainingDays
     */
    public String getRemainingDays() {
        return remainingDays;
    }

}
