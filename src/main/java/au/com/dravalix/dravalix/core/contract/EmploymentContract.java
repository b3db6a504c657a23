/*
 * Puts and validates employment details from the same EmploymentDetailsPostBody, with one listener
 * type serving both requests; the view adds isExpress and onCallRepeat alongside separate success
 * callbacks for the ResponseBody and the ValidateResponse.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.apply.ValidateResponse;
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody;

import okhttp3.ResponseBody;

public interface EmploymentContract {

    interface View {

        void onFetchDataSuccess(ResponseBody responseBody);

        void onFetchValidationSuccess(ValidateResponse responseBody);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onCallRepeat();

        boolean isExpress();
    }

    interface Presenter extends BasePresenter<EmploymentContract.View> {

        void putEmploymentDetails(EmploymentDetailsPostBody detailsPostBody);

        void validate(EmploymentDetailsPostBody detailsPostBody);

    }

    interface Interactor extends BaseInterActor {

        void onDetach();

        void onPutEmploymentDetails(EmploymentDetailsPostBody body, onRequestListener l);

        void onValidateEmploymentDetails(EmploymentDetailsPostBody body, onRequestListener l);
    }

    /**
     * Has two success methods, onSuccess for a ResponseBody and onSuccesValidate for a
     * ValidateResponse, and every implementer must define both even when it is passed to only one
     * of the two requests.
     */
    interface onRequestListener {

        void onSuccess(ResponseBody result);

        void onSuccesValidate(ValidateResponse result);

        void onError(String message);
    }
}
