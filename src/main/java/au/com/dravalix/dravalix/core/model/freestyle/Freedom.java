/*
 * Holds one account record that Gson fills from JSON, together with a nested list of Transactions;
 * the @SerializedName keys map the PascalCase JSON fields onto these properties. The object can
 * also move between Android components as a Parcelable. writeToParcel flattens the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Nullable numbers, booleans and the list are each preceded by a marker byte, so a null
 * value is still null after the round trip. Every accessor except getCardStatus stores and returns
 * its field unchanged.
 */
package au.com.dravalix.dravalix.core.model.freestyle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * No field is validated, so any of them may be null when the JSON omits its key or the parcel
 * carried null.
 */
public class Freedom implements Parcelable {

    private static final long serialVersionUID = 5041390988138302915L;

    @SerializedName("CardNumber")
    @Expose
    private String cardNumber;

    @SerializedName("ExpiryDate")
    @Expose
    private String expiryDate;

    @SerializedName("ExpiryDisplayDate")
    @Expose
    private String expiryDisplayDate;

    /**
     * This field keeps the raw JSON string unchanged; only getCardStatus turns it into a
     * CardStatus.
     */
    @SerializedName("CardStatus")
    @Expose
    private String cardStatus;

    @SerializedName("CardHolderName")
    @Expose
    private String cardHolderName;

    @SerializedName("ExternalAccountId")
    @Expose
    private String externalAccountId;

    @SerializedName("MaskedCardNumber")
    @Expose
    private String maskedCardNumber;

    @SerializedName("DisplayCardNumber")
    @Expose
    private String displayCardNumber;

    /**
     * The boxed type lets a missing balance stay null instead of becoming 0.0.
     */
    @SerializedName("Balance")
    @Expose
    private Double balance;

    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;

    @SerializedName("PlasticExpiryDate")
    @Expose
    private String plasticExpiryDate;

    @SerializedName("ProductType")
    @Expose
    private String productType;

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("IsPlasticEnabled")
    @Expose
    private Boolean isPlasticEnabled;

    /**
     * This stays null when the JSON has no Transactions key, so readers must check for null before
     * iterating.
     */
    @SerializedName("Transactions")
    @Expose
    private List<Transactions> transactions = null;

    @SerializedName("IsPinChanged")
    @Expose
    private Boolean isPinChanged;

    /**
     * Gson uses this no-argument constructor when it builds instances from JSON.
     */
    public Freedom() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must take the
     * same position in both methods, or every later read picks up the wrong bytes.
     */
    protected Freedom(Parcel in) {
        this.cardNumber = in.readString();
        this.expiryDate = in.readString();
        this.expiryDisplayDate = in.readString();
        this.cardStatus = in.readString();
        this.cardHolderName = in.readString();
        this.externalAccountId = in.readString();
        this.maskedCardNumber = in.readString();
        this.displayCardNumber = in.readString();
        // A marker byte of 0 means null and no value follows; any other marker means a double
        // comes next, for example marker 1 followed by 12.5 gives a balance of 12.5.
        this.balance = in.readByte() == 0 ? null : in.readDouble();
        this.companyId = in.readByte() == 0 ? null : in.readInt();
        this.plasticExpiryDate = in.readString();
        this.productType = in.readString();
        this.status = in.readString();
        byte isPlasticEnabledVal = in.readByte();
        // Tri-state decoding: 2 means null, 0 means false, and any other byte means true, so a
        // byte of 1 gives Boolean.TRUE.
        this.isPlasticEnabled = isPlasticEnabledVal == 2 ? null : isPlasticEnabledVal != 0;
        // Marker 1 means a list follows. readList fills a fresh ArrayList and uses the
        // Transactions class loader to resolve the element class. Any other marker restores the
        // list as null.
        if (in.readByte() == 1) {
            this.transactions = new ArrayList<>();
            in.readList(this.transactions, Transactions.class.getClassLoader());
        } else {
            this.transactions = null;
        }
        byte isPinChangedVal = in.readByte();
        this.isPinChanged = isPinChangedVal == 2 ? null : isPinChangedVal != 0;
    }

