/*
 * Immutable nullable member details; toUserBean copies only member_id, real_name, address and
 * birthday from here.
 */
package com.zenbefen.android.factory.bean

data class XYMemberInfo(
        val id: String?,
        val member_id: String?,
        val real_name: String?,
        val address: String?,
        val birthday: String?,
        val wechat: String?,
        val qq: String?,
        val alipay: String?
)
