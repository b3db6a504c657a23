/*
 * Read-only account summary: ids, card number, expiry, balance and a status code.
 */
package com.evvemex.sdk.entity;

public interface AccountSummaryEntity {

  // Status values for getStatus()
  int PRE_ACTIVE = 1;
  /**
   * The status codes are not contiguous, so compare against these constants rather than ranges.
   */
  int ACTIVE = 2;
  int INACTIVE = 3;
  int EXPIRED = 4;
  int CLOSED = 5;
  int INACTIVE_PIN_TRIES_EXCEEDED = 20;
  int EML_INACTIVE = 11;
  int LOST_OR_STOLEN = 31;
  int SUSPECTED_FRAUD = 32;
  int REPLACED = 42;
  int LOCKED = 43;
  int DEACTIVATED = 41;

  String getExternalAccountId();

  String getCardNumber();

  String getPlasticExpirationDate();

  int getStatus();

  CurrencyEntity getBalance();

}
