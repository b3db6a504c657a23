/*
 * Declares a flow that fetches the Freedom model and passes it or an error message to the View. It
 * has its own Freedom listener, separate from LineOfCreditManageContract's identically shaped one.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.freestyle.Freedom;

public interface PinJourneyContract {

    interface View {

        void onFetchDataSuccess(Freedom obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {

        void getFreedom();

    }

    interface Interactor extends BaseInterActor {

        void onGetFreedom(onGetFreedomListener freedomListener);

    }

    interface onGetFreedomListener {
        void onSuccess(Freedom freedom);

        void onError(String msg);
    }

}
