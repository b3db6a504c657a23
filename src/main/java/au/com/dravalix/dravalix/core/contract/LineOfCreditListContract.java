/*
 * Declares the View, Presenter and Interactor for listing line-of-credit loans, where a List of
 * LoanDetails passes from the listener's success callback to the View's.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.LoanDetails;

import java.util.List;

public interface LineOfCreditListContract {

    interface View {

        void onFetchDataSuccess(List<LoanDetails> obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {

        void getLineOfCreditList();

    }

    interface Interactor extends BaseInterActor {

        /**
         * No customer or account id is passed, unlike the repayment contracts that take
         * customerId.
         */
        void onGetLineOfCreditList(onGetLocListener locListener);

        void onDetach();

    }

    interface onGetLocListener {
        void onSuccess(List<LoanDetails> locList);

        void onError(String msg);
    }
}
