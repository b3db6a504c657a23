/*
 * Fetches a List of Repayment for an id; the presenter's getRepayments and the interactor's
 * onGetRepayments both take the id.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.Repayment;

import java.util.List;

public interface DetailsContract {

    interface View {

        void onFetchDataSuccess(List<Repayment> repayment);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

    }

    interface Presenter extends BasePresenter<View> {

        void getRepayments(String id);
    }

    interface Interactor extends BaseInterActor {
        void onGetRepayments(String id, onGetLoansListener l);
    }

    /**
     * Despite its name, this listener carries the List of Repayment from onGetRepayments.
     */
    interface onGetLoansListener {

        void onSuccess(List<Repayment> result);

        void onError(String message);
    }
}
