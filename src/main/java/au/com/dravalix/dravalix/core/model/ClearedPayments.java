/*
 * Describes a cleared payment record: an application id, raw and display dates, numeric and
 * display amounts, and an amortization status with its id. Gson fills the fields from the JSON
 * keys in the annotations. The class is both Serializable and Parcelable, so it can be put into a
 * Bundle either way. writeToParcel and the Parcel constructor share one field order, and each
 * nullable number is preceded by a presence byte so that null survives the round trip.
 */
package au.com.dravalix.dravalix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClearedPayments implements Serializable, Parcelable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized with the old
     * value fail to deserialize.
     */
    private final static long serialVersionUID = -1408280891561102103L;
    @SerializedName("ApplicationId")
    @Expose
    private String applicationId;
    @SerializedName("PaymentDate")
    @Expose
    private String paymentDate;
    @SerializedName("PaymentDisplayDate")
    @Expose
    private String paymentDisplayDate;
    /**
     * Numeric amount kept alongside the preformatted paymentDisplayAmount; the two are separate
     * fields, and nothing here keeps them in step.
     */
    @SerializedName("PaymentAmount")
    @Expose
    private Double paymentAmount;
    @SerializedName("PaymentDisplayAmount")
    @Expose
    private String paymentDisplayAmount;
    @SerializedName("AmortizationStatus")
    @Expose
    private String amortizationStatus;
    @SerializedName("AmortizationStatusId")
    @Expose
    private Integer amortizationStatusId;

    protected ClearedPayments(Parcel in) {
        applicationId = in.readString();
        paymentDate = in.readString();
        paymentDisplayDate = in.readString();
        // A zero flag byte means the writer saw null and wrote no double, so the double is read
        // only when the flag is non-zero. Reading it unconditionally would shift every later
        // field.
        if (in.readByte() == 0) {
            paymentAmount = null;
        } else {
            paymentAmount = in.readDouble();
        }
        paymentDisplayAmount = in.readString();
        amortizationStatus = in.readString();
        if (in.readByte() == 0) {
            amortizationStatusId = null;
        } else {
            amortizationStatusId = in.readInt();
        }
    }

    /**
     * No-arg constructor for application code and for Gson, which then sets the fields by
     * reflection.
     */
    public ClearedPayments() {
    }

    /**
     * @return the applicationId
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * @param applicationId the applicationId to set
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * @return the paymentDate
     */
    public String getPaymentDate() {
        return paymentDate;
    }

    /**
     * @param paymentDate the paymentDate to set
     */
    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    /**
     * @return the paymentDisplayDate
     */
    public String getPaymentDisplayDate() {
        return paymentDisplayDate;
    }

    /**
     * @param paymentDisplayDate the paymentDisplayDate to set
     */
    public void setPaymentDisplayDate(String paymentDisplayDate) {
        this.paymentDisplayDate = paymentDisplayDate;
    }

    /**
     * @return the paymentAmount
     */
    public Double getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * @param paymentAmount the paymentAmount to set
     */
    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    /**
     * @return the paymentDisplayAmount
     */
    public String getPaymentDisplayAmount() {
        return paymentDisplayAmount;
    }

    /**
     * @param paymentDisplayAmount the paymentDisplayAmount to set
     */
    public void setPaymentDisplayAmount(String paymentDisplayAmount) {
        this.paymentDisplayAmount = paymentDisplayAmount;
    }

    /**
     * @return the amortizationStatus
     */
    public String getAmortizationStatus() {
        return amortizationStatus;
    }

    /**
     * @param amortizationStatus the amortizationStatus to set
     */
    public void setAmortizationStatus(String amortizationStatus) {
        this.amortizationStatus = amortizationStatus;
    }

    /**
     * @return the amortizationStatusId
     */
    public Integer getAmortizationStatusId() {
        return amortizationStatusId;
    }

    /**
     * @param amortizationStatusId the amortizationStatusId to set
     */
    public void setAmortizationStatusId(Integer amortizationStatusId) {
        this.amortizationStatusId = amortizationStatusId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applicationId);
        dest.writeString(paymentDate);
        dest.writeString(paymentDisplayDate);
        // Example: an amount of 25.0 is written as byte 1 and then the double, while null is
        // written as the single byte 0. The reader relies on this flag to know whether a double
        // follows.
        if (paymentAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(paymentAmount);
        }
        dest.writeString(paymentDisplayAmount);
        dest.writeString(amortizationStatus);
        // Uses the same presence-byte scheme as the amount, here followed by an int, to match the
        // read order in the Parcel constructor.
        if (amortizationStatusId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(amortizationStatusId);
        }
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray when unparcelling arrays
     * of this type.
     */
    public static final Creator<ClearedPayments> CREATOR = new Creator<ClearedPayments>() {
        @Override
        public ClearedPayments createFromParcel(Parcel in) {
            return new ClearedPayments(in);
        }

        @Override
        public ClearedPayments[] newArray(int size) {
            return new ClearedPayments[size];
        }
    };
}
