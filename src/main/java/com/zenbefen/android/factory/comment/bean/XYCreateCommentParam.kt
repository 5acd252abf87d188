/*
 * Request body for creating a comment; comment_id stays null until code assigns it.
 */
package com.zenbefen.android.factory.comment.bean

data class XYCreateCommentParam(
        val content:String,
        val content_type:String,
        val source_type:String,
        val target_id:String,
        val target_type_tag:String,
        val target_content: XYCommentTargetContent
) {
        var comment_id:String? = null
}
