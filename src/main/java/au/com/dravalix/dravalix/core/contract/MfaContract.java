/*
 * Declares the bank multi-factor step for loan applications, where the View parses the
 * MultiFactorFormJson questions, reads field values and builds the BankMfaRequest. The Presenter's
 * patchBankMfa takes that request with an application id. The Interactor's listener returns a
 * LoanApplicationResponse or an error message.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationResponse;
import au.com.dravalix.dravalix.core.model.bank.BankMfaRequest;
import au.com.dravalix.dravalix.core.model.bank.mfa.MultiFactorFormJson;

public interface MfaContract {

    interface View {

        void onFetchDataSuccess(LoanApplicationResponse obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void removeErrors();

        void parse(MultiFactorFormJson questions);

        String getFieldValue();

        /**
         * The request is built on the View side, so the Presenter receives a finished
         * BankMfaRequest as an argument.
         */
        BankMfaRequest generateRequestBody();

    }

    interface Presenter extends BasePresenter<View> {

        void patchBankMfa(String applicationId, BankMfaRequest bankMfaRequest);

    }

    interface Interactor extends BaseInterActor {

        void onPatchBankMfa(String applicationId, BankMfaRequest bankMfaRequest, onRequestListener listener);

    }

    interface onRequestListener {
        void onSuccess(LoanApplicationResponse response);

        void onError(String msg);
    }

}
