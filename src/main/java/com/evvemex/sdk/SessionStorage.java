/*
 * Keeps session data in one private SharedPreferences file: username, token, cards, agreed terms
 * version and device id. saveSession wipes the whole file when the username changes, while
 * clearSession removes only token and cards and leaves username, terms version and device id.
 * Writes use apply(), so they are committed in the background while later reads in the process
 * already see the new values.
 */
package com.evvemex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

interface SessionStorage {
    void setAgreedTermsVersion(int version);

    @Nullable
    String getUsername();

    int getAgreedTermsVersion();

    @Nullable
    String getToken();

    void clearSession();

    @Nullable
    String getCards();

    void saveSession(String username, String token, String cards);

    @Nullable
    String getDeviceId();

    void setDeviceId(String deviceId);

    final class SharedPrefsSessionStorage implements SessionStorage {
        private final SharedPreferences prefs;

        SharedPrefsSessionStorage(Context context) {
            this.prefs = context.getSharedPreferences("eml_sdk_shared_prefs", Context.MODE_PRIVATE);
        }

        @Override
        public void setAgreedTermsVersion(int version) {
            prefs.edit().putInt("agreed_terms_version", version).apply();
        }

        @Override
        @Nullable
        public String getUsername() {
            return prefs.getString("username", null);
        }

        @Override
        public int getAgreedTermsVersion() {
            // Returns -1 when no terms version has been stored.
            return prefs.getInt("agreed_terms_version", -1);
        }

        @Override
        @Nullable
        public String getToken() {
            return prefs.getString("token", null);
        }

        @Override
        public void clearSession() {
            prefs.edit().remove("token").remove("cards").apply();
        }

        @Override
        @Nullable
        public String getCards() {
            return prefs.getString("cards", null);
        }

        @Override
        public void saveSession(String username, String token, String cards) {
            SharedPreferences.Editor edit = prefs.edit();
            String prevUsername = prefs.getString("username", "");
            // A different user wipes everything stored for the previous one
            if (!prevUsername.equals(username)) {
                // The editor applies clear() before its puts regardless of call order, so the new
                // username and token survive it, while terms version and device id are wiped.
                edit.clear();
            }
            edit.putString("username", username);
            // A null token leaves any stored token and cards in place, unless a username change
            // has just cleared them.
            if (token != null) {
                edit.putString("token", token).putString("cards", cards);
            }
            edit.apply();
        }

        @Override
        @Nullable
        public String getDeviceId() {
            return prefs.getString("device_id", null);
        }

        @Override
        public void setDeviceId(String deviceId) {
            prefs.edit().putString("device_id", deviceId).apply();
        }
    }
}
