/*
 * Shared base for the SDK's screens. onCreate marks the window secure, inflates the subclass
 * layout, reads the intent extras, wires the close button and loader, and only then creates the
 * disposable container. The close button, the back press and close() all end in the subclass's
 * onDismissed(). Subscriptions registered through addDisposable are disposed together in
 * onDestroy, which also releases the image loader.
 */
package com.evvemex.sdk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.evvemex.sdk.util.ImageLoader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

abstract class BaseSdkActivity extends AppCompatActivity {
    protected ProviderListener logger;

    protected String enterpriseAccountId;

    protected int accentColor;

    private ProgressBar loaderView;

    private CompositeDisposable disposables;

    protected String customerId;

    protected String processor;

    abstract void onDismissed();

    abstract int getLayoutId();

    /**
     * The keys match the extras written by DipControllerImpl.openCardDisplay; a missing string
     * reads as null and a missing accentColor as 0.
     */
    protected void readExtras(@NonNull Bundle extras) {
        customerId = extras.getString("cid");
        enterpriseAccountId = extras.getString("eaid");
        processor = extras.getString("processor");
        accentColor = extras.getInt("accentColor");
    }

    /**
     * Does nothing before setupViews has found the loader or after onDestroy has cleared it.
     */
    protected void hideLoader() {
        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the inflated layout and accentColor, so it must follow setContentView and readExtras,
     * as it does in onCreate.
     */
    protected void setupViews() {
        View closeBtn = findViewById(R.id.closeButton);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> close());
        }

        loaderView = (ProgressBar) findViewById(R.id.loaderView);
        // Before Lollipop the drawable is wrapped so DrawableCompat can tint it, then unwrapped
        // and set back; later versions get an SRC_IN colour filter, which paints accentColor while
        // keeping the drawable's alpha.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(loaderView.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, accentColor);
            loaderView.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            Drawable progressDrawable = loaderView.getIndeterminateDrawable();
            progressDrawable.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    protected void close() {
        onDismissed();
    }

    protected void showLoader() {
        if (loaderView != null) {
            loaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity; close() then reports the dismissal as the
        // close button would.
        super.onBackPressed();
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(getLayoutId());
        Bundle extras = getIntent().getExtras();
        // Without extras the early return skips setupViews and the disposable container, so views
        // and disposables stay unset.
        if (extras == null) {
            logger.logError("No extras passed to " + getClass().getSimpleName());
            finish();
            return;
        }
        readExtras(extras);
        setupViews();
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.release();
        // Not created when onCreate finished early for missing extras
        if (disposables != null) {
            disposables.dispose();
        }
        loaderView = null;
    }

    /**
     * Usable only after onCreate completed normally; on the missing-extras path disposables is
     * still null.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void setLogger(ProviderListener logger) {
        this.logger = logger;
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Window window = getWindow();
        if (inputMethodManager == null || window == null) {
            return;
        }
        // peekDecorView returns null when the decor view has not been created yet, and then the
        // keyboard is left alone.
        final View decorView = window.peekDecorView();
        if (decorView != null) {
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }
}
