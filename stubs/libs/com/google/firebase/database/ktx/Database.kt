/*
 * STAND-IN for the Firebase Realtime Database Kotlin extensions (com.google.firebase:
 * firebase-database-ktx, not served by a public registry).
 */
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

/**
 * The process's in-memory database.
 */
val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
