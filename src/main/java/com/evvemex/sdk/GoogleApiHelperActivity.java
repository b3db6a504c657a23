/*
 * Runs one Google Pay step per launch. The operation code and its data go in the intent extras
 * built by the static create methods, and onCreate starts the step. The outcome comes back through
 * onActivityResult or a dialog cancel. finishWith then routes the result to GooglePayHelper by
 * request code and finishes the screen.
 */
package com.evvemex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.evvemex.sdk.model.TokenModel;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Invisible screen through which GooglePayHelper runs the Google Pay steps that need an activity
 * result: resolving a connection or wallet error, showing a Play services error, setting up a
 * wallet and adding (push-tokenizing) the card. It hands each result back to GooglePayHelper.
 */
public class GoogleApiHelperActivity extends Activity {
    private static final String EXTRA_OPERATION = "com.evvemex.sdk.operation";
    private static final String EXTRA_INTENT_SENDER = "com.evvemex.sdk.intentSender";
    private static final String EXTRA_ERROR_CODE = "com.evvemex.sdk.errorCode";
    private static final String EXTRA_TOKEN = "com.evvemex.sdk.token";
    /**
     * The operation codes start at 1, so an intent without EXTRA_OPERATION reads as 0 and falls to
     * the default case.
     */
    private static final int OPERATION_RESOLUTION = 1;
    private static final int OPERATION_ERROR = 2;
    private static final int OPERATION_WALLET_SETUP = 3;
    private static final int OPERATION_TOKENIZE = 4;
    /** Request codes: 2 push-tokenize and 4 wallet creation, as GooglePayHelper passes them. */
    private static final int REQUEST_TOKENIZE = 2;
    private static final int REQUEST_RESOLUTION = 1;

    private GooglePayHelper helper;
    private ProviderListener logger;
    private GoogleApiAvailability googleApiAvailability;

    static Intent createResolutionIntent(Context context, IntentSender intentSender) {
        return new Intent(context, GoogleApiHelperActivity.class)
                .putExtra(EXTRA_OPERATION, OPERATION_RESOLUTION)
                .putExtra(EXTRA_INTENT_SENDER, intentSender);
    }

    static Intent createErrorIntent(Context context, int errorCode) {
        return new Intent(context, GoogleApiHelperActivity.class)
                .putExtra(EXTRA_OPERATION, OPERATION_ERROR)
                .putExtra(EXTRA_ERROR_CODE, errorCode);
    }

    static Intent createWalletSetupIntent(Context context) {
        return new Intent(context, GoogleApiHelperActivity.class)
                .putExtra(EXTRA_OPERATION, OPERATION_WALLET_SETUP);
    }

    static Intent createTokenizeIntent(Context context, TokenModel token) {
        return new Intent(context, GoogleApiHelperActivity.class)
                .putExtra(EXTRA_OPERATION, OPERATION_TOKENIZE)
                .putExtra(EXTRA_TOKEN, token);
    }

    /**
     * Called by GooglePayHelper from the activity-created callback.
     */
    void attach(GooglePayHelper helper, ProviderListener logger, GoogleApiAvailability googleApiAvailability) {
        this.helper = helper;
        this.logger = logger;
        this.googleApiAvailability = googleApiAvailability;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate fires the application's activity-created callbacks, where GooglePayHelper
        // calls attach, so helper and logger are set by the time the switch below runs.
        super.onCreate(savedInstanceState);
        // A recreated screen is already waiting for its result.
        if (savedInstanceState != null) {
            return;
        }
        final Intent intent = getIntent();
        final int operation = intent.getIntExtra(EXTRA_OPERATION, 0);
        try {
            switch (operation) {
                case OPERATION_RESOLUTION:
                    final IntentSender sender = intent.getParcelableExtra(EXTRA_INTENT_SENDER);
                    // The resolution's result arrives in onActivityResult under
                    // REQUEST_RESOLUTION.
                    startIntentSenderForResult(sender, REQUEST_RESOLUTION, null, 0, 0, 0);
                    break;
                case OPERATION_ERROR:
                    showErrorDialog(intent.getIntExtra(EXTRA_ERROR_CODE, 0));
                    break;
                case OPERATION_WALLET_SETUP:
                    // Both this step and the tokenize step hand this activity to GooglePayHelper,
                    // which runs the step from it.
                    helper.createWallet(this);
                    break;
                case OPERATION_TOKENIZE:
                    final TokenModel token = intent.getParcelableExtra(EXTRA_TOKEN);
                    helper.pushTokenize(this, token);
                    break;
                default:
                    logger.logError("GoogleApiHelperActivity: unknown operation " + operation);
                    // An unknown operation is answered as a cancelled resolution, so the helper
                    // still gets a result and the screen closes.
                    finishWith(REQUEST_RESOLUTION, RESULT_CANCELED, null);
                    break;
            }
        } catch (IntentSender.SendIntentException | ActivityNotFoundException e) {
            // Nothing on this phone can show the step: it counts as cancelled.
            logger.logError("GoogleApiHelperActivity: " + e);
            // Only a failed tokenize is reported through the add-card result; a failure in any
            // other operation is reported as a cancelled resolution.
            finishWith(operation == OPERATION_TOKENIZE ? REQUEST_TOKENIZE : REQUEST_RESOLUTION, RESULT_CANCELED, null);
        }
    }

    private void showErrorDialog(int errorCode) {
        // getErrorDialog returns null for a code it has no dialog for; the step then ends as
        // cancelled at once.
        final Dialog dialog = googleApiAvailability.getErrorDialog(this, errorCode, REQUEST_RESOLUTION);
        if (dialog == null) {
            finishWith(REQUEST_RESOLUTION, RESULT_CANCELED, null);
            return;
        }
        // Backing out of the dialog gives no activity result, so it is turned into a cancelled
        // resolution here.
        dialog.setOnCancelListener(d -> finishWith(REQUEST_RESOLUTION, RESULT_CANCELED, null));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code the launched screen was started with decides the routing in finishWith.
        finishWith(requestCode, resultCode, data);
    }

    private void finishWith(int requestCode, int resultCode, Intent data) {
        // Without an attached helper the result is dropped, but the screen still finishes.
        if (helper != null) {
            // Request code 2 goes to the add-card handler with the result data; every other code,
            // 1 included, goes to the resolution handler, which takes only the result code.
            if (requestCode == REQUEST_TOKENIZE) {
                helper.handleAddCardResult(resultCode, data);
            } else {
                helper.handleResolutionResult(resultCode);
            }
        }
        finish();
    }
}
