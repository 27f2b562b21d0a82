// Stand-in for Cloud Firestore's FieldValue (not served on Maven Central): serverTimestamp() is stored as a
// com.google.firebase.Timestamp of the write; written values are stored the way Firestore keeps them.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.util.Date

abstract class FieldValue internal constructor() {
    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = ServerTimestamp
    }
}

/**
 * Set at write here; real Firestore reads pending ones as null.
 */
private object ServerTimestamp : FieldValue()

/** Whole numbers become Long, other numbers Double, dates Timestamp; maps and lists are copied. */
internal fun encodeValue(value: Any?): Any? = when (value) {
    is FieldValue -> Timestamp.now()
    is Int, is Long, is Short, is Byte -> (value as Number).toLong()
    is Number -> value.toDouble()
    is Date -> Timestamp(value)
    is Map<*, *> -> value.entries.associate { (key, item) -> key.toString() to encodeValue(item) }
    is Iterable<*> -> value.map { encodeValue(it) }
    is Array<*> -> value.map { encodeValue(it) }
    else -> value
}
