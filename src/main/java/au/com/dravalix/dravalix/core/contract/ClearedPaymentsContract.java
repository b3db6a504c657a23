/*
 * Fetches a List of ClearedPayments for an id; both the presenter's getClearedPayments and the
 * interactor's onGetClearedPayments take the id, and the listener's result type matches the view's
 * onFetchDataSuccess.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.ClearedPayments;

import java.util.List;

public interface ClearedPaymentsContract {

    interface View {

        void onFetchDataSuccess(List<ClearedPayments> clearedPayments);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);
    }

    interface Presenter extends BasePresenter<ClearedPaymentsContract.View> {
        void getClearedPayments(String id);
    }

    interface Interactor extends BaseInterActor {
        void onGetClearedPayments(String id, onGetClearedPaymentsListener l);
    }

    interface onGetClearedPaymentsListener {
        void onSuccess(List<ClearedPayments> result);

        void onError(String message);
    }
}
