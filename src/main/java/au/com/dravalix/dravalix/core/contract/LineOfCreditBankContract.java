/*
 * Declares the line-of-credit bank statement step, where the Presenter submits a BankStatementBody
 * for a customer. The Interactor performs that put and reports a BankStatementResponse or an error
 * message through its listener. The View receives those results along with started and completed
 * callbacks.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.bank.BankStatementBody;
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse;

public interface LineOfCreditBankContract {

    interface View {

        void onFetchDataSuccess(BankStatementResponse obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();
    }

    interface Presenter extends BasePresenter<View> {
        void putBankStatement(String customerId, BankStatementBody bankStatementBody);
    }

    interface Interactor extends BaseInterActor {

        void onPutBankStatements(String customerId, BankStatementBody bankStatementBody, onPutBankStatementtListener bankStatementtListener);
    }

    interface onPutBankStatementtListener {

        void onSuccess(BankStatementResponse bankStatementResponse);

        void onError(String msg);
    }
}
