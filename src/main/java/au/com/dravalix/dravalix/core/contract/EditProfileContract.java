/*
 * Fetches customer details with no id and patches them with a CustomerDetails, each answered with
 * a CustomerDetails; the view keeps the two results apart through onFetchDataSuccess and
 * onUpdateSuccess.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.CustomerDetails;

public interface EditProfileContract {

    interface View {

        void onFetchDataSuccess(CustomerDetails customerDetails);

        void onUpdateSuccess(CustomerDetails customerDetails);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onGetCustomerInfo();

        void onPatchCustomerInfo();
    }

    interface Presenter extends BasePresenter<EditProfileContract.View> {

        /**
         * Takes no id, and neither does the interactor's onGetCustomerInfo, which receives only a
         * listener.
         */
        void getCustomerInfo();

        void patchCustomerInfo(CustomerDetails customerDetails);
    }

    interface Interactor extends BaseInterActor {

        void onGetCustomerInfo(onGetCustomerDetailsListener l);

        void onPatchCustomerInfo(CustomerDetails request, onUpdateDetailsListener l);
    }

    interface onGetCustomerDetailsListener {

        void onSuccess(CustomerDetails result);

        void onError(String message);
    }

    /**
     * Has the same signatures as onGetCustomerDetailsListener but is a separate type.
     */
    interface onUpdateDetailsListener {

        void onSuccess(CustomerDetails result);

        void onError(String message);
    }
}
