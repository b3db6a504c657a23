/*
 * Carries the server's answer on whether a repeat application is allowed, with a message for the
 * refused case and an optional details body, all mapped from JSON by Gson. The class is
 * Parcelable, and the allowed flag is stored as a nullable Boolean, so the parcel code keeps three
 * states in one byte.
 */
package au.com.dravalix.dravalix.core.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RepeatDetailsResponse implements Parcelable {
    @SerializedName("IsAllowed")
    @Expose
    private Boolean isAllowed;
    @SerializedName("NotAllowedMessage")
    @Expose
    private String notAllowedMessage;
    @SerializedName("Details")
    @Expose
    private RepeatDetailsBody repeat;

    public RepeatDetailsResponse(){

    }

    public RepeatDetailsResponse(Boolean isAllowed, String notAllowedMessage, RepeatDetailsBody repeat) {
        this.isAllowed = isAllowed;
        this.notAllowedMessage = notAllowedMessage;
        this.repeat = repeat;
    }

    protected RepeatDetailsResponse(Parcel in) {
        // 2 marks a null isAllowed
        byte tmpIsAllowed = in.readByte();
        // Decodes the byte: 2 gives null, 1 gives true and 0 gives false.
        isAllowed = tmpIsAllowed == 2 ? null : tmpIsAllowed != 0;
        notAllowedMessage = in.readString();
        // readValue uses the type tag that writeValue stored, plus this class loader, to rebuild
        // the body, and a null body comes back as null.
        repeat = (RepeatDetailsBody) in.readValue(RepeatDetailsBody.class.getClassLoader());
    }

    public void setAllowed(Boolean allowed) {
        isAllowed = allowed;
    }

    /**
     * May return null, and a caller that unboxes the result, for example in an if test, then gets
     * a NullPointerException.
     */
    public Boolean isAllowed() {
        return isAllowed;
    }

    public String getNotAllowedMessage() {
        return notAllowedMessage;
    }

    public void setNotAllowedMessage(String notAllowedMessage) {
        this.notAllowedMessage = notAllowedMessage;
    }

    public RepeatDetailsBody getRepeat() {
        return repeat;
    }

    public void setRepeat(RepeatDetailsBody repeat) {
        this.repeat = repeat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The null state is written as 2, alongside 1 and 0 for true and false, so that all three
        // states round-trip.
        if (isAllowed == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (isAllowed ? 1 : 0));
        }
        dest.writeString(notAllowedMessage);
        dest.writeValue(repeat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepeatDetailsResponse> CREATOR = new Creator<RepeatDetailsResponse>() {
        @Override
        public RepeatDetailsResponse createFromParcel(Parcel in) {
            return new RepeatDetailsResponse(in);
        }

        @Override
        public RepeatDetailsResponse[] newArray(int size) {
            return new RepeatDetailsResponse[size];
        }
    };

    @Override
    public String toString() {
        return "RepeatDetailsResponse{" +
                "isAllowed=" + isAllowed +
                ", notAllowedMessage='" + notAllowedMessage + '\'' +
                ", repeat=" + repeat +
                '}';
    }
}
