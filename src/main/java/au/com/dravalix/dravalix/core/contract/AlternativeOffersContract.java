/*
 * Fetches alternative offers for an id as one GetAlternativeLoansResponse, and patches a chosen
 * offer for an id with an OfferBody, which returns a LoanApplicationResponse; each call has its
 * own interactor method and listener type.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.apply.AlternativeOfferResponse;
import au.com.dravalix.dravalix.core.model.apply.GetAlternativeLoansResponse;
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationResponse;
import au.com.dravalix.dravalix.core.model.apply.OfferBody;

public interface AlternativeOffersContract {

    interface View {

        void onFetchDataSuccess(GetAlternativeLoansResponse offersList);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        /**
         * Selection callbacks are declared on the view only: onOfferSelected takes one
         * AlternativeOfferResponse and clearOffersSelected takes no argument.
         */
        void clearOffersSelected();

        void onOfferSelected(AlternativeOfferResponse offer);

        void onPatchSuccess(LoanApplicationResponse response);
    }

    interface Presenter extends BasePresenter<AlternativeOffersContract.View> {

        void getAlternateOffers(String id);

        void patchAlternateOffers(String id, OfferBody body);
    }

    interface Interactor extends BaseInterActor {

        void onGetAlternateOffers(String id, onGetAlternateOffersListener l);

        void onPatchAlternateOffers(String id, OfferBody body, onPatchAlternateOffersListener l);
    }

    interface onGetAlternateOffersListener {

        void onSuccess(GetAlternativeLoansResponse result);

        /**
         * Both listeners report failure as a bare String, and the view declares a single
         * onFetchDataError for both requests.
         */
        void onError(String message);
    }

    interface onPatchAlternateOffersListener {

        void onSuccess(LoanApplicationResponse result);

        void onError(String message);
    }
}
