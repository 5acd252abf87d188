/*
 * Member record with nested info, verification and third-party bindings, flattened by toUserBean
 * into a UserBean. Nested values are read through safe calls, so a null info or member_verified
 * leaves those UserBean fields null instead of throwing.
 */
package com.zenbefen.android.factory.bean

data class XYMemberResult(
        val id: String?,
        val company_id: String?,
        val service_id: String?,
        val member_name: String?,
        val role_id: String?,
        val member_value: String?,
        val member_integral: String?,
        val member_nickname: String?,
        val member_avatar: String?,
        val member_status: String?,
        val member_sex: String?,
        val member_mobile: String?,
        val member_email: String?,
        val member_sex_text: String?,
        val member_status_text: String?,
        val info: XYMemberInfo?,
        val member_verified: XYMemberVerified?,
        val third_bind: List<XYMemberThirdBind>?
) {
    /**
     * Creates a new UserBean on each call; any field not assigned here stays as UserBean creates
     * it.
     */
    fun toUserBean(): UserBean {
        val userBean = UserBean()
        userBean.id = id
        // id is this record's own id, not info.id.
        userBean.name = info?.real_name
        userBean.nick_name = member_nickname
        userBean.avatar = member_avatar
        userBean.member_id = info?.member_id
        // Copies the text form member_sex_text, not the member_sex code.
        userBean.sex = member_sex_text
        userBean.address = info?.address
        userBean.birthday = info?.birthday
        userBean.avatar_status = member_verified?.avatar_status
        userBean.mobile = member_mobile

        // Null and empty both give "0". Any other value, even blank, gives "1".
        //是否绑定了手机号
        userBean.is_bind_mobile = if (member_mobile.isNullOrEmpty()) "0" else "1"

        // 绑定的第三方账号
        val bindPlats = (third_bind ?: emptyList()).map {
            // A null third_bind gives an empty list, never null; each binding maps bind_type to
            // type and third_openid to platform_id.
            BindPlatBean().apply {
                type = it.bind_type
                platform_id = it.third_openid
            }
        }
        userBean.bindPlats = bindPlats
        return userBean
    }
}
