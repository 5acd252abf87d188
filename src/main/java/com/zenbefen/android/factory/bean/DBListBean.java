package com.zenbefen.android.factory.bean;

/** A list answer cached by its URL. */
public class DBListBean {
    public String url;
    public String data;
    public String save_time;
}
