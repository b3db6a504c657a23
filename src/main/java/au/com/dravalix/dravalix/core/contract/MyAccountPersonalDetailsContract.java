/*
 * Declares reading and updating the customer's personal details, where a fetch and a patch each
 * have their own listener interface. Fetched CustomerDetails reach the View through
 * onFetchDataSuccess and patched ones through onUpdateSuccess, so the View can tell the two
 * outcomes apart.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.CustomerDetails;

public interface MyAccountPersonalDetailsContract {

    interface View {

        void onFetchDataSuccess(CustomerDetails obj);

        void onUpdateSuccess(CustomerDetails customerDetails);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onGetCustomerInfo();

        void onPatchCustomerInfo();
    }

    interface Presenter extends BasePresenter<View> {
        void getCustomerInfo();

        void patchCustomerInfo(CustomerDetails customerDetails);
    }

    interface Interactor extends BaseInterActor {

        void onPatchCustomerInfo(CustomerDetails customerDetails, onUpdateDetailsListener updateDetailsListener);

        void onGetCustomerInfo(onGetCustomerDetailsListener customerDetailsListener);
    }

    interface onGetCustomerDetailsListener {
        void onSuccess(CustomerDetails customerDetails);

        void onError(String msg);
    }


    /**
     * Same shape as onGetCustomerDetailsListener; a separate type keeps an update result apart
     * from a fetch result.
     */
    interface onUpdateDetailsListener {
        void onSuccess(CustomerDetails customerDetails);

        void onError(String msg);
    }
}
