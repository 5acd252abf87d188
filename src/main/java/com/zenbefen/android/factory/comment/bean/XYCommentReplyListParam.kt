/*
 * Names a comment by comment_id, with source type, page and size.
 */
package com.zenbefen.android.factory.comment.bean

data class XYCommentReplyListParam(
    val source_type: String,
    val comment_id:String,
    val page:Int,
    val size:Int
)
