package com.zenbefen.android.factory.bean;

import java.util.List;

/** A row of a special topic: a column header (cssid special_header) or a content item. */
public class SpecialContent {
    public String cssid;
    public String id;
    public String title;
    public String module_id;
    public String columnId;
    public String column_name;
    /** how many items the column holds */
    public String column_num;
    /** how many of them the list shows */
    public int list_num;
    public String content_url;
    public String outlink;
    public String publish_time;
    public List<String> pics;

    public String getCssid() {
        return cssid;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumn_name() {
        return column_name;
    }

    public String getColumn_num() {
        return column_num;
    }

    public int getList_num() {
        return list_num;
    }

    public String getContent_url() {
        return content_url;
    }
}
