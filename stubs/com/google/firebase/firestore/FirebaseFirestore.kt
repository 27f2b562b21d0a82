// Stand-in for the Cloud Firestore client (not served on Maven Central): a small in-memory database for
// this app's runs and tests. Snapshot listeners are called on the main looper, once after registering
// and again after every write that changes what they see.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import java.util.TreeMap

class FirebaseFirestore private constructor() {

    // collection path -> document id -> stored fields (ids in order, as Firestore returns them)
    private val collections = mutableMapOf<String, TreeMap<String, Map<String, Any?>>>()
    private val watches = mutableListOf<Watch<*>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    internal fun read(collectionPath: String, id: String): Map<String, Any?>? =
        synchronized(this) { collections[collectionPath]?.get(id) }

    internal fun readAll(collectionPath: String): List<Pair<String, Map<String, Any?>>> =
        synchronized(this) { collections[collectionPath]?.map { it.key to it.value } ?: emptyList() }

    internal fun write(collectionPath: String, id: String, fields: Map<String, Any?>) {
        synchronized(this) { collections.getOrPut(collectionPath) { TreeMap() }[id] = fields }
        synchronized(this) { watches.toList() }.forEach { it.post() }
    }

    /** Calls [listener] with [load]'s value now and after each write that changes [key] of it. */
    internal fun <T> listen(load: () -> T, key: (T) -> Any?, listener: EventListener<T>): ListenerRegistration {
        val watch = Watch(load, key, listener)
        synchronized(this) { watches += watch }
        watch.post()
        return watch
    }

    internal fun reset() {
        synchronized(this) {
            watches.toList().forEach { it.remove() }
            collections.clear()
        }
    }

    private inner class Watch<T>(
        private val load: () -> T,
        private val key: (T) -> Any?,
        private val listener: EventListener<T>
    ) : ListenerRegistration {
        // The key last delivered; this watch itself until the first call.
        private var last: Any? = this

        @Volatile
        private var removed = false

        fun post() {
            Handler(Looper.getMainLooper()).post {
                if (!removed) {
                    val value = load()
                    val current = key(value)
                    if (current != last) {
                        last = current
                        listener.onEvent(value, null)
                    }
                }
            }
        }

        override fun remove() {
            removed = true
            synchronized(this@FirebaseFirestore) { watches.remove(this) }
        }
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared

        /**
         * Ids are drawn with Kotlin's default Random, where Firestore draws its 20-character ids
         * from SecureRandom.
         */
        internal fun autoId(): String {
            val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
            return (1..20).map { chars.random() }.joinToString("")
        }
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

/**
 * Carries only a message, where Firestore's exception also carries a Code.
 */
class FirebaseFirestoreException(message: String) : com.google.firebase.FirebaseException(message)
