package com.evvemex.sdk.entity;

/**
 * A titled block of text, such as a term or an FAQ entry.
 */
public interface TextEntity {
    String getTitle();

    String getText();
}
