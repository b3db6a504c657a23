/*
 * Represents one choice in a list of reasons, with a label, extra info text and a selected flag.
 * Only the label and info are set at construction, all three fields travel through a Parcel, and
 * equality ignores the flag.
 */
package au.com.dravalix.dravalix.core.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

public class ReasonOption implements Parcelable {

    private String option;
    private String optionInfo;
    /**
     * Starts false because neither public constructor sets it, and only setSelected or a parcel
     * can change it.
     */
    private boolean isSelected;

    public ReasonOption(String option, String optionInfo) {
        this.option = option;
        this.optionInfo = optionInfo;
    }

    /**
     * Must read option, optionInfo and the flag in the same order that writeToParcel writes them.
     */
    protected ReasonOption(Parcel in) {
        option = in.readString();
        optionInfo = in.readString();
        isSelected = in.readByte() != 0;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptionInfo() {
        return optionInfo;
    }

    public void setOptionInfo(String optionInfo) {
        this.optionInfo = optionInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(option);
        dest.writeString(optionInfo);
        // The flag goes out as a single byte, 1 or 0, which the Parcel constructor reads back with
        // != 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<ReasonOption> CREATOR = new Creator<ReasonOption>() {
        @Override
        public ReasonOption createFromParcel(Parcel in) {
            return new ReasonOption(in);
        }

        @Override
        public ReasonOption[] newArray(int size) {
            return new ReasonOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /*
        Two options are equal when both option and optionInfo match, ignoring case.
        The selection state is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        ReasonOption other = (ReasonOption) obj;
        return optionInfo.equalsIgnoreCase(other.optionInfo) && option.equalsIgnoreCase(other.option);
    }
}
