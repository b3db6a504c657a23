/*
 * Gson maps a server reply into this class: the requested amount and duration as strings plus a
 * list of AlternativeOfferResponse entries, one per offer.
 */
package au.com.dravalix.dravalix.core.model.apply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAlternativeLoansResponse {

    @SerializedName("RequestedAmount")
    @Expose
    private String requestedAmount;
    @SerializedName("Duration")
    @Expose
    private String duration;

    @SerializedName("Offers")
    @Expose
    private List<AlternativeOfferResponse> offers = null;

    public String getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<AlternativeOfferResponse> getOffers() {
        return offers;
    }

    public void setOffers(List<AlternativeOfferResponse> offers) {
        this.offers = offers;
    }

}
