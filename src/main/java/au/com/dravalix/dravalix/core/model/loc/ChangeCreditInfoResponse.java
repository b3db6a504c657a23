package au.com.dravalix.dravalix.core.model.loc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson reads the keys IsForApproval and StatusRequestId. A key absent from the response leaves
 * false or 0.
 */
public class ChangeCreditInfoResponse {

    @SerializedName("IsForApproval")
    @Expose
    private boolean isForApproval;
    @SerializedName("StatusRequestId")
    @Expose
    private int statusRequestId;

    public int getStatusRequestId() {
        return statusRequestId;
    }

    public void setStatusRequestId(int statusRequestId) {
        this.statusRequestId = statusRequestId;
    }

    public boolean isForApproval() {
        return isForApproval;
    }

    public void setForApproval(boolean forApproval) {
        isForApproval = forApproval;
    }

}
