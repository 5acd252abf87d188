/*
 * Request body with a mobile number and code, sent by XYLoginApiService.updateUserInfo.
 */
package com.zenbefen.android.factory.comment.api

data class XYBindPhoneBody(
    val mobile:String,
    val code :String
)
