/*
 * Resets a PIN from a ResetPinBody and returns an okhttp3 ResponseBody through onResetPinListener,
 * whose success type matches the view's onFetchDataSuccess.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.request.ResetPinBody;

import okhttp3.ResponseBody;

public interface ForgotContract {

    interface View {

        void onFetchDataSuccess(ResponseBody responseBody);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

    }

    interface Presenter extends BasePresenter<ForgotContract.View> {

        void resetPin(ResetPinBody body);
    }

    interface Interactor extends BaseInterActor {

        /**
         * Unlike onPinChange in ChangePinContract, this takes no auth header; the body is the only
         * input besides the listener.
         */
        void onResetPin(ResetPinBody body, onResetPinListener l);

    }

    interface onResetPinListener {

        void onSuccess(ResponseBody result);

        void onError(String message);
    }
}
