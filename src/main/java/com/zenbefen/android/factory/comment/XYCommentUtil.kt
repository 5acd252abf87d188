/*
 * Maps a module id to a source-type code string.
 */
package com.zenbefen.android.factory.comment

object XYCommentUtil {

    @JvmStatic
    fun getRequestSourceType(modId:String?):String{
        // Null or unknown ids give "5".
        return when(modId){
            "tuji" -> "6"
            "video","vod" -> "7"
            else -> "5"
        }
    }
}
