/*
 * Holds an id and title; stringValue serializes it with GsonUtil anew on each read.
 */
package com.zenbefen.android.factory.comment.bean

import com.zenbefen.android.factory.util.json.GsonUtil

data class XYCommentTargetContent constructor(
   val id: String,
   val title: String
){
   // JSON form of this content
   val stringValue: String
         get() = GsonUtil.instance.toJson(this)
}
