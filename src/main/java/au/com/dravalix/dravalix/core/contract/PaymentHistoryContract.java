/*
 * Declares fetching a customer's payment history by customer id. The Interactor's listener passes
 * an ArrayList of PaymentDetails or an error message to the View.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.payment.PaymentDetails;

import java.util.ArrayList;

public interface PaymentHistoryContract {

    interface View {

        /**
         * Typed as ArrayList in both the View and the listener, so the listener's list can be
         * handed on without conversion.
         */
        void onFetchDataSuccess(ArrayList<PaymentDetails> obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {

        void getPaymentHistory(String customerId);

    }

    interface Interactor extends BaseInterActor {

        void onGetPaymentHistory(String customerId, onGetPaymentHistoryListener listener);

    }

    interface onGetPaymentHistoryListener {
        void onSuccess(ArrayList<PaymentDetails> payments);

        void onError(String msg);
    }

}
