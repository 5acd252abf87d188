/*
 * Request body for liking or unliking one comment.
 */
package com.zenbefen.android.factory.comment.bean

data class XYLikeCommentParam(
        val like:String,
        val source_type:String,
        val comment_id:String
)
