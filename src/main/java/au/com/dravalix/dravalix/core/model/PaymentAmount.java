package au.com.dravalix.dravalix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class represents a payment amount in the DravaLix system. These fields
 * map 1:1 against the serialised JSON format.
 */
public class PaymentAmount implements Parcelable {

    /**
     * The Type of this payment amount.
     */
    @SerializedName("Type")
    @Expose
    private String type;

    /**
     * The Amount is representative of the value of this object.
     */
    @SerializedName("Amount")
    @Expose
    private String amount;

    /**
     * The Display Amount is the pre-formatted version of the amount, ready to be displayed to the
     * user.
     */
    @SerializedName("DisplayAmount")
    @Expose
    private String displayAmount;

    /**
     * The Display Type is the pre-formatted version of the type, ready to be displayed to the
     * user.
     */
    @SerializedName("DisplayType")
    @Expose
    private String displayType;

    /**
     * Deserialise object from parcelable
     * @param in Parcelable object
     */
    private PaymentAmount(Parcel in) {
        // The read order (displayType, amount, displayAmount, type) differs from the declaration
        // order but must match writeToParcel. This constructor is private, so CREATOR is the only
        // way to build from a Parcel.
        displayType = in.readString();
        amount = in.readString();
        displayAmount = in.readString();
        type = in.readString();
    }

    /**
     * This object may be initialised manually by application code
     */
    public PaymentAmount() {}

    /**
     * @return the Type field, which may represent the entity represented by this object.
     */
    public String getType() {
        return type;
    }

    /**
     * @param type Sets the Type for the object
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The amount of this object
     */
    public String getAmount() {
        // The amount is a String, so it needs parsing before any arithmetic.
        return amount;
    }

    /**
     * @param amount Sets the amount for the object
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * @return The format amount of this object
     */
    public String getDisplayAmount() {
        return displayAmount;
    }

    /**
     * @param displayAmount Sets the formatted amount for this object
     */
    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    /**
     * @return The format type of this object
     */
    public String getDisplayType() {
        return displayType;
    }

    /**
     * @param displayType Sets the formatted type for this object
     */
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * Returns the payment type of this object.
     * @return The payment type of this object
     */
    @Override
    public String toString() {
        // Returns null when type is unset. String concatenation and String.valueOf print that as
        // "null".
        return getType();
    }

    /**
     * Serialise this object to parcelable
     * @param dest Parcelable object
     * @param flags This value may be ignored
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the constructor's read order. All four fields are strings, and writeString
        // accepts null, so no presence bytes are needed.
        dest.writeString(displayType);
        dest.writeString(amount);
        dest.writeString(displayAmount);
        dest.writeString(type);
    }

    /**
     * Decode parcelable into PaymentAmount
     */
    public static final Creator<PaymentAmount> CREATOR = new Creator<PaymentAmount>() {
        @Override
        public PaymentAmount createFromParcel(Parcel in) {
            return new PaymentAmount(in);
        }

        @Override
        public PaymentAmount[] newArray(int size) {
            return new PaymentAmount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
