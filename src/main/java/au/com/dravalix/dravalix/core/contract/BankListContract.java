/*
 * Fetches the bank list with no arguments, returned as one BankListResponse object rather than a
 * List, through onGetBankListListener, whose success type matches the view's
 * onFetchListDataSuccess.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.bank.BankListResponse;

public interface BankListContract {

    interface View {

        void onFetchListDataSuccess(BankListResponse results);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

    }

    interface Presenter extends BasePresenter<BankListContract.View> {

        void getBankList();

    }

    interface Interactor extends BaseInterActor {

        /**
         * Distinct from the presenter's inherited detach.
         */
        void onDetach();

        void onGetBankList(onGetBankListListener l);

    }

    interface onGetBankListListener {

        void onSuccess(BankListResponse result);

        void onError(String message);
    }
}
