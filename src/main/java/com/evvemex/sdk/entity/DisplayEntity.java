package com.evvemex.sdk.entity;

/**
 * How the host app wants SDK screens to look. Null values fall back to the activity theme.
 */
public interface DisplayEntity {
    Integer getAccentColor();

    Integer getAccentColorRes();
}
