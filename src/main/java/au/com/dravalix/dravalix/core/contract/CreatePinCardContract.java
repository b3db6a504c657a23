/*
 * Makes two fetches with no arguments, one for a Freedom and one for a RefreshToken, and each has
 * its own presenter method, interactor method, listener type and view success callback; the
 * interactor also declares its own onDetach.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.RefreshToken;
import au.com.dravalix.dravalix.core.model.freestyle.Freedom;

public interface CreatePinCardContract {

    interface View {

        void onFetchDataSuccess(Freedom freedom);

        void onFetchRefreshTokenSuccess(RefreshToken refreshToken);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onGetFreedom();

        void onGetRefreshToken();
    }

    interface Presenter extends BasePresenter<CreatePinCardContract.View> {

        void getFreedom();

        /**
         * Like getFreedom, it takes no id or token parameter.
         */
        void getRefreshToken();
    }

    interface Interactor extends BaseInterActor {

        void onDetach();

        void onGetFreedom(onGetFreedomListener l);

        void onGetRefreshToken(onGetRefreshListener l);
    }

    interface onGetFreedomListener {

        void onSuccess(Freedom result);

        void onError(String message);
    }

    interface onGetRefreshListener {

        /**
         * Reports the RefreshToken type that the view's onFetchRefreshTokenSuccess also receives.
         */
        void onSuccess(RefreshToken result);

        void onError(String message);
    }
}
