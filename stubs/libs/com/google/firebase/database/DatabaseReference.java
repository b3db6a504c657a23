/*
 * STAND-IN for the Firebase Realtime Database (com.google.firebase:firebase-database, not served
 * by a public registry): one location of the in-memory FirebaseDatabase.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A location in the database. Value listeners get the current value once when added and again
 * after every write, always on the main thread.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;
    private final List<ValueEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The last part of the path, or null for the root.
     */
    public String getKey() {
        if (path.isEmpty()) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the value (null removes it) and tells every listener of this location.
     */
    public void setValue(Object value) {
        database.write(path, value);
        for (ValueEventListener listener : listeners) {
            deliver(listener);
        }
    }

    private void deliver(ValueEventListener listener) {
        mainHandler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onDataChange(new DataSnapshot(getKey(), database.read(path)));
            }
        });
    }
}
