/*
 * Current and next page numbers, carried by XYCommentListResult as page_info.
 */
package com.zenbefen.android.factory.comment.bean

data class XYCommentPageInfo(
    val current_page:Int,
    val next_page:Int
)
