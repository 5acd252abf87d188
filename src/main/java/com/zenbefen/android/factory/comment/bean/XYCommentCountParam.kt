/*
 * Immutable data class pairing a target's id, type tag and source type.
 */
package com.zenbefen.android.factory.comment.bean

data class XYCommentCountParam(
    val source_type: String,
    val target_id:String,
    val target_type_tag: String
)
