/*
 * Declares fetching a customer's missed repayments. The Presenter passes a customer id to the
 * Interactor, whose listener returns a List of Repayment or an error message for the View.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.Repayment;

import java.util.List;

public interface MissedRepaymentsContract {

    interface View {

        void onFetchDataSuccess(List<Repayment> obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {

        void getRepayments(String customerId);

    }

    interface Interactor extends BaseInterActor {

        void onGetRepayments(String customerId, onGetMissedRepaymentsListener repaymentsListener);

    }

    interface onGetMissedRepaymentsListener {
        void onSuccess(List<Repayment> repaymentsList);

        void onError(String msg);
    }
}
