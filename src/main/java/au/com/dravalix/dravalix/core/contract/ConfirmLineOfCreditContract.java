/*
 * Fetches a LoanApplication for an id and sends an UpdateLimitBody that yields an
 * UpdateLimitApplication, each through its own listener; the view adds step callbacks for loan
 * reason, employment, income and bank.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitApplication;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitBody;

public interface ConfirmLineOfCreditContract {

    interface View {

        void onFetchDataSuccess(LoanApplication application);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onSelectReasonForLoan();

        void onConfirmEmployment();

        void onConfirmIncome();

        void onConfirmBank();

        void onUpdateLimitSuccess(UpdateLimitApplication application);
    }

    interface Presenter extends BasePresenter<ConfirmLineOfCreditContract.View> {

        /**
         * Shares its name with the interactor's onGetCustomerInfo, which also takes a listener;
         * they are separate methods on separate interfaces.
         */
        void onGetCustomerInfo(String id);

        /**
         * Takes only the body and no id.
         */
        void updateLimit(UpdateLimitBody body);

    }

    interface Interactor extends BaseInterActor {

        void onGetCustomerInfo(String id, onGetCustomerInfoListener l);

        void onUpdateLimit(UpdateLimitBody body, onUpdateLimitListener l);
    }

    interface onGetCustomerInfoListener {

        void onSuccess(LoanApplication result);

        void onError(String message);
    }

    interface onUpdateLimitListener {

        void onSuccess(UpdateLimitApplication result);

        void onError(String message);
    }
}