    @Override
    public String toString() {
        return "Freedom{" + "cardNumber=" + cardNumber +
                ", expiryDate='" + expiryDate + '\'' +
                ", expiryDisplayDate='" + expiryDisplayDate + '\'' +
                ", cardStatus='" + cardStatus + '\'' +
                ", cardHolderName='" + cardHolderName + '\'' +
                ", externalAccountId='" + externalAccountId + '\'' +
                ", maskedCardNumber='" + maskedCardNumber + '\'' +
                ", displayCardNumber='" + displayCardNumber + '\'' +
                ", balance=" + balance +
                ", companyId=" + companyId +
                ", plasticExpiryDate='" + plasticExpiryDate + '\'' +
                ", productType='" + productType + '\'' +
                ", status='" + status + '\'' +
                ", isPlasticEnabled=" + isPlasticEnabled +
                ", transactions=" + transactions +
                ", isPinChanged" + isPinChanged +
                '}';
    }


    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getExpiryDisplayDate() {
        return expiryDisplayDate;
    }

    public void setExpiryDisplayDate(String expiryDisplayDate) {
        this.expiryDisplayDate = expiryDisplayDate;
    }

    /**
     * Unlike the other getters, this one converts the stored string through CardStatus.fromString
     * on every call, while setCardStatus still takes the raw string.
     */
    public CardStatus getCardStatus() {
        return CardStatus.fromString(cardStatus);
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getExternalAccountId() {
        return externalAccountId;
    }

    public void setExternalAccountId(String externalAccountId) {
        this.externalAccountId = externalAccountId;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getDisplayCardNumber() {
        return displayCardNumber;
    }

    public void setDisplayCardNumber(String displayCardNumber) {
        this.displayCardNumber = displayCardNumber;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getPlasticExpiryDate() {
        return plasticExpiryDate;
    }

    public void setPlasticExpiryDate(String plasticExpiryDate) {
        this.plasticExpiryDate = plasticExpiryDate;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsPlasticEnabled() {
        return isPlasticEnabled;
    }

    public void setIsPlasticEnabled(Boolean isPlasticEnabled) {
        this.isPlasticEnabled = isPlasticEnabled;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it also changes
     * this object.
     */
    public List<Transactions> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transactions> transactions) {
        this.transactions = transactions;
    }

    /**
     * The value is boxed and may be null, so a caller that unboxes it to boolean must guard
     * against null first.
     */
    public Boolean getPinChanged() {
        return isPinChanged;
    }

    public void setPinChanged(Boolean pinChanged) {
        isPinChanged = pinChanged;
    }

    /**
     * Returns 0 because none of the flattened fields contains a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings first, because writeString handles null by itself, and then uses marker
     * bytes for the nullable non-string fields, in the order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNumber);
        dest.writeString(this.expiryDate);
        dest.writeString(this.expiryDisplayDate);
        dest.writeString(this.cardStatus);
        dest.writeString(this.cardHolderName);
        dest.writeString(this.externalAccountId);
        dest.writeString(this.maskedCardNumber);
        dest.writeString(this.displayCardNumber);
        // Writes presence marker 0 for null, or 1 followed by the double.
        if (this.balance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.balance);
        }
        if (this.companyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.companyId);
        }
        dest.writeString(this.plasticExpiryDate);
        dest.writeString(this.productType);
        dest.writeString(this.status);
        // Encodes null as 2 so that it can be told apart from false (0) and true (1).
        if (this.isPlasticEnabled == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.isPlasticEnabled ? 1 : 0));
        }
        // Marker 0 stands for a null list. Otherwise writeList writes each Transactions element
        // through its own Parcelable encoding.
        if (this.transactions == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.transactions);
        }
        if (this.isPinChanged == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.isPinChanged ? 1 : 0));
        }
    }

    /**
     * Android looks up this field by reflection to rebuild instances from a Parcel; newArray only
     * allocates a typed array of the requested size.
     */
    public static final Parcelable.Creator<Freedom> CREATOR = new Parcelable.Creator<Freedom>() {
        @Override
        public Freedom createFromParcel(Parcel source) {
            return new Freedom(source);
        }

        @Override
        public Freedom[] newArray(int size) {
            return new Freedom[size];
        }
    };
}
