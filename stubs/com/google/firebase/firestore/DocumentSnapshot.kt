// Stand-in for Cloud Firestore snapshots (not served on Maven Central): toObject maps the stored fields
// onto a model class by property name through its fields (so `val` properties are set too), nested
// classes, Timestamp and number conversions included.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Modifier
import java.util.Date

open class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {

    /**
     * Always false in this stub, whereas real Firestore snapshots report isFromCache as true when
     * served from the local cache.
     */
    val metadata: SnapshotMetadata = SnapshotMetadata(false)

    fun exists(): Boolean = data != null

    /** Null for a missing document. */
    fun <T> toObject(valueType: Class<T>): T? = data?.let { toObject(it, valueType) }
}

class QueryDocumentSnapshot internal constructor(id: String, data: Map<String, Any?>) : DocumentSnapshot(id, data)

class QuerySnapshot internal constructor(private val snapshots: List<QueryDocumentSnapshot>) :
    Iterable<QueryDocumentSnapshot> {

    val documents: List<DocumentSnapshot>
        get() = snapshots

    val isEmpty: Boolean
        get() = snapshots.isEmpty()

    val metadata: SnapshotMetadata = SnapshotMetadata(false)

    override fun iterator(): Iterator<QueryDocumentSnapshot> = snapshots.iterator()
}

class SnapshotMetadata internal constructor(val isFromCache: Boolean)

/**
 * Writes each matching declared field directly, private and val fields included. The real SDK maps
 * only through setters and public fields.
 */
private fun <T> toObject(fields: Map<*, *>, type: Class<T>): T {
    val constructor = type.getDeclaredConstructor()
    constructor.isAccessible = true
    val instance = constructor.newInstance()
    var current: Class<*>? = type
    while (current != null && current != Any::class.java) {
        for (field in current.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic || !fields.containsKey(field.name)) continue
            val value = convert(fields[field.name], field.type, "${type.simpleName}.${field.name}")
            if (value == null && field.type.isPrimitive) continue
            field.isAccessible = true
            field.set(instance, value)
        }
        current = current.superclass
    }
    return instance
}

private fun convert(value: Any?, type: Class<*>, name: String): Any? {
    fun number() = value as? Number
        ?: throw RuntimeException("Could not deserialize $name: expected a number, got ${value!!.javaClass.simpleName}")
    return when {
        value == null -> null
        type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType -> number().toInt()
        type == Long::class.javaObjectType || type == Long::class.javaPrimitiveType -> number().toLong()
        type == Double::class.javaObjectType || type == Double::class.javaPrimitiveType -> number().toDouble()
        type == Float::class.javaObjectType || type == Float::class.javaPrimitiveType -> number().toFloat()
        type == Boolean::class.javaPrimitiveType -> value as Boolean
        type == Date::class.java && value is Timestamp -> value.toDate()
        type.isInstance(value) -> value
        value is Map<*, *> -> toObject(value, type)
        else -> throw RuntimeException("Could not deserialize $name: cannot convert ${value.javaClass.simpleName} to ${type.simpleName}")
    }
}
