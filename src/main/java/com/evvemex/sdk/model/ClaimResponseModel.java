package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.GiftCardClaimEntity;

/**
 * Reply of account/claim; logs the user in like a login.
 */
public class ClaimResponseModel extends LoginResponseModel implements GiftCardClaimEntity {
}
