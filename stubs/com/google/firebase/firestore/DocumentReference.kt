// Stand-in for a Cloud Firestore document reference (not served on Maven Central): reads and writes the
// in-memory documents of FirebaseFirestore.kt.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    val id: String
) {

    val path: String
        get() = "$collectionPath/$id"

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/$collectionPath")

    /**
     * Complete on return here; the real get() completes after the read.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    /** Replaces the document with [data], a map; FieldValue.serverTimestamp() becomes the time of this write. */
    fun set(data: Any): Task<Void> {
        require(data is Map<*, *>) { "The Firestore stand-in stores maps only" }
        @Suppress("UNCHECKED_CAST")
        firestore.write(collectionPath, id, encodeValue(data) as Map<String, Any?>)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen({ snapshot() }, { it.data }, listener)

    private fun snapshot(): DocumentSnapshot = DocumentSnapshot(id, firestore.read(collectionPath, id))
}
