/*
 * Stores the signed-in member in static Variable fields and in shared preferences under user_id,
 * user_token and user_mobile.
 */
package com.zenbefen.android.factory.member;

import android.content.Context;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

/** Keeps the signed-in member. */
public class MemberManager {
    public static void onUserLogin(Context context, UserBean userBean) {
        // member_id wins, even when it is empty; id is used only when member_id is null.
        Variable.SETTING_USER_ID = userBean.member_id != null ? userBean.member_id : userBean.id;
        Variable.SETTING_USER_TOKEN = userBean.access_token;
        Variable.SETTING_USER_MOBILE = userBean.mobile;
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(context);
        preferences.put("user_id", Variable.SETTING_USER_ID);
        preferences.put("user_token", Variable.SETTING_USER_TOKEN);
        preferences.put("user_mobile", Variable.SETTING_USER_MOBILE);
    }
}
