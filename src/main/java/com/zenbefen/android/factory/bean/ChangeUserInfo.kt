/*
 * Mutable holder of optional profile fields such as nickname, birthday, address and an
 * ExtentionBean extension; every field starts null, and @JvmField makes each a plain public field
 * for Java callers instead of a getter/setter pair.
 */
package com.zenbefen.android.factory.bean

class ChangeUserInfo {
    /**
     * 昵称
     */
    @JvmField
    var nickName: String? = null

    /**
     * 真实姓名
     */
    @JvmField
    var realname: String? = null

    @JvmField
    var iden: String? = null

    /**
     * 生日
     */
    @JvmField
    var birthday: String? = null

    /**
     * 性别
     */
    @JvmField
    var sex: String? = null

    /**
     * 地址
     */
    @JvmField
    var address: String? = null

    /**
     * 简介
     */
    @JvmField
    var brief: String? = null

    /**
     * 工作地点
     */
    @JvmField
    var workPlace: String? = null

    /**
     * 单位
     */
    @JvmField
    var unit: String? = null

    /**
     * 扩展字段
     */
    @JvmField
    var extentionBean: ExtentionBean? = null
}
