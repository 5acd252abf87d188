/*
 * Body posted by createComment.
 */
package com.zenbefen.android.factory.comment.api

data class XYCreateCommentBody(
    val content: String,
    val content_type: String,
    val source_type: String,
    val target_id: String,
    val target_type_tag: String,
    val target_content: String,
    var timestamp: String,
    var customer_id: String,
    var sign: String
) {
    /**
     * Declared outside the constructor, so it is excluded from equals, hashCode and copy and stays
     * null until assigned.
     */
    var comment_id: String? = null
}
