/*
 * Defines the session contract and its implementation, which keeps the auth token in an
 * AuthClient, the card list in memory, and optionally both in SessionStorage as a token string and
 * Gson-serialized JSON. The constructor restores any stored token and cards, so a remembered
 * session survives a restart. saveToken replaces all of these, and clear, which onError also runs,
 * drops the token, the stored session, the cards and the HTTP response cache together.
 */
package com.evvemex.sdk;

import com.evvemex.sdk.model.CardModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Cache;

/**
 * Interface for elements that manage session state
 */
interface SessionStore {

    void saveToken(String username, String token, List<CardModel> cards, boolean onDisk);

    List<CardModel> getCards();

    boolean isLoggedIn();

    void clear();

    void onError(Throwable e);

    final class SessionStoreImpl implements SessionStore {

        private final AuthClient tokenStore;
        private final SessionStorage preferences;
        private final Cache cache;
        private final ProviderListener logger;
        private final Gson gson;
        /**
         * Null until a save or a restore from preferences sets it, and reset to null by clear.
         */
        private List<CardModel> cards;

        SessionStoreImpl(
                final AuthClient tokenStore,
                final SessionStorage preferences,
                final Cache cache,
                final ProviderListener logger,
                final Gson gson
        ) {
            this.tokenStore = tokenStore;
            this.preferences = preferences;
            this.cache = cache;
            this.logger = logger;
            this.gson = gson;

            // get current token
            final String token = this.preferences.getToken();
            // With no stored token the AuthClient is not given one here.
            if (token != null) {
                this.tokenStore.setToken(token);
            }

            final String rawCards = this.preferences.getCards();
            if (rawCards != null) {
                // The anonymous TypeToken keeps the generic element type, so Gson builds CardModel
                // items rather than generic maps.
                cards = gson.fromJson(rawCards, new TypeToken<List<CardModel>>() {
                }.getType());
            }
        }

        @Override
        public void saveToken(String username, String token, List<CardModel> cards, boolean onDisk) {
            this.cards = cards;
            tokenStore.setToken(token);
            // Example: onDisk false stores the username with null token and cards; onDisk true
            // with null cards stores the token but null cards.
            preferences.saveSession(username, onDisk ? token : null, cards != null && onDisk ? gson.toJson(cards) : null);
            logger.info("Authorization token set, persisted: " + onDisk);
        }

        public List<CardModel> getCards() {
            return cards;
        }

        @Override
        public boolean isLoggedIn() {
            // Login state depends only on the AuthClient holding a token, not on cards.
            return tokenStore.hasToken();
        }

        @Override
        public void clear() {
            tokenStore.setToken(null);
            preferences.clearSession();
            cards = null;
            // By this point the token and preferences are already cleared; an eviction failure is
            // only logged, so clear never throws for it.
            try {
                cache.evictAll();
            } catch (IOException e) {
                logger.error("Error flushing cache", e);
            }
            logger.info("Authorization token cleared");
        }

        @Override
        public void onError(Throwable e) {
            clear();
        }
    }
}
