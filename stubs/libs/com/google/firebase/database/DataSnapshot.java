/*
 * STAND-IN for the Firebase Realtime Database (com.google.firebase:firebase-database, not served
 * by a public registry): the value read at a location.
 */
package com.google.firebase.database;

/**
 * The value of one location at the time it was read; null when nothing is stored there.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }
}
