/*
 * Declares the income step's View, Presenter and Interactor plus one shared listener. The
 * Presenter can validate or put a FinancialDetailsPostBody, and the Interactor runs the matching
 * request. The Interactor reports through onRequestListener, whose two success methods carry the
 * same response types as the View's validation and data success callbacks.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.apply.IncomeDetailsResponse;
import au.com.dravalix.dravalix.core.model.apply.ValidateResponse;
import au.com.dravalix.dravalix.core.model.request.FinancialDetailsPostBody;

public interface IncomeContract {

    interface View {

        void onFetchValidationSuccess(ValidateResponse obj);

        void onFetchDataSuccess(IncomeDetailsResponse obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        /**
         * Unlike the other View methods this returns a value, so the View holds this flag and the
         * Presenter side can read it.
         */
        boolean isExpress();

        void onCallRepeat();

    }

    interface Presenter extends BasePresenter<View> {

        void validate(FinancialDetailsPostBody financialDetailsPostBody);

        void putIncomeDetails(FinancialDetailsPostBody financialDetailsPostBody);

    }

    interface Interactor extends BaseInterActor {

        void onValidateEmploymentDetails(FinancialDetailsPostBody body, onRequestListener requestListener);

        void onPutEmploymentDetails(FinancialDetailsPostBody body, onRequestListener requestListener);

        void onDetach();
    }

    /**
     * One listener type serves both Interactor requests, so an implementation carries both success
     * callbacks even when only one request was made.
     */
    interface onRequestListener {
        void onSuccesValidate(ValidateResponse response);

        void onSuccess(IncomeDetailsResponse response);

        void onError(String msg);
    }

}
