/*
 * Body posted by likeComment; timestamp, customer_id and sign are var, so they can be reassigned
 * after construction.
 */
package com.zenbefen.android.factory.comment.api

data class XYLikeCommentBody(
    val like: String,
    val source_type: String,
    val comment_id: String,
    var timestamp: String,
    var customer_id: String,
    var sign: String
)
