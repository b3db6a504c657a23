/*
 * STAND-IN for the Firebase Realtime Database (com.google.firebase:firebase-database, not served
 * by a public registry): the callback of a value listener.
 */
package com.google.firebase.database;

/**
 * Told the value of a location when added and after each change.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
