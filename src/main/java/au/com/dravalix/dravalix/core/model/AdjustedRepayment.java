/*
 * Holds one repayment's current and new display amounts and its display date/time. Gson fills
 * these from the JSON keys named in the annotations, and the class travels between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the three strings in
 * one fixed order, so the two must change together.
 */
package au.com.dravalix.dravalix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdjustedRepayment implements Parcelable {

    @SerializedName("CurrentPaymentDisplayAmount")
    @Expose
    private String currentPaymentDisplayAmount;
    @SerializedName("NewPaymentDisplayAmount")
    @Expose
    private String newPaymentDisplayAmount;
    @SerializedName("PaymentDisplayDateTime")
    @Expose
    private String paymentDisplayDateTime;

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; any mismatch would put
     * each value into the wrong field.
     */
    protected AdjustedRepayment(Parcel in) {
        currentPaymentDisplayAmount = in.readString();
        newPaymentDisplayAmount = in.readString();
        paymentDisplayDateTime = in.readString();
    }

    public String getCurrentPaymentDisplayAmount() {
        return currentPaymentDisplayAmount;
    }

    public String getNewPaymentDisplayAmount() {
        return newPaymentDisplayAmount;
    }

    public String getPaymentDisplayDateTime() {
        return paymentDisplayDateTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentPaymentDisplayAmount);
        dest.writeString(newPaymentDisplayAmount);
        dest.writeString(paymentDisplayDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays of them when
     * unparcelling.
     */
    public static final Creator<AdjustedRepayment> CREATOR = new Creator<AdjustedRepayment>() {
        @Override
        public AdjustedRepayment createFromParcel(Parcel in) {
            return new AdjustedRepayment(in);
        }

        @Override
        public AdjustedRepayment[] newArray(int size) {
            return new AdjustedRepayment[size];
        }
    };
}
