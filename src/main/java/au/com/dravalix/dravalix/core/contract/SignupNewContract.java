/*
 * Declares sign-up, where the View exposes allSet and builds the SignupBody that the Presenter
 * passes to the Interactor. A successful sign-up carries no payload, and an error carries a
 * message string.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.request.SignupBody;

public interface SignupNewContract {

    interface View {
        void onFetchDataSuccess();

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void removeErrors();

        boolean allSet();

        SignupBody getSignUpBody();
    }

    interface Presenter extends BasePresenter<View> {
        void signUp(SignupBody signupBody);
    }

    interface Interactor extends BaseInterActor {
        void onSignup(SignupBody signupBody, OnSignupListener onSignupListener);
    }

    interface OnSignupListener {
        void onSuccess();

        void onError(String error);
    }

}
