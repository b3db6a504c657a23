/*
 * Models a person's employment details. Status, sector and length each appear as an id plus a
 * description, followed by employer name, position and employer phone. Gson fills the fields from
 * the annotated JSON keys, and the Parcelable methods copy them to and from a Parcel for passing
 * between Android components. Each of the three boxed ids is written after a presence byte, and
 * the field order in writeToParcel must match the Parcel constructor exactly.
 */
package au.com.dravalix.dravalix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employment implements Parcelable {

    /**
     * Paired with statusDescription. The id is boxed so it can be null, and the id and description
     * are set independently.
     */
    @SerializedName("StatusId")
    @Expose
    private Integer statusId;
    @SerializedName("StatusDescription")
    @Expose
    private String statusDescription;
    @SerializedName("SectorId")
    @Expose
    private Integer sectorId;
    @SerializedName("SectorDescription")
    @Expose
    private String sectorDescription;
    @SerializedName("LengthId")
    @Expose
    private Integer lengthId;
    @SerializedName("LengthDescription")
    @Expose
    private String lengthDescription;
    @SerializedName("EmployerName")
    @Expose
    private String employerName;
    @SerializedName("Position")
    @Expose
    private String position;
    @SerializedName("EmployerPhoneNo")
    @Expose
    private String employerPhoneNo;

    /**
     * No-arg constructor for application code and for Gson, which then sets the fields by
     * reflection.
     */
    public Employment() {
    }

    /**
     * Reads fields in writeToParcel's order: flagged statusId and its description, flagged
     * sectorId and its description, flagged lengthId, then four strings. The Parcel must be
     * positioned at data produced by writeToParcel.
     */
    public Employment(Parcel in) {
        // Byte 0 marks a null id with no int after it, and any other byte means an int follows;
        // skipping this check would misalign every later read.
        if (in.readByte() == 0) {
            statusId = null;
        } else {
            statusId = in.readInt();
        }
        statusDescription = in.readString();
        if (in.readByte() == 0) {
            sectorId = null;
        } else {
            sectorId = in.readInt();
        }
        sectorDescription = in.readString();
        if (in.readByte() == 0) {
            lengthId = null;
        } else {
            lengthId = in.readInt();
        }
        lengthDescription = in.readString();
        employerName = in.readString();
        position = in.readString();
        employerPhoneNo = in.readString();
    }

    /**
     * @return the statusId
     */
    public Integer getStatusId() {
        return statusId;
    }

    /**
     * @param statusId the statusId to set
     */
    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    /**
     * @return the statusDescription
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * @param statusDescription the statusDescription to set
     */
    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    /**
     * @return the sectorId
     */
    public Integer getSectorId() {
        return sectorId;
    }

    /**
     * @param sectorId the sectorId to set
     */
    public void setSectorId(Integer sectorId) {
        this.sectorId = sectorId;
    }

    /**
     * @return the sectorDescription
     */
    public String getSectorDescription() {
        return sectorDescription;
    }

    /**
     * @param sectorDescription the sectorDescription to set
     */
    public void setSectorDescription(String sectorDescription) {
        this.sectorDescription = sectorDescription;
    }

    /**
     * @return the lengthId
     */
    public Integer getLengthId() {
        return lengthId;
    }

    /**
     * @param lengthId the lengthId to set
     */
    public void setLengthId(Integer lengthId) {
        this.lengthId = lengthId;
    }

    /**
     * @return the lengthDescription
     */
    public String getLengthDescription() {
        return lengthDescription;
    }

    /**
     * @param lengthDescription the lengthDescription to set
     */
    public void setLengthDescription(String lengthDescription) {
        this.lengthDescription = lengthDescription;
    }

    /**
     * @return the employerName
     */
    public String getEmployerName() {
        return employerName;
    }

    /**
     * @param employerName the employerName to set
     */
    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    /**
     * @return the position
     */
    public String getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @return the employerPhoneNo
     */
    public String getEmployerPhoneNo() {
        return employerPhoneNo;
    }

    /**
     * @param employerPhoneNo the employerPhoneNo to set
     */
    public void setEmployerPhoneNo(String employerPhoneNo) {
        this.employerPhoneNo = employerPhoneNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field change here must be mirrored in the Parcel constructor, or unparcelling will read
     * the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a statusId of 3 is written as byte 1 then int 3, while a null statusId is
        // written as byte 0 alone. sectorId and lengthId below follow the same pattern.
        if (statusId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(statusId);
        }
        dest.writeString(statusDescription);
        if (sectorId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sectorId);
        }
        dest.writeString(sectorDescription);
        if (lengthId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lengthId);
        }
        // The trailing strings need no flag, because writeString records null itself.
        dest.writeString(lengthDescription);
        dest.writeString(employerName);
        dest.writeString(position);
        dest.writeString(employerPhoneNo);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray when unparcelling arrays
     * of this type.
     */
    public static final Creator<Employment> CREATOR = new Creator<Employment>() {
        @Override
        public Employment createFromParcel(Parcel in) {
            return new Employment(in);
        }

        @Override
        public Employment[] newArray(int size) {
            return new Employment[size];
        }
    };
}
