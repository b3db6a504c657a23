package com.evvemex.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * String helpers of the SDK: emptiness, UTF-8 bytes and Base64 text.
 */
public final class StringUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(UTF_8);
    }

    /**
     * Base64 without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
