/*
 * Carries one set of employment answers, filled from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor form a pair: they write and
 * read the same seven values in the same order, starting with the employmentRequired flag and then
 * the six strings. The boxed employmentRequired flag is packed into one byte so that null survives
 * the trip.
 */
package au.com.dravalix.dravalix.core.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmploymentRepeat implements Parcelable {
    @SerializedName("EmploymentStatusId")
    @Expose
    private String employmentStatusId;

    @SerializedName("EmploymentSectorId")
    @Expose
    private String employmentSectorId;

    @SerializedName("EmploymentLengthId")
    @Expose
    private String employmentLengthId;

    @SerializedName("EmployerName")
    @Expose
    private String employerName;

    @SerializedName("EmployerPhoneNo")
    @Expose
    private String employerPhoneNo;

    @SerializedName("EmploymentRequired")
    @Expose
    private Boolean employmentRequired;

    @SerializedName("PerFrequencySalaryAmount")
    @Expose
    private String perFrequencySalaryAmount;

    /**
     * Gson and other reflective builders can create the object through this no-argument
     * constructor before setting fields.
     */
    public EmploymentRepeat() {
        // Required empty constructor
    }

    /**
     * May return null, so unboxing the result in an if test throws when the flag was never set.
     */
    public Boolean isEmploymentRequired() {
        return employmentRequired;
    }

    public String getEmploymentStatusId() {
        return employmentStatusId;
    }

    public void setEmploymentStatusId(String employmentStatusId) {
        this.employmentStatusId = employmentStatusId;
    }

    public String getEmploymentSectorId() {
        return employmentSectorId;
    }

    public void setEmploymentSectorId(String employmentSectorId) {
        this.employmentSectorId = employmentSectorId;
    }

    public String getEmploymentLengthId() {
        return employmentLengthId;
    }

    public void setEmploymentLengthId(String employmentLengthId) {
        this.employmentLengthId = employmentLengthId;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getEmployerPhoneNo() {
        return employerPhoneNo;
    }

    public void setEmployerPhoneNo(String employerPhoneNo) {
        this.employerPhoneNo = employerPhoneNo;
    }

    public Boolean getEmploymentRequired() {
        return employmentRequired;
    }

    public void setEmploymentRequired(Boolean employmentRequired) {
        this.employmentRequired = employmentRequired;
    }

    public String getPerFrequencySalaryAmount() {
        return perFrequencySalaryAmount;
    }

    public void setPerFrequencySalaryAmount(String perFrequencySalaryAmount) {
        this.perFrequencySalaryAmount = perFrequencySalaryAmount;
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering or adding a field on one side
     * only makes every later read take the wrong value.
     */
    protected EmploymentRepeat(Parcel in) {
        byte tmpEmploymentRequired = in.readByte();
        // Decodes the three-state byte: 2 gives null, 0 gives false, and any other value gives
        // true. For example, a null flag is written as 2 and comes back as null.
        employmentRequired = tmpEmploymentRequired == 2 ? null : tmpEmploymentRequired != 0;
        employmentStatusId = in.readString();
        employmentSectorId = in.readString();
        employmentLengthId = in.readString();
        employerName = in.readString();
        employerPhoneNo = in.readString();
        perFrequencySalaryAmount = in.readString();
    }

    /**
     * Android uses this factory to rebuild instances and arrays when unparcelling, for example
     * from an Intent extra.
     */
    public static final Creator<EmploymentRepeat> CREATOR = new Creator<EmploymentRepeat>() {
        @Override
        public EmploymentRepeat createFromParcel(Parcel in) {
            return new EmploymentRepeat(in);
        }

        @Override
        public EmploymentRepeat[] newArray(int size) {
            return new EmploymentRepeat[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the boxed flag as null → 2, true → 1, false → 0, matching the decoding in the
        // Parcel constructor.
        dest.writeByte((byte) (employmentRequired == null ? 2 : employmentRequired ? 1 : 0));
        dest.writeString(employmentStatusId);
        dest.writeString(employmentSectorId);
        dest.writeString(employmentLengthId);
        dest.writeString(employerName);
        dest.writeString(employerPhoneNo);
        dest.writeString(perFrequencySalaryAmount);
    }
}
