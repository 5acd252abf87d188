/*
 * Fetches the signed-in member's profile from one of two endpoints and hands the callback a
 * UserBean, or null. Variable.USE_XY_MEMBER picks the endpoint. The XY answer is read with Gson
 * into XYMemberInfoResp. The classic answer is first checked by ValidateHelper and then read field
 * by field with JSONObject. A failed request also ends in null.
 */
package com.zenbefen.android.factory.util

import com.google.gson.Gson
import com.zenbefen.android.factory.base.BaseApplication
import com.zenbefen.android.factory.bean.BindPlatBean
import com.zenbefen.android.factory.bean.UserBean
import com.zenbefen.android.factory.bean.XYMemberInfoResp
import com.zenbefen.android.factory.variable.Variable
import com.zenbefen.android.util.HGLNet
import org.json.JSONObject

/** The signed-in member's info in either member mode, as a UserBean with its bind list. */
object UserApiRepo {

    /** answers null when there is no member info */
    @JvmStatic
    fun getUserInfo(callback: (UserBean?) -> Unit) {
        // The flag is read once, so the endpoint and the parser that reads its answer match even
        // if the flag changes while the request is in flight.
        val xy = Variable.USE_XY_MEMBER
        val url = ConfigureUtils.getUrl(ConfigureUtils.api_map, if (xy) "userInfo/xy_memberInfo" else "member/member_info")
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, HGLNet.SuccessResponseListener { response ->
            callback(if (xy) xyUser(response) else classicUser(response))
        }, HGLNet.ErrorResponseListener { callback(null) })
    }

    private fun xyUser(response: String): UserBean? {
        // A null parse and a missing result both end in null for the caller.
        val result = Gson().fromJson(response, XYMemberInfoResp::class.java)?.result ?: return null
        // Only the email bind flag is set here: "1" when member_email has text, "0" when it is
        // null or empty.
        return result.toUserBean().apply { is_bind_email = if (result.member_email.isNullOrEmpty()) "0" else "1" }
    }

    private fun classicUser(response: String): UserBean? {
        // Passing false keeps the check silent. An empty, non-JSON or error-object answer yields
        // null instead of a half-filled bean.
        if (!ValidateHelper.isValidData(BaseApplication.getInstance(), response, false)) return null
        val json = JSONObject(response)
        val plats = json.optJSONArray("bind_plat")
        return UserBean().apply {
            id = json.optString("member_id")
            // The member id fills both id and member_id.
            member_id = id
            nick_name = json.optString("nick_name")
            mobile = json.optString("mobile")
            email = json.optString("email")
            // optString gives "" for a missing key, so an absent or empty mobile gives "0" and any
            // other text gives "1". Email follows the same rule below.
            is_bind_mobile = if (mobile.isNullOrEmpty()) "0" else "1"
            is_bind_email = if (email.isNullOrEmpty()) "0" else "1"
            // With no bind_plat array the range is 0 until 0, so bindPlats is an empty mutable
            // list rather than null. The !! below runs only when the range is non-empty, which
            // means plats was present.
            bindPlats = (0 until (plats?.length() ?: 0)).map { i ->
                BindPlatBean().apply {
                    type = plats!!.getJSONObject(i).optString("type")
                    platform_id = plats.getJSONObject(i).optString("platform_id")
                }
            }.toMutableList()
        }
    }
}
