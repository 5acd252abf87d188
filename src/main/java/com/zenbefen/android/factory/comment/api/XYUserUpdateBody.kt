/*
 * Holds a profile update as two nested parts: address, description and birthday under info, and
 * name, nickname and sex under main.
 */
package com.zenbefen.android.factory.comment.api

import com.zenbefen.android.factory.bean.ChangeUserInfo

data class XYUserUpdateBody(
    var info: Info? = null,
    var main: Main? = null) {
    data class Info(
        var address: String? = null,
        var desc: String? = null,
        var birthday: String? = null
    )

    data class Main(
        var member_name: String? = null,
        var member_nickname: String? = null,
        var member_sex: String? = null
        )

    companion object {
        /**
         * Copies fields one to one and renames them on the way: brief becomes desc, realname
         * becomes member_name, and nickName becomes member_nickname. Null source fields stay null.
         */
        fun fromChangeUserInfo(changeUserInfo: ChangeUserInfo): XYUserUpdateBody {
            val info =
                Info(
                    address = changeUserInfo.address,
                    desc = changeUserInfo.brief,
                    birthday = changeUserInfo.birthday
                )

            val main =
                Main(
                    member_name = changeUserInfo.realname,
                    member_nickname = changeUserInfo.nickName,
                    member_sex = changeUserInfo.sex)

            return XYUserUpdateBody(info, main)
        }
    }
}
