/*
 * Declares the main home container's View, Presenter and Interactor, plus the listener that the
 * Interactor's logout reports through. Unlike HomeContract, the View's success callback takes a
 * raw OkHttp ResponseBody instead of a parsed model.
 */
package au.com.dravalix.dravalix.core.contract;

import okhttp3.ResponseBody;

public interface HomeMainContract {

    interface View {

        void onFetchDataSuccess(ResponseBody responseBody);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onLoadFragment();

        void onLogout();

        void onEndSession();

        void onEndSessionCleared();
    }

    interface Presenter extends BasePresenter<View> {
        void loadFragment();
        void postLogout();
    }

    interface Interactor extends BaseInterActor {
        /**
         * The one Interactor method here that takes no listener.
         */
        void onDetach();

        void onLogout(onLogoutListener logoutListener);
    }

    interface onLogoutListener {
        void onSuccess(ResponseBody repayment);

        void onError(String msg);
    }
}
