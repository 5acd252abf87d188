/*
 * Holds avatar and mobile verification states as nullable strings rather than typed values.
 */
package com.zenbefen.android.factory.bean

data class XYMemberVerified(

    val avatar_status: String?, //头像状态

    val mobile_status: String?, //手机号状态

)
