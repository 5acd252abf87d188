/*
 * Models one comment with its author fields, like count, date, reply count and nested replies, and
 * copies them onto a CommentBean; toCommentBean calls itself on each reply, so replies at every
 * depth become CommentBeans.
 */
package com.zenbefen.android.factory.comment.bean

import com.zenbefen.android.factory.bean.CommentBean

data class XYCommentModel(
    val uni_id: String?,
    val likeNum: String?,
    val content: String?,
    val founder_id: String?,
    val founder_name: String?,
    val founder_avatar: String?,
    val create_date: String?,
    val reply_count: Int,
    val replies: List<XYCommentModel>?
) {
    fun toCommentBean(): CommentBean {
        val bean = CommentBean()
        bean.id = uni_id
        bean.fid = founder_id
        bean.content = content
        bean.nickName = founder_name
        bean.avatar = founder_avatar
        bean.created_at = create_date
        // When replies is null, the ?. call yields null rather than an empty list.
        bean.replies = replies?.map { it.toCommentBean() }
        bean.total = reply_count
        bean.likeNum = likeNum
        return bean
    }
}
