/*
 * Collects the personal details that the express apply flow sends, among them status ids, the
 * birth date, the requested amount and term, and an address. Gson maps each field through
 * @SerializedName and @Expose, which every field carries, so even an Expose-only Gson includes
 * them all. Parcelable support lets the object move between Android components: writeToParcel and
 * the Parcel constructor walk the eleven fields in the same fixed order, and the nested Address
 * goes through writeValue and readValue.
 */
package au.com.dravalix.dravalix.core.model.applyexpress;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.dravalix.dravalix.core.model.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalDetails implements Parcelable {

    @Expose
    @SerializedName("ResidentialStatusId")
    private int residentialStatusId;

    @Expose
    @SerializedName("DependentsTypeId")
    private int dependentsTypeId;

    @Expose
    @SerializedName("MaritalStatusTypeId")
    private int maritalStatusTypeId;

    /**
     * Kept as a String, like monthlyDuration, so the value passes through exactly as entered or
     * received, and nothing here parses it or checks that it is numeric.
     */
    @Expose
    @SerializedName("RequestedAmount")
    private String requestedAmount;

    @Expose
    @SerializedName("BirthDate")
    private String birthDate;

    @Expose
    @SerializedName("AcceptFinancialHardship")
    private boolean acceptFinancialHardship;

    @Expose
    @SerializedName("LeadSourceId")
    private int leadSourceId;

    @Expose
    @SerializedName("CitizenshipStatusId")
    private int citizenshipStatusId;

    @Expose
    @SerializedName("MonthlyDuration")
    private String monthlyDuration;

    /**
     * Nested object that Gson builds from the Address key; it stays null when that key is absent.
     */
    @SerializedName("Address")
    @Expose
    private Address address;

    @Expose
    @SerializedName("IsOwned")
    private boolean isOwned;

    /**
     * No-arg constructor for Gson and plain code; the ints start at 0, the booleans at false, and
     * the strings and address at null.
     */
    public PersonalDetails() {
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel has no field names and a
     * shifted read misreads every field after it.
     */
    protected PersonalDetails(Parcel in) {
        residentialStatusId = in.readInt();
        dependentsTypeId = in.readInt();
        maritalStatusTypeId = in.readInt();
        requestedAmount = in.readString();
        birthDate = in.readString();
        // A byte of 1 reads back as true and 0 as false.
        acceptFinancialHardship = in.readByte() != 0;
        leadSourceId = in.readInt();
        citizenshipStatusId = in.readInt();
        monthlyDuration = in.readString();
        // readValue relies on the type tag that writeValue stored and resolves the class through
        // Address's own class loader; a null address is restored as null.
        address = (Address) in.readValue(Address.class.getClassLoader());
        isOwned = in.readByte() != 0;
    }

    public static final Creator<PersonalDetails> CREATOR = new Creator<PersonalDetails>() {
        @Override
        public PersonalDetails createFromParcel(Parcel in) {
            return new PersonalDetails(in);
        }

        @Override
        public PersonalDetails[] newArray(int size) {
            return new PersonalDetails[size];
        }
    };

    public int getResidentialStatusId() {
        return residentialStatusId;
    }

    public void setResidentialStatusId(int residentialStatusId) {
        this.residentialStatusId = residentialStatusId;
    }

    public int getDependentsTypeId() {
        return dependentsTypeId;
    }

    public void setDependentsTypeId(int dependentsTypeId) {
        this.dependentsTypeId = dependentsTypeId;
    }

    public int getMaritalStatusTypeId() {
        return maritalStatusTypeId;
    }

    public void setMaritalStatusTypeId(int maritalStatusTypeId) {
        this.maritalStatusTypeId = maritalStatusTypeId;
    }

    public String getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public boolean isAcceptFinancialHardship() {
        return acceptFinancialHardship;
    }

    public void setAcceptFinancialHardship(boolean acceptFinancialHardship) {
        this.acceptFinancialHardship = acceptFinancialHardship;
    }

    public int getLeadSourceId() {
        return leadSourceId;
    }

    public void setLeadSourceId(int leadSourceId) {
        this.leadSourceId = leadSourceId;
    }

    public int getCitizenshipStatusId() {
        return citizenshipStatusId;
    }

    public void setCitizenshipStatusId(int citizenshipStatusId) {
        this.citizenshipStatusId = citizenshipStatusId;
    }

    public String getMonthlyDuration() {
        return monthlyDuration;
    }

    public void setMonthlyDuration(String monthlyDuration) {
        this.monthlyDuration = monthlyDuration;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    /**
     * Returns the same static CREATOR instance that Android uses to unparcel this class.
     */
    public static Creator<PersonalDetails> getCREATOR() {
        return CREATOR;
    }

    /**
     * Writes the fields in the Parcel constructor's order; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(residentialStatusId);
        dest.writeInt(dependentsTypeId);
        dest.writeInt(maritalStatusTypeId);
        dest.writeString(requestedAmount);
        dest.writeString(birthDate);
        dest.writeByte((byte) (acceptFinancialHardship ? 1 : 0));
        dest.writeInt(leadSourceId);
        dest.writeInt(citizenshipStatusId);
        dest.writeString(monthlyDuration);
        // writeValue stores a type tag before the address, so null is also written safely and read
        // back as null.
        dest.writeValue(address);
        // isOwned is written last, just as the constructor reads it last.
        dest.writeByte((byte) (isOwned ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wraps only birthDate in quotes: requestedAmount and monthlyDuration are strings but print
     * bare, and address prints through its own toString, or as null.
     */
    @Override
    public String toString() {
        return "PersonalDetails{" +
                "residentialStatusId=" + residentialStatusId +
                ", dependentsTypeId=" + dependentsTypeId +
                ", maritalStatusTypeId=" + maritalStatusTypeId +
                ", requestedAmount=" + requestedAmount +
                ", birthDate='" + birthDate + '\'' +
                ", acceptFinancialHardship=" + acceptFinancialHardship +
                ", leadSourceId=" + leadSourceId +
                ", citizenshipStatusId=" + citizenshipStatusId +
                ", monthlyDuration=" + monthlyDuration +
                ", address=" + address +
                ", isOwned=" + isOwned +
                '}';
    }
}
