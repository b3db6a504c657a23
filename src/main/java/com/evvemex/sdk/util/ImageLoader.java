package com.evvemex.sdk.util;

/**
 * Hook that BaseSdkActivity calls when an SDK screen is destroyed. Card images are loaded per
 * screen (DipController.loadCardImage) and held by its views, so there is nothing shared to free.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void release() {
    }
}
