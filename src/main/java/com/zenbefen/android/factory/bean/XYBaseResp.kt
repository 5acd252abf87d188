package com.zenbefen.android.factory.bean

import com.zenbefen.android.factory.base.BaseApplication
import com.zenbefen.android.factory.util.Go2Util

open class XYBaseResp<RESULT> {

    /**
     * 响应码
     */
    var error_code = -1
        /**
         * 3206 时跳转登录
         */
        get() {
            // Every read of error_code, including through OK, opens login when the value is 3206.
            if (field == 3206) {
                Go2Util.goLoginActivity(BaseApplication.getInstance(), "sign")
            }
            return field
        }

    /**
     * 消息
     */
    var error_message: String? = null

    var result: RESULT? = null

    /**
     * Both 0 and 200 count as success. The default -1 fails. error_code is read once, so a 3206
     * opens login once.
     */
    val OK: Boolean
        get() = error_code.let { it == 0 || it == 200 }
}
