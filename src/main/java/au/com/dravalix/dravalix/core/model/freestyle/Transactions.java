/*
 * Holds one transaction entry that Gson fills from the JSON Transactions array, as nested inside
 * Freedom. For Parcel transport, writeToParcel and the Parcel constructor exchange the same ten
 * fields in one fixed order, with a marker byte ahead of each of the two nullable numbers. It also
 * implements Serializable, so standard Java serialization can store it as well.
 */
package au.com.dravalix.dravalix.core.model.freestyle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transactions implements Serializable, Parcelable {

    /**
     * Fixes the Java serialization version, so a compatible change to this class does not make
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 5381920185362290357L;

    @SerializedName("ApplicationId")
    @Expose
    private String applicationId;

    @SerializedName("TransactionAmount")
    @Expose
    private Double transactionAmount;

    @SerializedName("TransactionDisplayAmount")
    @Expose
    private String transactionDisplayAmount;

    @SerializedName("TypeDescription")
    @Expose
    private String typeDescription;

    @SerializedName("TransactionDate")
    @Expose
    private String transactionDate;

    @SerializedName("TransactionDisplayDate")
    @Expose
    private String transactionDisplayDate;

    @SerializedName("ExternalAccountId")
    @Expose
    private String externalAccountId;

    @SerializedName("Direction")
    @Expose
    private String direction;

    @SerializedName("TransactionTypeId")
    @Expose
    private Integer transactionTypeId;

    @SerializedName("TransactionName")
    @Expose
    private String transactionName;

    /**
     * Mirrors writeToParcel field by field. Reordering either method without the other shifts
     * every later read and corrupts the record.
     */
    protected Transactions(Parcel in) {
        this.applicationId = in.readString();
        // Marker 0 restores null. Any other marker is followed by the amount, so marker 1 then
        // -20.0 gives -20.0.
        this.transactionAmount = in.readByte() == 0 ? null : in.readDouble();
        this.transactionDisplayAmount = in.readString();
        this.typeDescription = in.readString();
        this.transactionDate = in.readString();
        this.transactionDisplayDate = in.readString();
        this.externalAccountId = in.readString();
        this.direction = in.readString();
        // This uses the same presence-marker scheme as the amount, but reads an int.
        this.transactionTypeId = in.readByte() == 0 ? null : in.readInt();
        this.transactionName = in.readString();
    }

    /**
     * Gson needs this no-argument constructor to create instances before setting the fields from
     * JSON.
     */
    public Transactions() {

    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionDisplayAmount() {
        return transactionDisplayAmount;
    }

    public void setTransactionDisplayAmount(String transactionDisplayAmount) {
        this.transactionDisplayAmount = transactionDisplayAmount;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionDisplayDate() {
        return transactionDisplayDate;
    }

    public void setTransactionDisplayDate(String transactionDisplayDate) {
        this.transactionDisplayDate = transactionDisplayDate;
    }

    public Object getExternalAccountId() {
        return externalAccountId;
    }

    public void setExternalAccountId(String externalAccountId) {
        this.externalAccountId = externalAccountId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Integer getTransactionTypeId() {
        return transactionTypeId;
    }

    public void setTransactionTypeId(Integer transactionTypeId) {
        this.transactionTypeId = transactionTypeId;
    }

    /**
     * Returns 0 because only strings and numbers are flattened, and no file descriptors are
     * involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings directly, since writeString accepts null, and guards the two boxed
     * numbers with marker bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applicationId);
        // Writes presence marker 0 for null, or 1 followed by the double.
        if (this.transactionAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.transactionAmount);
        }
        dest.writeString(this.transactionDisplayAmount);
        dest.writeString(this.typeDescription);
        dest.writeString(this.transactionDate);
        dest.writeString(this.transactionDisplayDate);
        dest.writeString(this.externalAccountId);
        dest.writeString(this.direction);
        if (this.transactionTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.transactionTypeId);
        }
        // transactionName comes last. When this object is an element of a Freedom list, the reader
        // continues from the byte right after it, so it must stay in step with the constructor.
        dest.writeString(this.transactionName);
    }

    /**
     * Parcel uses this creator when it rebuilds list elements, such as when Freedom reads its
     * transactions.
     */
    public static final Parcelable.Creator<Transactions> CREATOR = new Parcelable.Creator<Transactions>() {
        @Override
        public Transactions createFromParcel(Parcel source) {
            return new Transactions(source);
        }

        @Override
        public Transactions[] newArray(int size) {
            return new Transactions[size];
        }
    };
}
