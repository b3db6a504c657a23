/*
 * STAND-IN for the Firebase Realtime Database (com.google.firebase:firebase-database, not served
 * by a public registry): why a read was cancelled.
 */
package com.google.firebase.database;

/**
 * A failed or cancelled read, with its code and message.
 */
public class DatabaseError {

    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
