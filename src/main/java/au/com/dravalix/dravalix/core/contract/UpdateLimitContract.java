/*
 * Declares changing a credit limit through three requests: validating an UpdateLimitBody,
 * submitting the change with the same body type, and fetching an application by id. Each
 * Interactor call has its own listener typed to its response. The View has a matching success
 * callback for each response type.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitApplication;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitBody;
import au.com.dravalix.dravalix.core.model.loc.UpdateValidateResponse;

public interface UpdateLimitContract {

    interface View {

        void onFetchDataSuccess(LoanApplication obj);

        void onChangeLimitSuccess(UpdateLimitApplication obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onValidateSuccess(UpdateValidateResponse obj);

        /**
         * Separate from onFetchDataError, so a failed validation can be handled differently from a
         * failed fetch or change.
         */
        void onValidateError(String msg);

    }

    interface Presenter extends BasePresenter<View> {

        /**
         * Validate and change take the same UpdateLimitBody, so one body can be checked and then
         * submitted unchanged.
         */
        void onValidateLimit(UpdateLimitBody updateLimitRequest);

        void onChangeLimit(UpdateLimitBody updateLimitRequest);

        void onGetApplication(String applicationId);
    }

    interface Interactor extends BaseInterActor {

        void onValidateLimit(UpdateLimitBody updateLimitBody, onValidateListener requestListener);

        void onChangeLimit(UpdateLimitBody updateLimitBody, onChangeLimitListener requestListener);

        void onGetApplication(String applicationId, onGetListener requestListener);
    }

    interface onValidateListener {
        void onSuccess(UpdateValidateResponse response);

        void onError(String msg);
    }

    interface onChangeLimitListener {
        void onSuccess(UpdateLimitApplication response);

        void onError(String msg);
    }

    interface onGetListener {
        void onSuccess(LoanApplication response);

        void onError(String msg);
    }

}
