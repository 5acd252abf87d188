/*
 * Holds a value plus a nested relate part carrying an identity card and a real name.
 */
package com.zenbefen.android.factory.comment.api

data class XYVerifyBody(
    var value: String? = null,
    var relate: Relate? = null

) {
    data class Relate(
        var identity_card: String? = null,
        var real_name: String? = null
    )
}
