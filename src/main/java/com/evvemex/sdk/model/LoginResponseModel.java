package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.LoginEntity;

import java.util.List;

/**
 * Reply of login: complete when the server issued an access token, with the user's cards.
 */
public class LoginResponseModel implements LoginEntity {
    private boolean complete;
    private String accessToken;
    private List<CardModel> cards;

    @Override
    public boolean isComplete() {
        return complete;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<CardModel> getCardModels() {
        return cards;
    }
}
