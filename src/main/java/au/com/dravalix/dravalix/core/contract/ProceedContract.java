/*
 * Declares the alternate-offer step for an update request, where the Presenter can fetch the
 * request, proceed with the offer or terminate it, each by application id. The three Interactor
 * calls share one listener, so get and proceed both succeed through the same onSuccess.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitApplication;

import okhttp3.ResponseBody;

public interface ProceedContract {

    interface View {

        void onFetchDataSuccess(UpdateLimitApplication obj);

        void onProceedSuccess(UpdateLimitApplication obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        /**
         * Takes a LoanApplication, while the listener's onTerminateSuccess delivers a raw
         * ResponseBody, so that body has to become a LoanApplication before this is called.
         */
        void onTerminateSuccess(LoanApplication obj);

    }

    interface Presenter extends BasePresenter<View> {

        void getRequest(String applicationId);

        void proceed(String applicationId);

        void terminate(String applicationId);

    }

    interface Interactor extends BaseInterActor {

        void onGetUpdateRequest(String applicationId, onProceedListener proceedListener);

        void onPostProceedAlternateOffer(String applicationId, onProceedListener proceedListener);

        void onPostTerminateUpdateRequest(String applicationId, onProceedListener proceedListener);

    }

    interface onProceedListener {

        void onSuccess(UpdateLimitApplication response);

        void onTerminateSuccess(ResponseBody responseBody);

        void onError(String msg);
    }
}
