/*
 * Pairs a view, a presenter and an interactor around fetching one Freedom object; the interactor's
 * onGetFreedom reports through onGetFreedomListener, whose onSuccess and onError carry the same
 * types as the view's onFetchDataSuccess and onFetchDataError.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.freestyle.Freedom;

public interface AccountDetailsContract {

    interface View {

        void onFetchDataSuccess(Freedom freedom);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onGetFreedom();
    }

    interface Presenter extends BasePresenter<AccountDetailsContract.View> {

        void getFreedom();
    }

    interface Interactor extends BaseInterActor {

        void onDetach();

        void onGetFreedom(onGetFreedomListener l);
    }

    interface onGetFreedomListener {

        void onSuccess(Freedom result);

        void onError(String message);
    }
}
