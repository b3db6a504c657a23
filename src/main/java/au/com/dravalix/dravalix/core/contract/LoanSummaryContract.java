/*
 * Declares the loan summary step, where the Presenter puts an e-sign request for an application
 * id. The Interactor returns an ESignResponse or an error message through its listener for the
 * View.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.apply.ESignResponse;

public interface LoanSummaryContract {

    interface View {

        void onFetchDataSuccess(ESignResponse obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void loadWebView();

    }

    interface Presenter extends BasePresenter<View> {
        void putEsign(String applicationId);
    }

    interface Interactor extends BaseInterActor {

        void onPutEsign(String applicationId, onPutEsignListener putEsignListener);

        void onDetach();
    }

    interface onPutEsignListener {
        void onSuccess(ESignResponse response);

        void onError(String msg);
    }

}
