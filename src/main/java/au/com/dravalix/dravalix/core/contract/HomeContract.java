/*
 * Declares the home screen as nested View, Presenter and Interactor interfaces plus listener
 * interfaces. Interactor requests report back through a listener with separate success and error
 * callbacks. The View receives a LoanSummary on success or a message string on error, with started
 * and completed callbacks around the loading state.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.LoanSummary;
import au.com.dravalix.dravalix.core.model.NextRepayment;

import okhttp3.ResponseBody;

public interface HomeContract {

    interface View {

        void onFetchDataSuccess(LoanSummary obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onPLApplication();

        void onLOCApplication();

        void onClickAction();

        void onEndSession();

        void onEndSessionCleared();

        void onLogout();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Takes no customer id, yet Interactor.onGetLoans needs one, so the implementing Presenter
         * has to supply it.
         */
        void getLoans();

        void postLogout();
    }

    interface Interactor extends BaseInterActor {

        void onGetLoans(String customerId, onGetLoansListener listener);

        void onLogout(onLogoutListener logoutListener);
    }

    interface onGetLoansListener {
        void onSuccess(LoanSummary loanSummary);

        void onError(String msg);
    }

    interface onGetNextRepaymentListener {
        void onSuccess(NextRepayment repayment);

        void onError(String msg);
    }

    interface onLogoutListener {
        void onSuccess(ResponseBody responseBody);

        void onError(String msg);
    }
}
