package com.zenbefen.android.factory.comment.bean

import com.zenbefen.android.factory.bean.CommentBean

data class XYCommentListResult(
    val data:List<XYCommentModel>?,
    val page_info:XYCommentPageInfo?
){
    // Converts the comments into the older CommentBean form; no data gives an empty list.
    fun getOldBeans():List<CommentBean>{
        // Each model converts its own replies recursively as well.
        return (data ?: emptyList()).map { it.toCommentBean() }
    }
}
