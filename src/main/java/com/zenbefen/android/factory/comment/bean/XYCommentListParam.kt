/*
 * Adds an Int page to the source type, target id and target type tag.
 */
package com.zenbefen.android.factory.comment.bean

data class XYCommentListParam(
    val source_type: String,
    val target_id:String,
    val target_type_tag: String,
    val page:Int
)
