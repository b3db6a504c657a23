package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.ResetPasswordEntity;

/**
 * Reply of account/reset; logs the user in like a login.
 */
public class ResetPasswordResponseModel extends LoginResponseModel implements ResetPasswordEntity {
}
