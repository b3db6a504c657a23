/*
 * Lists bank accounts for an id and submits one chosen BankAccount for that id, with the
 * submission returning a LoanApplicationResponse; the view pairs onAccountSelected with
 * clearAccountSelected, and the interactor adds its own onDetach.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationResponse;
import au.com.dravalix.dravalix.core.model.bank.BankAccount;

import java.util.List;

public interface BankAccountsContract {

    interface View {

        void onFetchListDataSuccess(List<BankAccount> results);

        void onSubmitBankAccountSuccess(LoanApplicationResponse result);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onSubmitBankAccount();

        void onAccountSelected(BankAccount account);

        void clearAccountSelected();
    }

    interface Presenter extends BasePresenter<BankAccountsContract.View> {

        void getBankAccountList(String id);

        void submitBankAccount(String id, BankAccount account);

    }

    interface Interactor extends BaseInterActor {

        /**
         * Separate from the detach the presenter inherits through BasePresenter.
         */
        void onDetach();

        /**
         * Argument order differs from the presenter: here the listener comes before the id, and
         * onSubmitBankAccount takes the request, then the listener, then the id.
         */
        void onGetBankAccountList(onGetBankListListener l, String id);

        void onSubmitBankAccount(BankAccount request, onSubmitBankAccountListListener l, String id);
    }

    interface onGetBankListListener {

        void onSuccess(List<BankAccount> result);

        void onError(String message);
    }

    interface onSubmitBankAccountListListener {

        void onSuccess(LoanApplicationResponse result);

        void onError(String message);
    }
}
