/*
 * Finishes an Activity only while it is still live, and swallows any error that finish raises.
 */
package com.zenbefen.android.factory.ext

import android.app.Activity

/**
 * 安全地结束Activity，处理可能的异常情况
 *
 * 防止在Activity已经finish()或正在销毁的情况下调用finish()导致的异常，
 * 常用于异步操作结果返回后安全关闭Activity
 */
fun Activity.safeFinish() {
    try {
        // Skips finish once teardown has begun.
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    } catch (e: Exception) {
        // 忽略异常，不再处理
    }
}
