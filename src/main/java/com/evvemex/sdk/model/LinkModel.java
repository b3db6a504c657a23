package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.LinkEntity;

/**
 * A titled link as the API sends it.
 */
public class LinkModel implements LinkEntity {
    private String title;
    private String url;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
