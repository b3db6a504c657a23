/*
 * Holds a reschedule option: an id, a display date/time, current and new payment amounts in both
 * numeric and display form, an adjustment fee and a list of AdjustedRepayment entries. Gson fills
 * it from the annotated JSON keys. The Parcelable methods move it between Android components,
 * nesting each AdjustedRepayment through that class's own parcel code. Boxed numbers and the list
 * each get a presence byte so that null survives, and the read order in the Parcel constructor
 * must match writeToParcel exactly.
 */
package au.com.dravalix.dravalix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RescheduleOption implements Parcelable {

    @SerializedName("OptionId")
    @Expose
    private Integer optionId;
    @SerializedName("PaymentDisplayDateTime")
    @Expose
    private String paymentDisplayDateTime;
    @SerializedName("CurrentPaymentAmount")
    @Expose
    private Double currentPaymentAmount;
    @SerializedName("CurrentPaymentDisplayAmount")
    @Expose
    private String currentPaymentDisplayAmount;
    @SerializedName("NewPaymentAmount")
    @Expose
    private Double newPaymentAmount;
    @SerializedName("NewPaymentDisplayAmount")
    @Expose
    private String newPaymentDisplayAmount;
    @SerializedName("AdjustmentFee")
    @Expose
    private Integer adjustmentFee;
    /**
     * Null until Gson or a setter fills it. A null list and an empty list are kept distinct when
     * parcelled.
     */
    @SerializedName("AdjustedRepayments")
    @Expose
    private List<AdjustedRepayment> adjustedRepayments = null;

    /**
     * This protected Parcel constructor is the only one declared, so outside the package and
     * subclasses, instances come from the CREATOR or from deserialization.
     */
    protected RescheduleOption(Parcel in) {
        // Byte 0 means a null id with no int following; otherwise the int is read. The same check
        // guards the two Double amounts and the fee below.
        if (in.readByte() == 0) {
            optionId = null;
        } else {
            optionId = in.readInt();
        }
        paymentDisplayDateTime = in.readString();
        if (in.readByte() == 0) {
            currentPaymentAmount = null;
        } else {
            currentPaymentAmount = in.readDouble();
        }
        currentPaymentDisplayAmount = in.readString();
        if (in.readByte() == 0) {
            newPaymentAmount = null;
        } else {
            newPaymentAmount = in.readDouble();
        }
        newPaymentDisplayAmount = in.readString();
        if (in.readByte() == 0) {
            adjustmentFee = null;
        } else {
            adjustmentFee = in.readInt();
        }
        // Unlike the numeric flags, this test checks for exactly 1. writeToParcel writes only 0 or
        // 1, so both forms of test decode its output the same way.
        if (in.readByte() == 1) {
            adjustedRepayments = new ArrayList<AdjustedRepayment>();
            // readList needs AdjustedRepayment's class loader to find its CREATOR for each
            // element. A list that was written empty comes back as an empty ArrayList, not null.
            in.readList(adjustedRepayments, AdjustedRepayment.class.getClassLoader());
        } else {
            adjustedRepayments = null;
        }
    }

    /**
     *
     * @return
     * The optionId
     */
    public Integer getOptionId() {
        return optionId;
    }

    /**
     *
     * @param optionId
     * The OptionId
     */
    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    /**
     *
     * @return
     * The paymentDisplayDateTime
     */
    public String getPaymentDisplayDateTime() {
        return paymentDisplayDateTime;
    }

    /**
     *
     * @param paymentDisplayDateTime
     * The PaymentDisplayDateTime
     */
    public void setPaymentDisplayDateTime(String paymentDisplayDateTime) {
        this.paymentDisplayDateTime = paymentDisplayDateTime;
    }

    /**
     *
     * @return
     * The currentPaymentAmount
     */
    public Double getCurrentPaymentAmount() {
        return currentPaymentAmount;
    }

    /**
     *
     * @param currentPaymentAmount
     * The CurrentPaymentAmount
     */
    public void setCurrentPaymentAmount(Double currentPaymentAmount) {
        this.currentPaymentAmount = currentPaymentAmount;
    }

    /**
     *
     * @return
     * The currentPaymentDisplayAmount
     */
    public String getCurrentPaymentDisplayAmount() {
        return currentPaymentDisplayAmount;
    }

    /**
     *
     * @param currentPaymentDisplayAmount
     * The CurrentPaymentDisplayAmount
     */
    public void setCurrentPaymentDisplayAmount(String currentPaymentDisplayAmount) {
        this.currentPaymentDisplayAmount = currentPaymentDisplayAmount;
    }

    /**
     *
     * @return
     * The newPaymentAmount
     */
    public Double getNewPaymentAmount() {
        return newPaymentAmount;
    }

    /**
     *
     * @param newPaymentAmount
     * The NewPaymentAmount
     */
    public void setNewPaymentAmount(Double newPaymentAmount) {
        this.newPaymentAmount = newPaymentAmount;
    }

    /**
     *
     * @return
     * The newPaymentDisplayAmount
     */
    public String getNewPaymentDisplayAmount() {
        return newPaymentDisplayAmount;
    }

    /**
     *
     * @param newPaymentDisplayAmount
     * The NewPaymentDisplayAmount
     */
    public void setNewPaymentDisplayAmount(String newPaymentDisplayAmount) {
        this.newPaymentDisplayAmount = newPaymentDisplayAmount;
    }

    /**
     *
     * @return
     * The adjustmentFee
     */
    public Integer getAdjustmentFee() {
        return adjustmentFee;
    }

    /**
     *
     * @param adjustmentFee
     * The AdjustmentFee
     */
    public void setAdjustmentFee(Integer adjustmentFee) {
        this.adjustmentFee = adjustmentFee;
    }

    /**
     *
     * @return
     * The adjustedRepayments
     */
    public List<AdjustedRepayment> getAdjustedRepayments() {
        return adjustedRepayments;
    }

    /**
     *
     * @param adjustedRepayments
     * The AdjustedRepayments
     */
    public void setAdjustedRepayments(List<AdjustedRepayment> adjustedRepayments) {
        this.adjustedRepayments = adjustedRepayments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them, so adding or reordering a
     * field requires the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: an optionId of 2 becomes byte 1 then int 2, and null becomes byte 0 alone. The
        // amounts and the fee use the same scheme with their own types.
        if (optionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(optionId);
        }
        dest.writeString(paymentDisplayDateTime);
        if (currentPaymentAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(currentPaymentAmount);
        }
        dest.writeString(currentPaymentDisplayAmount);
        if (newPaymentAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(newPaymentAmount);
        }
        dest.writeString(newPaymentDisplayAmount);
        if (adjustmentFee == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(adjustmentFee);
        }
        // A null list is written as byte 0 alone. Otherwise byte 1 precedes writeList, which
        // writes the size and then each AdjustedRepayment as a tagged value through its own
        // writeToParcel.
        if (adjustedRepayments == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(adjustedRepayments);
        }
    }

    /**
     * Android calls createFromParcel to rebuild an option and newArray when unparcelling arrays of
     * options.
     */
    public static final Creator<RescheduleOption> CREATOR = new Creator<RescheduleOption>() {
        @Override
        public RescheduleOption createFromParcel(Parcel in) {
            return new RescheduleOption(in);
        }

        @Override
        public RescheduleOption[] newArray(int size) {
            return new RescheduleOption[size];
        }
    };
}
