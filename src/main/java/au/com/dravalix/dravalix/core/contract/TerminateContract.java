/*
 * Declares terminating an application with a TerminateBody. The Presenter and Interactor methods
 * share the name onTerminate and differ only by the listener, which returns a raw ResponseBody or
 * an error message.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.loc.TerminateBody;

import okhttp3.ResponseBody;

public interface TerminateContract {

    interface View {

        void onFetchDataSuccess(ResponseBody obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {

        void onTerminate(String applicationId, TerminateBody terminateBody);

    }

    interface Interactor extends BaseInterActor {

        void onTerminate(String applicationId, TerminateBody terminateBody, onTerminateistener terminateistener);

    }

    interface onTerminateistener {
        void onSuccess(ResponseBody responseBody);

        void onError(String msg);
    }
}
