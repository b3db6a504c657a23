/*
 * Read-only card identity: company id, processor and external account id.
 */
package com.evvemex.sdk.entity;

public interface CardEntity {

  String getCompanyId();

  String getProcessor();

  String getExternalAccountId();
}
