package com.zenbefen.android.factory.bean;

/** A content item as the statistics and the like record see it. */
public class CloudStatisticsShareBean {
    public String id;
    public String module_id;
    public String title;
    public String column_id;
    public String column_name;
    public String content_url;
    public String praise_num;

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }
}
