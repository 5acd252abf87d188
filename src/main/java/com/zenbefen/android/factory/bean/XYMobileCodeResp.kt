/*
 * Holds a mobile code reply where error_code is always present and error_message may be missing.
 */
package com.zenbefen.android.factory.bean

data class XYMobileCodeResp(
    val error_code: Int,
    val error_message: String?,//错误消息
)
