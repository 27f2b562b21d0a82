/*
 * Kotlin extensions that convert Firestore timestamps to local time, check and launch installed
 * packages, wrap snapshot listeners as Flows, and test sign-in against a brand.
 */
package com.bw88.wallet.lib

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

fun Timestamp.toLocalDateTime(zone: ZoneId = ZoneId.systemDefault()): LocalDateTime {
    // Seconds 10 and nanoseconds 2_500_000 give 10_002, so sub-millisecond precision is dropped.
    val epochMillis = (seconds * 1000) + (nanoseconds / 1_000_000)
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), zone)
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    // Returns false only on NameNotFoundException. Android 13 (TIRAMISU) and later use the
    // PackageInfoFlags overload.
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            packageManager.getPackageInfo(packageName, 0)
        }
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.launchPackage(packageName: String) {
    startActivity(packageManager.getLaunchIntentForPackage(packageName))
}

/**
 * Each collector adds its own listener. The flow emits every snapshot and closes with the
 * listener's error, or with "No data" when both arguments are null. awaitClose removes the
 * listener once collection stops.
 */
fun Query.getSnapshotFlow(): Flow<QuerySnapshot> = callbackFlow {
    val listener = addSnapshotListener { snapshot, e ->
        if (e == null && snapshot != null) {
            trySend(snapshot)
        } else if (e != null) {
            Timber.w(e)
            close(e)
        } else {
            close(Exception("No data"))
        }
    }

    awaitClose { listener.remove() }
}

/**
 * Works the same way as the query version, but for a single document.
 */
fun DocumentReference.getSnapshotFlow(): Flow<DocumentSnapshot> = callbackFlow {
    val listener = addSnapshotListener { snapshot, e ->
        if (e == null && snapshot != null) {
            trySend(snapshot)
        } else if (e != null) {
            Timber.w(e)
            close(e)
        } else {
            close(Exception("No data"))
        }
    }

    awaitClose { listener.remove() }
}

fun FirebaseUser?.isAuthenticated(brand: String): Boolean {
    // && binds tighter than ||, so any non-anonymous user passes, as does an anonymous one whose
    // uid contains "@brand": "guest@acme" passes for brand "acme".
    return if (this == null) false else isAnonymous && uid.contains("@$brand") || !isAnonymous
}
