/*
 * Declares Retrofit suspend calls to verify a user, upload a file as multipart and update user
 * info, each at a URL the caller passes.
 */
package com.zenbefen.android.factory.comment.api

import com.zenbefen.android.factory.bean.XYBaseRespDefault
import com.zenbefen.android.factory.bean.XYUploadFileResp

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Url

interface XYUserApiService {

    @POST
    suspend fun verifyUser(@Url requestUrl:String,@Body verifyBody:XYVerifyBody):XYBaseRespDefault

    @Multipart
    @POST
    suspend fun uploadFile(@Url requestUrl:String,@Part body: MultipartBody.Part):XYUploadFileResp
    @PUT
    suspend fun updateUserInfo(@Url requestUrl:String,@Body updateBody: XYUserUpdateBody):XYBaseRespDefault
}
