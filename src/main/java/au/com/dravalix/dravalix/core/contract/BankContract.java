/*
 * Sends a BankStatementBody for an id and returns a BankStatementResponse; the presenter's
 * putBankStatement and the interactor's onPutBankStatements both take id then body, and the
 * interactor adds the listener last.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.bank.BankStatementBody;
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse;

public interface BankContract {

    interface View {

        void onFetchDataSuccess(BankStatementResponse bankStatement);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);
    }

    interface Presenter extends BasePresenter<BankContract.View> {

        void putBankStatement(String id, BankStatementBody body);

    }

    interface Interactor extends BaseInterActor {

        /**
         * Separate from the detach the presenter inherits from BasePresenter.
         */
        void onDetach();

        void onPutBankStatements(String id, BankStatementBody body, onPutBankStatementtListener l);

    }

    interface onPutBankStatementtListener {

        void onSuccess(BankStatementResponse result);

        void onError(String message);
    }
}
