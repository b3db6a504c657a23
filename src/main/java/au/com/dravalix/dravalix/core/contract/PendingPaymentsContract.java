/*
 * Declares fetching pending repayments by customer id. The Interactor's listener returns either a
 * List of ClearedPayments, the same type the View's success callback takes, or an error message.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.ClearedPayments;

import java.util.List;

public interface PendingPaymentsContract {

    interface View {

        void onFetchDataSuccess(List<ClearedPayments> obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {

        void getPendingRepayments(String customerId);

    }

    interface Interactor extends BaseInterActor {

        void onGetPendingRepayments(String customerId, onGetPendingRepaymentsListener pendingRepaymentsListener);

    }

    interface onGetPendingRepaymentsListener {
        void onSuccess(List<ClearedPayments> clearedPayments);

        void onError(String msg);
    }
}
