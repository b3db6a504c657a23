package com.evvemex.sdk.entity;

/**
 * A titled link, such as a support page.
 */
public interface LinkEntity {
    String getTitle();

    String getUrl();
}
