/*
 * Holds app configuration read through ConfigEntity: gift card and SMS flags, the terms version, a
 * minimum API version, whether to hide PIN management, support title, store link, and lists of
 * FAQs, terms and support links.
 */
package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.ConfigEntity;
import com.evvemex.sdk.entity.LinkEntity;
import com.evvemex.sdk.entity.TextEntity;

import java.util.List;

public class ConfigModel
        implements ConfigEntity {

    private boolean isGiftCard;

    private boolean isSmsEnabled;

    private int termsVersion;

    private int minApiVersion;

    private boolean hideManagePinFeature;

    private String supportTitle;

    private String playStoreUrl;

    private List<TextModel> faqs;

    private List<TextModel> terms;

    private List<LinkModel> supportLinks;

    @Override
    @SuppressWarnings("unchecked")
    public List<TextEntity> getFaqs() {
        // The double cast through raw List reinterprets the List<TextModel> field as
        // List<TextEntity> without copying, so callers get this same list (or null) and changes
        // through it reach this model; the other list getters work the same way.
        return (List<TextEntity>) (List) this.faqs;
    }

    @Override
    public int getMinApiVersion() {
        return this.minApiVersion;
    }

    @Override
    public String getPlayStoreUrl() {
        return this.playStoreUrl;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<LinkEntity> getSupportLinks() {
        return (List<LinkEntity>) (List) this.supportLinks;
    }

    @Override
    public String getSupportTitle() {
        return this.supportTitle;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<TextEntity> getTerms() {
        return (List<TextEntity>) (List) this.terms;
    }

    @Override
    public int getTermsVersion() {
        return this.termsVersion;
    }

    /**
     * Unlike the other boolean getters this one has no is prefix, matching the name ConfigEntity
     * declares.
     */
    @Override
    public boolean hideManagePinFeature() {
        return this.hideManagePinFeature;
    }

    @Override
    public boolean isGiftCard() {
        return this.isGiftCard;
    }

    @Override
    public boolean isSmsEnabled() {
        return this.isSmsEnabled;
    }
}
