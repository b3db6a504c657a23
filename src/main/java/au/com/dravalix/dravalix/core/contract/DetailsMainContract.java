/*
 * Handles three requests, each with an interactor method, a listener type and a view success
 * callback. One fetches a Freedom. One patches a card's status for a contract id and is answered
 * with an okhttp3 ResponseBody. One creates a card for a contract id and is answered with a
 * CreateCard.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.CreateCard;
import au.com.dravalix.dravalix.core.model.freestyle.Freedom;

import okhttp3.ResponseBody;

public interface DetailsMainContract {

    interface View {

        void onFetchDataSuccess(Freedom freedom);

        void onPatchCardStatusSuccess(ResponseBody result);

        void onCreateCardSuccess(CreateCard result);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onPatchCardStatus();

        void onPostCreateCard();

        void onGetFreedom();

        void onLoadFragment();

    }

    interface Presenter extends BasePresenter<DetailsMainContract.View> {

        void getFreedom();

        /**
         * status is a plain String; nothing in the interface limits its values.
         */
        void patchCardStatus(String contractId, String status);

        void postCreateCard(String contractId);

        /**
         * Unlike the other three presenter methods, this one has no interactor counterpart.
         */
        void loadFragments();
    }

    interface Interactor extends BaseInterActor {

        void onGetFreedom(onGetFreedomListener l);

        void onPatchCardStatus(String contractId, String status, onPatchCardStatusListener l);

        void onPostCreateCard(String contractId, onPostCreateCard l);
    }

    /**
     * Named like the interactor method onPostCreateCard, without a Listener suffix.
     */
    interface onPostCreateCard {

        void onSuccess(CreateCard result);

        void onError(String message);
    }

    interface onPatchCardStatusListener {

        void onSuccess(ResponseBody result);

        void onError(String message);
    }

    interface onGetFreedomListener {

        void onSuccess(Freedom result);

        void onError(String message);
    }
}
