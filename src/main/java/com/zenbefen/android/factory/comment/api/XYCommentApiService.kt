/*
 * Declares Retrofit suspend calls to list comments and replies, count them, like one and post one.
 * Each method takes its full address through @Url, so the endpoints do not depend on the base URL.
 * GET calls send their parameters as query-map entries, and POST calls send a body object
 * serialized by the configured converter.
 */
package com.zenbefen.android.factory.comment.api

import com.zenbefen.android.factory.bean.XYBaseRespDefault
import com.zenbefen.android.factory.comment.bean.XYCommentCountResp
import com.zenbefen.android.factory.comment.bean.XYCommentListResp

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface XYCommentApiService {
    // 获取评论列表
    @GET
    suspend fun getCommentList(
        @Url url:String,
        @QueryMap param: HashMap<String,String>
    ):XYCommentListResp

    // 获取评论回复列表
    @GET
    suspend fun getCommentReplyList(
        @Url url:String,
        @QueryMap param: HashMap<String,String>
    ):XYCommentListResp
    // 获取评论数量
    @GET
    suspend fun getCommentCount(
        @Url url:String,
        @QueryMap param: HashMap<String,String>
    ):XYCommentCountResp

    /**
     * Likes a comment by posting an XYLikeCommentBody to the given URL.
     */
    @POST
    suspend fun likeComment(
        @Url url:String,
        @Body likeBody:XYLikeCommentBody
    ):XYBaseRespDefault

    // 发表评论
    @POST
    suspend fun createComment(
        @Url url:String,
        @Body createCommentBody: XYCreateCommentBody
    ):XYBaseRespDefault
}
