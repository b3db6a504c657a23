/*
 * Declares the line-of-credit management screen, which fetches a Freedom model and patches a
 * card's status. The Interactor has one method and one listener per request. Freedom success is
 * passed typed, while the card status patch returns a raw ResponseBody.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.freestyle.Freedom;

import okhttp3.ResponseBody;

public interface LineOfCreditManageContract {

    interface View {

        void onFetchDataSuccess(Freedom obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onGetFreedom();

        void onFetchDataSuccessCardStatus(ResponseBody obj);

        void onPatchCardStatus();
    }

    interface Presenter extends BasePresenter<View> {
        void getFreedom();

        /**
         * Argument order is status then card id, the reverse of Interactor.onPatchCardStatus; both
         * are Strings, so a swapped pair still compiles.
         */
        void patchCardStatus(String status, String cardId);

    }

    interface Interactor extends BaseInterActor {

        void onGetFreedom(onGetFreedomListener freedomListener);

        void onPatchCardStatus(String cardId, String status, onPatchCardStatusListener patchCardStatusListener);
    }

    interface onGetFreedomListener {
        void onSuccess(Freedom freedom);

        void onError(String msg);
    }

    interface onPatchCardStatusListener {
        void onSuccess(ResponseBody responseBody);

        void onError(String msg);
    }


}
