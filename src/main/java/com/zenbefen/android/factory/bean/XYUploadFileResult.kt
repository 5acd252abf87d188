/*
 * Holds the single url returned for an uploaded file, which may be null.
 */
package com.zenbefen.android.factory.bean

data class XYUploadFileResult(

    val url: String?, // 文件上传地址

)
