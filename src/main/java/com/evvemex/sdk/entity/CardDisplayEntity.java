package com.evvemex.sdk.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * How the card details screen draws the card. Each getter may return null; the screen then falls
 * back to the next source and finally to the default card front.
 */
public interface CardDisplayEntity extends DisplayEntity {
    Bitmap getCardImage();

    Drawable getCardImageDrawable();

    Integer getCardImageDrawableRes();

    String getCardImageUrl();

    Integer getCardForegroundColor();

    Integer getCardForegroundColorRes();
}
