/*
 * Validates a PIN from a PinBody and changes it from a ChangePinBody plus an auth header, and both
 * are answered with an okhttp3 ResponseBody through separate listeners; the view declares a
 * success callback only for the change, not for validation.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.request.ChangePinBody;
import au.com.dravalix.dravalix.core.model.request.PinBody;

import okhttp3.ResponseBody;

public interface ChangePinContract {

    interface View {
        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        /**
         * Because the result is an okhttp3 ResponseBody, whoever consumes it must close it to
         * release the underlying connection.
         */
        void onFetchPinChangeSuccess(ResponseBody result);

        void changePin();

        boolean allSet();

        boolean pinAllSet();

        void gotoHome();
    }

    interface Presenter extends BasePresenter<View> {

        void pinChange(String authHeader, ChangePinBody body);

        void validatePin(PinBody pinBody);
    }

    interface Interactor extends BaseInterActor {

        void onDetach();

        void onValidatePin(PinBody body, onPinValidateListener l);

        void onPinChange(String authHeader, ChangePinBody body, onPinChangeListener l);
    }

    interface onPinValidateListener {

        void onSuccess(ResponseBody result);

        void onError(String message);
    }

    interface onPinChangeListener {

        void onSuccess(ResponseBody result);

        void onError(String message);
    }
}
