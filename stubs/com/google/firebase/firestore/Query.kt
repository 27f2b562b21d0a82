// Stand-in for Cloud Firestore queries and collection references (not served on Maven Central): equality
// filters, ordering and limit evaluated over the in-memory documents of FirebaseFirestore.kt.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null
) {

    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to encodeValue(value)), orders, limit)

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        Query(firestore, collectionPath, filters, orders + (field to direction), limit)

    fun limit(limit: Long): Query = Query(firestore, collectionPath, filters, orders, limit)

    /**
     * The task is already complete when returned, unlike Firestore's get(), which finishes later
     * from the server or the cache.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen({ snapshot() }, { snapshot -> snapshot.documents.map { it.id to it.data } }, listener)

    private fun snapshot(): QuerySnapshot {
        // A filter on null matches a stored null; like Firestore, orderBy leaves out documents
        // without the field.
        var documents = firestore.readAll(collectionPath).filter { (_, fields) ->
            filters.all { (field, value) -> fields.containsKey(field) && valuesEqual(fields[field], value) } &&
                orders.all { (field, _) -> fields.containsKey(field) }
        }
        if (orders.isNotEmpty()) {
            documents = documents.sortedWith { a, b ->
                orders.asSequence().map { (field, direction) ->
                    val order = compareFieldValues(a.second[field], b.second[field])
                    if (direction == Direction.DESCENDING) -order else order
                }.firstOrNull { it != 0 } ?: 0
            }
        }
        if (limit != null) documents = documents.take(limit.toInt())
        return QuerySnapshot(documents.map { (id, fields) -> QueryDocumentSnapshot(id, fields) })
    }

    private fun valuesEqual(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    @Suppress("UNCHECKED_CAST")
    private fun compareFieldValues(a: Any?, b: Any?): Int = when {
        // Values of different types reach the last branch and compare by their text, unlike
        // Firestore, which orders by type first, with numbers before strings.
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Comparable<*> && b != null && a.javaClass == b.javaClass -> (a as Comparable<Any>).compareTo(b)
        else -> compareValues(a?.toString(), b?.toString())
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {

    /** A reference with a new id; nothing is stored until it is set. */
    fun document(): DocumentReference = document(FirebaseFirestore.autoId())

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, collectionPath, documentPath)
}
