/*
 * STAND-IN for the Firebase Realtime Database (com.google.firebase:firebase-database, not served
 * by a public registry): an in-memory database of values by path, held by this process, with the
 * members the app calls. It never connects anywhere. It starts with the values of the system
 * property dravalix.stubs.firebaseDatabase, path=value pairs split by commas (for example
 * "isUnderMaintenance=true").
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * The process's database: values stored by path, starting with those of the setting.
 */
public class FirebaseDatabase {

    /** System property holding the starting values. */
    public static final String VALUES_PROPERTY = "dravalix.stubs.firebaseDatabase";

    private static FirebaseDatabase instance;

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, DatabaseReference> references = new HashMap<>();

    private FirebaseDatabase() {
        for (String pair : System.getProperty(VALUES_PROPERTY, "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) write(normalize(pair.substring(0, eq)), parse(pair.substring(eq + 1).trim()));
        }
    }

    /**
     * A value as the database gives it back: Boolean, Long for whole numbers, Double or String.
     */
    private static Object parse(String text) {
        if (text.equals("true") || text.equals("false")) return Boolean.valueOf(text);
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException notWhole) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException notNumber) {
                return text;
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The root of the database.
     */
    public DatabaseReference getReference() {
        return getReference("");
    }

    /**
     * The location at the given path; a path and its slashes-trimmed form name the same place.
     */
    public synchronized DatabaseReference getReference(String path) {
        String key = normalize(path);
        DatabaseReference reference = references.get(key);
        if (reference == null) {
            reference = new DatabaseReference(this, key);
            references.put(key, reference);
        }
        return reference;
    }

    synchronized Object read(String path) {
        return values.get(path);
    }

    synchronized void write(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    private static String normalize(String path) {
        String key = path == null ? "" : path.trim();
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }
}
