/*
 * Immutable login token fields; each, even expires_in, is a nullable String.
 */
package com.zenbefen.android.factory.bean

data class XYLoginResult(
        val token_type: String?,
        val access_token: String?,
        val expires_in: String?,
)
