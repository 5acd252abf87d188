package com.zenbefen.android.factory.comment.bean

import com.zenbefen.android.factory.bean.CommentBean

data class XYCommentListResult(
    val data:List<XYCommentModel>?,
    val page_info:XYCommentPageInfo?
){
    // Converts the comments into the older CommentBean form; no data gives an empty list.
    fun getOldBeans():List<CommentBean>{
        val l1 = data ?:emptyList()
        // Each model converts its own replies recursively as well.
        val l2 = l1.map { it.toCommentBean() }
       return l2
    }
}
