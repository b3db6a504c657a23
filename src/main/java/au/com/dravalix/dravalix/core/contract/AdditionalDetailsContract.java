/*
 * Covers two requests, each with its own interactor method, listener and view success callback.
 * One updates details from a SignupBody and is answered with CustomerDetails. The other changes
 * the PIN from a ChangePinBody plus an auth header and is answered with an okhttp3 ResponseBody.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.CustomerDetails;
import au.com.dravalix.dravalix.core.model.request.ChangePinBody;
import au.com.dravalix.dravalix.core.model.request.SignupBody;

import okhttp3.ResponseBody;

public interface AdditionalDetailsContract {

    interface View {

        void onFetchDataSuccess(CustomerDetails customerDetails);

        void onFetchPinChangeSuccess(ResponseBody result);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onDisplayInfo();

        void onDisplayPinChange();

        void setupSalutation();

        void gotoCalculator();

        void changePin();

        /**
         * The two flows have separate boolean checks, allSet and pinAllSet, and getSignUpBody lets
         * the view hand back the SignupBody that the update takes.
         */
        boolean allSet();

        boolean pinAllSet();

        void removeErrors();

        SignupBody getSignUpBody();
    }

    interface Presenter extends BasePresenter<AdditionalDetailsContract.View> {
        void onUpdateDetails(SignupBody signupBody);

        void pinChange(String authHeader, ChangePinBody body);

    }

    interface Interactor extends BaseInterActor {
        void onUpdateDetails(SignupBody signupBody, onUpdateDetailsListener l);

        void onPinChange(String authHeader, ChangePinBody body, onPinChangeListener l);

    }

    interface onUpdateDetailsListener {

        void onSuccess(CustomerDetails result);

        void onError(String message);
    }

    interface onPinChangeListener {

        void onSuccess(ResponseBody result);

        void onError(String message);
    }
}
