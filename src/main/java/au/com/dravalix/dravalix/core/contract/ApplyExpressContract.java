/*
 * Works in LoanApplication objects end to end: getCustomerInfo fetches one for an id and apply
 * submits one, each answered with a LoanApplication through its own listener; the view adds step
 * callbacks for reason, personal details, bank, employment and income.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication;

public interface ApplyExpressContract {

    interface View {

        void onFetchDataSuccess(LoanApplication application);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onSelectReasonForLoan();
        void onConfirmPersonalDetails();

        void onConfirmBank();

        void onConfirmEmployment();

        void onConfirmIncome();

        void onCreateApplicationSuccess(LoanApplication application);
    }

    interface Presenter extends BasePresenter<View> {

        void getCustomerInfo(String id);

        void apply(LoanApplication loanApplication);

    }

    interface Interactor extends BaseInterActor {

        void onGetCustomerInfo(String id, onGetRepeatListener l);

        void onApply(LoanApplication body, onApplyRepeatListener l);
    }

    interface onGetRepeatListener {
        void onSuccess(LoanApplication result);

        void onError(String message);
    }

    /**
     * Has the same signatures as onGetRepeatListener but is a distinct type, so an instance of one
     * cannot be passed where the other is expected.
     */
    interface onApplyRepeatListener {

        void onSuccess(LoanApplication result);

        void onError(String message);
    }
}
