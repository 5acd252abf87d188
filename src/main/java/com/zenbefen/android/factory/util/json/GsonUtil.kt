/*
 * Holds one shared Gson instance, exposed to Java callers as a static field.
 */
package com.zenbefen.android.factory.util.json

import com.google.gson.Gson

object GsonUtil {
    @JvmField
    val instance = Gson()
}
