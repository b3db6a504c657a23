/*
 * Carries a current and a requested limit as whole numbers, their ready-to-show text forms and an
 * annual fee string, filled from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order.
 */
package au.com.dravalix.dravalix.core.model.loc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateValidateResponse implements Parcelable {
    @Expose
    @SerializedName("AnnualFee")
    private String annualFee;

    @Expose
    @SerializedName("FromCreditLimit")
    private int fromCreditLimit;

    @Expose
    @SerializedName("RequestedLimit")
    private int requestedLimit;

    @Expose
    @SerializedName("FromCreditLimitDisplay")
    private String fromCreditLimitDisplay;

    @Expose
    @SerializedName("RequestedLimitDisplay")
    private String requestedLimitDisplay;

    /**
     * Reads the five values in the order writeToParcel writes them: String, int, int, String,
     * String. Changing one side alone misaligns every later value.
     */
    protected UpdateValidateResponse(Parcel in) {
        annualFee = in.readString();
        fromCreditLimit = in.readInt();
        requestedLimit = in.readInt();
        fromCreditLimitDisplay = in.readString();
        requestedLimitDisplay = in.readString();
    }

    public static final Creator<UpdateValidateResponse> CREATOR = new Creator<UpdateValidateResponse>() {
        @Override
        public UpdateValidateResponse createFromParcel(Parcel in) {
            return new UpdateValidateResponse(in);
        }

        @Override
        public UpdateValidateResponse[] newArray(int size) {
            return new UpdateValidateResponse[size];
        }
    };

    public String getAnnualFee() {
        return annualFee;
    }

    public void setAnnualFee(String annualFee) {
        this.annualFee = annualFee;
    }

    /**
     * The int limits and the Display strings come from separate JSON keys. Nothing here formats
     * one from the other, so they show whatever the server sent, even if the two disagree.
     */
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

    public String getFromCreditLimitDisplay() {
        return fromCreditLimitDisplay;
    }

    public void setFromCreditLimitDisplay(String fromCreditLimitDisplay) {
        this.fromCreditLimitDisplay = fromCreditLimitDisplay;
    }

    public String getRequestedLimitDisplay() {
        return requestedLimitDisplay;
    }

    public void setRequestedLimitDisplay(String requestedLimitDisplay) {
        this.requestedLimitDisplay = requestedLimitDisplay;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(annualFee);
        dest.writeInt(fromCreditLimit);
        dest.writeInt(requestedLimit);
        dest.writeString(fromCreditLimitDisplay);
        dest.writeString(requestedLimitDisplay);
    }

    /**
     * Quotes the three String fields and leaves the ints bare. A null String prints as the word
     * null inside the quotes, for example annualFee='null'.
     */
    @Override
    public String toString() {
        return "UpdateValidateResponse{" +
                "annualFee='" + annualFee + '\'' +
                ", fromCreditLimit=" + fromCreditLimit +
                ", requestedLimit=" + requestedLimit +
                ", fromCreditLimitDisplay='" + fromCreditLimitDisplay + '\'' +
                ", requestedLimitDisplay='" + requestedLimitDisplay + '\'' +
                '}';
    }
}
