/*
 * Holds one total as a String; as a plain class, it compares by identity.
 */
package com.zenbefen.android.factory.comment.bean

class XYCommentCountResult(
    val total: String
)
