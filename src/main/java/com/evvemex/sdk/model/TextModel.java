package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.TextEntity;

/**
 * A titled block of text as the API sends it.
 */
public class TextModel implements TextEntity {
    private String title;
    private String text;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getText() {
        return text;
    }
}
