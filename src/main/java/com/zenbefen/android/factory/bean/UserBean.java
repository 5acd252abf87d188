/*
 * Holds the signed-in member in public fields. MemberManager.onUserLogin copies member_id (or id),
 * access_token and mobile into the app's variables and preferences.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/** The signed-in member. */
public class UserBean {
    public String id;
    public String name;
    public String nick_name;
    public String avatar;
    public String member_id;
    public String sex;
    public String address;
    public String birthday;
    public String avatar_status;
    public String mobile;
    /**
     * The binding flags are strings, not booleans.
     */
    public String is_bind_mobile;
    public String email;
    public String is_bind_email;
    public List<BindPlatBean> bindPlats;
    public String center_token;
    public String access_token;

    public String getName() {
        return name;
    }

    public String getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public String getIs_bind_email() {
        return is_bind_email;
    }

    public List<BindPlatBean> getBindPlats() {
        return bindPlats;
    }
}
