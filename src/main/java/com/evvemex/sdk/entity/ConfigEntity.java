/*
 * Read-only app configuration: minimum API version, store link, terms version, feature flags,
 * support links, terms and FAQs.
 */
package com.evvemex.sdk.entity;

import java.util.List;

public interface ConfigEntity {

  int getMinApiVersion();

  String getPlayStoreUrl();

  int getTermsVersion();

  boolean isSmsEnabled();

  boolean hideManagePinFeature();

  String getSupportTitle();

  List<LinkEntity> getSupportLinks();

  List<TextEntity> getTerms();

  List<TextEntity> getFaqs();

  boolean isGiftCard();
}
