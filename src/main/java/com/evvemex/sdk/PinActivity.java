/*
 * Runs a PIN change as a step machine. onCreate either restores the saved step or fetches the
 * phone number first. onAction sends the request for the current step through PinManager, and run
 * subscribes to it. The result goes to showStep, which redraws the views or finishes, or to
 * showError. step, otp and phoneNumber are the shared state and are saved and restored across
 * recreation. Every PinManager call relies on attach having set pinManager beforehand.
 */
package com.evvemex.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvemex.sdk.exception.EmlApiException;

import io.reactivex.Single;

/**
 * The PIN change screen that PinManager opens: it shows where the one-time code goes, sends it,
 * checks it and sets the new PIN. Each step's call returns the next step (4 code, 5 PIN, 2 done).
 * PinManager delivers the outcome when this screen is destroyed; closing it cancels the change.
 */
public class PinActivity extends BaseSdkActivity {
    /**
     * The values must match what the PinManager calls return as the next step; STEP_PHONE is also
     * the starting value of step.
     */
    private static final int STEP_PHONE = 0;
    private static final int STEP_DONE = 2;
    private static final int STEP_CODE = 4;
    private static final int STEP_PIN = 5;

    private PinManager pinManager;
    /**
     * Decides both which request onAction sends and which views showStep shows.
     */
    private int step = STEP_PHONE;
    /**
     * Set only after verifyOtp succeeds, and sent again together with the new PIN.
     */
    private String otp;
    /**
     * Null until fetchPhoneNumber delivers it; it fills the send-code message.
     */
    private String phoneNumber;
    private TextView messageView;
    private TextView errorView;
    private EditText codeInput;
    private EditText pinInput;
    private Button actionButton;

    /**
     * Called by PinManager from the activity-created callback, before setupViews runs.
     */
    void attach(PinManager pinManager, ProviderListener logger) {
        super.setLogger(logger);
        this.pinManager = pinManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the screen is already finishing, it is neither restored nor given views.
        if (isFinishing()) {
            return;
        }
        // Restoring otp matters: after a recreation at STEP_PIN, submitPin still needs the code
        // checked earlier.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step", STEP_PHONE);
            otp = savedInstanceState.getString("otp");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        }
        // A fresh start (step 0, no number) fetches the number under a loader before showing step
        // 0. A restore at step 4 goes straight to showStep(4).
        if (step == STEP_PHONE && phoneNumber == null) {
            showLoader();
            run(pinManager.fetchPhoneNumber(customerId, enterpriseAccountId, processor), number -> {
                phoneNumber = number;
                showStep(STEP_PHONE);
            });
        } else {
            showStep(step);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        messageView = findViewById(R.id.pinMessageView);
        errorView = findViewById(R.id.errorView);
        codeInput = findViewById(R.id.pinCodeInput);
        pinInput = findViewById(R.id.pinInput);
        actionButton = findViewById(R.id.pinActionButton);
        actionButton.setOnClickListener(v -> onAction());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads.
        outState.putInt("step", step);
        outState.putString("otp", otp);
        outState.putString("phoneNumber", phoneNumber);
    }

    private void onAction() {
        hideKeyboard();
        errorView.setVisibility(View.GONE);
        // The button stays disabled until showStep or showError enables it again, so one tap sends
        // one request.
        actionButton.setEnabled(false);
        showLoader();
        switch (step) {
            case STEP_PHONE:
                // The server's reply picks the next step; showStep gets it unchanged.
                run(pinManager.initiatePin(customerId, enterpriseAccountId, processor), this::showStep);
                break;
            case STEP_CODE:
                final String code = codeInput.getText().toString().trim();
                run(pinManager.verifyOtp(customerId, enterpriseAccountId, processor, code), next -> {
                    // The code is stored only once the server accepts it.
                    otp = code;
                    showStep(next);
                });
                break;
            case STEP_PIN:
                final String pin = pinInput.getText().toString().trim();
                run(pinManager.submitPin(customerId, enterpriseAccountId, processor, otp, pin), this::showStep);
                break;
            // STEP_DONE and unknown values send nothing.
            default:
                break;
        }
    }

    private <T> void run(Single<T> call, io.reactivex.functions.Consumer<T> onSuccess) {
        // Each subscription is registered through addDisposable; every error from any step goes to
        // showError.
        addDisposable(call.subscribe(onSuccess, this::showError));
    }

    private void showStep(int next) {
        // step is stored before the done check, so the saved state always names the last step
        // reached.
        step = next;
        hideLoader();
        if (next == STEP_DONE) {
            finish();
            return;
        }
        codeInput.setVisibility(next == STEP_CODE ? View.VISIBLE : View.GONE);
        pinInput.setVisibility(next == STEP_PIN ? View.VISIBLE : View.GONE);
        switch (next) {
            case STEP_CODE:
                messageView.setText(R.string.emlSdkPinEnterCode);
                actionButton.setText(R.string.emlSdkPinVerifyButton);
                break;
            case STEP_PIN:
                messageView.setText(R.string.emlSdkPinEnterPin);
                actionButton.setText(R.string.emlSdkPinSetButton);
                break;
            default:
                // The default branch covers STEP_PHONE and any other value, and puts the fetched
                // number into the message.
                messageView.setText(getString(R.string.emlSdkPinSendCode, phoneNumber));
                actionButton.setText(R.string.emlSdkPinSendCodeButton);
                break;
        }
        actionButton.setEnabled(true);
    }

    /**
     * A refused token ends the screen, and PinManager then reports it; other errors are shown
     * and the step can be tried again.
     */
    private void showError(Throwable throwable) {
        hideLoader();
        // Every error is flagged to PinManager, including a refused token, before the screen
        // decides whether to close.
        pinManager.flagFailure();
        if (throwable instanceof EmlApiException && ((EmlApiException) throwable).isUnauthorized()) {
            finish();
            return;
        }
        errorView.setText(throwable instanceof EmlApiException
                ? ((EmlApiException) throwable).getDescription()
                : getString(R.string.emlSdkErrorPinUnknown));
        errorView.setVisibility(View.VISIBLE);
        // The button stays off only at the phone step without a number, for example when
        // fetchPhoneNumber failed; the other steps can be retried.
        actionButton.setEnabled(step != STEP_PHONE || phoneNumber != null);
    }

    @Override
    void onDismissed() {
        // cancel runs before finish, so PinManager already knows the change was cancelled by the
        // time the screen is destroyed.
        pinManager.cancel();
        finish();
    }

    @Override
    int getLayoutId() {
        return R.layout.pin_sdk;
    }
}
