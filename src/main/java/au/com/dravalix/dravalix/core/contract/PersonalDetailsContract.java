/*
 * Declares creating and updating personal details from a PersonalDetailsPostBody. Both Interactor
 * calls report through one listener that returns a PersonalDetailsResponse or an error message.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.apply.PersonalDetailsResponse;
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody;

public interface PersonalDetailsContract {


    interface View {

        void onFetchDataSuccess(PersonalDetailsResponse obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

    }

    interface Presenter extends BasePresenter<View> {
        void updatePersonalDetails(PersonalDetailsPostBody body);
        void createPersonalDetails(PersonalDetailsPostBody body);
    }

    interface Interactor extends BaseInterActor {
        /**
         * Create and update share the body and listener types, so the listener alone cannot tell
         * which request succeeded.
         */
        void onCreatePersonalDetails(PersonalDetailsPostBody body, onLoginListener loginListener);
        void onUpdatePersonalDetails(PersonalDetailsPostBody body, onLoginListener loginListener);
    }

    interface onLoginListener {
        void onSuccess(PersonalDetailsResponse responseBody);

        void onError(String msg);
    }

}
