/*
 * Declares Retrofit suspend calls for form posts, signing out and updating user info, each sent to
 * a URL the caller passes.
 */
package com.zenbefen.android.factory.comment.api

import com.zenbefen.android.factory.bean.XYBaseRespDefault

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface XYLoginApiService {

    @FormUrlEncoded
    @POST
    suspend fun simplePost(@Url requestUrl:String,@FieldMap data: Map<String,@JvmSuppressWildcards Any>):XYBaseRespDefault


    @HTTP(method = "DELETE", hasBody = true)
    @FormUrlEncoded
    suspend fun signOut(@Url requestUrl:String,@FieldMap data: Map<String,@JvmSuppressWildcards Any>):XYBaseRespDefault

    @PUT
    suspend fun updateUserInfo(
        @Url requestUrl:String,
        @Body bindPhoneBody: XYBindPhoneBody
    ):XYBaseRespDefault
}
