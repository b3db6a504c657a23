/*
 * Declares the account screen, which fetches CustomerDetails without taking an id. The
 * Interactor's listener passes those details or an error message to the View.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.CustomerDetails;

public interface MyAccountContract {

    interface View {

        void onFetchDataSuccess(CustomerDetails obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onGetCustomerInfo();

    }

    interface Presenter extends BasePresenter<View> {
        void getCustomerInfo();
    }

    interface Interactor extends BaseInterActor {

        void onGetCustomerInfo(onGetCustomerDetailsListener customerDetailsListener);

    }

    interface onGetCustomerDetailsListener {
        void onSuccess(CustomerDetails customerDetails);

        void onError(String msg);
    }
}
