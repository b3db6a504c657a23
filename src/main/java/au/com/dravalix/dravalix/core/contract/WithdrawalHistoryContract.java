/*
 * Declares fetching a customer's withdrawal history by customer id. The Interactor's listener
 * passes an ArrayList of WithdrawalDetails or an error message to the View, whose success callback
 * takes the same ArrayList type.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.loc.WithdrawalDetails;

import java.util.ArrayList;

public interface WithdrawalHistoryContract {

    interface View {

        void onFetchDataSuccess(ArrayList<WithdrawalDetails> withdrawals);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {

        void getWithdrawalHistory(String customerId);

    }

    interface Interactor extends BaseInterActor {

        void onGetWithdrawalHistory(String customerId, onGetWiithdrawalHistoryListener listener);

    }

    interface onGetWiithdrawalHistoryListener {
        void onSuccess(ArrayList<WithdrawalDetails> withdrawals);

        void onError(String msg);
    }

}
