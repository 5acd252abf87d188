package com.zenbefen.android.factory.bean;

/** A third-party platform bound to the member. */
public class BindPlatBean {
    public String type;
    public String platform_id;

    public String getType() {
        return type;
    }
}
