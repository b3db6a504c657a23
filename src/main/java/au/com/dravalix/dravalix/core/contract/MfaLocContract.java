/*
 * Mirrors the bank multi-factor contract with the same View helpers and patch signature, but
 * success carries an UpdateLimitApplication for a line-of-credit limit change.
 */
package au.com.dravalix.dravalix.core.contract;

import au.com.dravalix.dravalix.core.model.bank.BankMfaRequest;
import au.com.dravalix.dravalix.core.model.bank.mfa.MultiFactorFormJson;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitApplication;

public interface MfaLocContract {

    interface View {

        void onFetchDataSuccess(UpdateLimitApplication obj);

        void onFetchDataError(String msg);

        void onFetchDataStarted();

        void onFetchDataCompleted();

        void removeErrors();

        void parse(MultiFactorFormJson questions);

        String getFieldValue();

        BankMfaRequest generateRequestBody();

    }

    interface Presenter extends BasePresenter<View> {

        void patchBankMfa(String applicationId, BankMfaRequest bankMfaRequest);

    }

    interface Interactor extends BaseInterActor {

        void onPatchBankMfa(String applicationId, BankMfaRequest bankMfaRequest, onRequestListener listener);

    }

    /**
     * Shares the nested name onRequestListener with MfaContract and IncomeContract, so code using
     * more than one must qualify it by its outer interface.
     */
    interface onRequestListener {
        void onSuccess(UpdateLimitApplication response);

        void onError(String msg);
    }

}
