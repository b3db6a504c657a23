/*
 * Carries card details deserialized from JSON by Gson using the annotated keys, and passes them
 * between Android components as either Serializable or Parcelable. The getters and setters only
 * store and return fields. writeToParcel and the Parcel constructor must agree on field order and
 * on how nulls are flagged. Boxed numbers get a 0/1 presence byte, and the Boolean is packed into
 * one byte with three states.
 */
package au.com.dravalix.dravalix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateCard implements Serializable, Parcelable {

    /**
     * Fixed version id for Java serialization; changing it breaks deserialization of instances
     * written with the old value.
     */
    private final static long serialVersionUID = 2180657926974348578L;
    @SerializedName("ExternalAccountId")
    @Expose
    private String externalAccountId;
    @SerializedName("CardNumber")
    @Expose
    private String cardNumber;
    @SerializedName("MaskedCardNumber")
    @Expose
    private String maskedCardNumber;
    @SerializedName("DisplayCardNumber")
    @Expose
    private String displayCardNumber;
    /**
     * Boxed so that a value absent from the JSON stays null; for that reason the parcel code
     * writes a presence byte before it.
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
    /**
     * Tri-state value: true, false or null. The parcel encoding below keeps all three states
     * apart.
     */
    @SerializedName("IsPlasticEnabled")
    @Expose
    private Boolean isPlasticEnabled;
    @SerializedName("AccessToken")
    @Expose
    private String accessToken;

    /**
     * Reads back in writeToParcel's order: four strings, the flagged balance and companyId, three
     * more strings, the Boolean byte, and then the token.
     */
    protected CreateCard(Parcel in) {
        externalAccountId = in.readString();
        cardNumber = in.readString();
        maskedCardNumber = in.readString();
        displayCardNumber = in.readString();
        if (in.readByte() == 0) {
            balance = null;
        } else {
            balance = in.readDouble();
        }
        if (in.readByte() == 0) {
            companyId = null;
        } else {
            companyId = in.readInt();
        }
        plasticExpiryDate = in.readString();
        productType = in.readString();
        status = in.readString();
        // Decodes the one-byte Boolean: 2 means null, 0 means false, and any other value is taken
        // as true, so the 1 written for true maps back to true.
        byte tmpIsPlasticEnabled = in.readByte();
        isPlasticEnabled = tmpIsPlasticEnabled == 2 ? null : tmpIsPlasticEnabled != 0;
        accessToken = in.readString();
    }

    /**
     * No-arg constructor used by application code and by Gson before it fills the fields.
     */
    public CreateCard() {
    }

    /**
     * @return the externalAccountId
     */
    public String getExternalAccountId() {
        return externalAccountId;
    }

    /**
     * @param externalAccountId the externalAccountId to set
     */
    public void setExternalAccountId(String externalAccountId) {
        this.externalAccountId = externalAccountId;
    }

    /**
     * @return the cardNumber
     */
    public Object getCardNumber() {
        return cardNumber;
    }

    /**
     * @param cardNumber the cardNumber to set
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * @return the maskedCardNumber
     */
    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    /**
     * @param maskedCardNumber the maskedCardNumber to set
     */
    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    /**
     * @return the displayCardNumber
     */
    public Object getDisplayCardNumber() {
        return displayCardNumber;
    }

    /**
     * @param displayCardNumber the displayCardNumber to set
     */
    public void setDisplayCardNumber(String displayCardNumber) {
        this.displayCardNumber = displayCardNumber;
    }

    /**
     * @return the balance
     */
    public Double getBalance() {
        return balance;
    }

    /**
     * @param balance the balance to set
     */
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    /**
     * @return the companyId
     */
    public Integer getCompanyId() {
        return companyId;
    }

    /**
     * @param companyId the companyId to set
     */
    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    /**
     * @return the plasticExpiryDate
     */
    public String getPlasticExpiryDate() {
        return plasticExpiryDate;
    }

    /**
     * @param plasticExpiryDate the plasticExpiryDate to set
     */
    public void setPlasticExpiryDate(String plasticExpiryDate) {
        this.plasticExpiryDate = plasticExpiryDate;
    }

    /**
     * @return the productType
     */
    public String getProductType() {
        return productType;
    }

    /**
     * @param productType the productType to set
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the isPlasticEnabled
     */
    public Boolean getIsPlasticEnabled() {
        return isPlasticEnabled;
    }

    /**
     * @param isPlasticEnabled the isPlasticEnabled to set
     */
    public void setIsPlasticEnabled(Boolean isPlasticEnabled) {
        this.isPlasticEnabled = isPlasticEnabled;
    }

    /**
     * @return the accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @param accessToken the accessToken to set
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written directly, because Parcel.writeString records a null string itself.
        dest.writeString(externalAccountId);
        dest.writeString(cardNumber);
        dest.writeString(maskedCardNumber);
        dest.writeString(displayCardNumber);
        // A presence byte precedes each boxed number. For example, a balance of 100.0 becomes byte
        // 1 followed by the double, and null becomes byte 0 with nothing after it.
        if (balance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(balance);
        }
        if (companyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(companyId);
        }
        dest.writeString(plasticExpiryDate);
        dest.writeString(productType);
        dest.writeString(status);
        // Encodes the Boolean in a single byte: 2 for null, 1 for true and 0 for false, matching
        // the decoding in the Parcel constructor.
        if (isPlasticEnabled == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (isPlasticEnabled ? 1 : 0));
        }
        dest.writeString(accessToken);
    }

    /**
     * Android calls createFromParcel to rebuild a card and newArray when unparcelling arrays of
     * cards.
     */
    public static final Creator<CreateCard> CREATOR = new Creator<CreateCard>() {
        @Override
        public CreateCard createFromParcel(Parcel in) {
            return new CreateCard(in);
        }

        @Override
        public CreateCard[] newArray(int size) {
            return new CreateCard[size];
        }
    };
}
