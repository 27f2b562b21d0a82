/*
 * Turns one map entry into a key=value pair, with both sides URL-encoded as UTF-8.
 */
package com.bw88.wallet

import java.net.URLEncoder

object QueryEncoder : Function1<Map.Entry<String, Any?>, String> {
    override fun invoke(entry: Map.Entry<String, Any?>): String {
        // The value goes through toString, so a null value becomes "null"; for example, key "a b"
        // with value 1 gives "a+b=1".
        return URLEncoder.encode(entry.key, "utf-8") + "=" +
            URLEncoder.encode(entry.value.toString(), "utf-8")
    }
}
