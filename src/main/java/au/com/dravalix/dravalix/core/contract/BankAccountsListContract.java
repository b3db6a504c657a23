/*
 * Same shape as BankAccountsContract, listing accounts for an id and submitting one BankAccount,
 * except that submission returns an UpdateLimitApplication and the interactor declares no
 * onDetach.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.bank.BankAccount;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitApplication;

import java.util.List;

public interface BankAccountsListContract {

    interface View {

        void onFetchListDataSuccess(List<BankAccount> results);

        void onSubmitBankAccountSuccess(UpdateLimitApplication result);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void onFetchDataError(String message);

        void onSubmitBankAccount();

        void onAccountSelected(BankAccount account);

        void clearAccountSelected();
    }

    interface Presenter extends BasePresenter<BankAccountsListContract.View> {

        void getBankAccountList(String id);

        void submitBankAccount(String id, BankAccount account);

    }

    interface Interactor extends BaseInterActor {

        /**
         * The listener precedes the id, the reverse of the presenter's getBankAccountList(String
         * id); onSubmitBankAccount likewise takes the request, then the listener, then the id.
         */
        void onGetBankAccountList(onGetBankListListener l, String id);

        void onSubmitBankAccount(BankAccount request, onSubmitBankAccountListListener l, String id);
    }

    interface onGetBankListListener {

        void onSuccess(List<BankAccount> result);

        void onError(String message);
    }

    interface onSubmitBankAccountListListener {

        /**
         * The result type differs from the LoanApplicationResponse in BankAccountsContract, so
         * that contract's listeners and these are not interchangeable.
         */
        void onSuccess(UpdateLimitApplication result);

        void onError(String message);
    }
}
