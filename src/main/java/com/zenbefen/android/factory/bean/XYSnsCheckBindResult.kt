/*
 * Holds the outcome of an SNS bind check as an openid plus a token type and access token, any of
 * which may be null.
 */
package com.zenbefen.android.factory.bean

data class XYSnsCheckBindResult(

    val openid: String?,

    val token_type: String?,

    val access_token: String?,

)
