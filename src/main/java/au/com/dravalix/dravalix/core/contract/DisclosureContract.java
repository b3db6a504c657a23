/*
 * Patches esign for an id and returns the raw okhttp3 ResponseBody through onPatchEsignListener,
 * whose success type matches the view's onFetchDataSuccess; the interactor also declares its own
 * onDetach.
 */
package au.com.dravalix.dravalix.core.contract;

import okhttp3.ResponseBody;

public interface DisclosureContract {

    interface View {

        void onFetchDataSuccess(ResponseBody responseBody);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);
    }

    interface Presenter extends BasePresenter<DisclosureContract.View> {

        void patchEsign(String id);

    }

    interface Interactor extends BaseInterActor {

        void onDetach();

        void onPatchEsign(String id, onPatchEsignListener l);

    }

    interface onPatchEsignListener {

        void onSuccess(ResponseBody result);

        void onError(String message);
    }
}
