package com.evvemex.sdk.util;

import android.view.View;

/**
 * Small view animations of the SDK screens.
 */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    /**
     * Fades a view in from transparent and makes it visible.
     */
    public static void show(View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).start();
    }
}
