/*
 * Pairs the kind of third-party binding with its openid, and either may be null.
 */
package com.zenbefen.android.factory.bean

data class XYMemberThirdBind(
    val bind_type: String?, //第三方绑定
    val third_openid: String?, //用户账号

)
