/*
 * Holds one content item as the detail request returns it. NewsDetailPresenter builds it with
 * Gson, which fills these public fields by key name, so renaming a field stops that key from
 * parsing.
 */
package com.zenbefen.android.factory.bean;

/** A content item of the news API (a video of a column, its detail). */
public class NewsDetailBean {
    public String id;
    public String title;
    public String module_id;
    public String column_id;
    public String column_name;
    public String site_id;
    public String content_fromid;
    public String content_id;
    public String bundle_id;
    public String source;
    /**
     * Counts are strings, so parse them before any arithmetic, and expect null when the key was
     * absent.
     */
    public String click_num;
    /**
     * Only comm_num and praiseCount have setters, so these counts can be changed after loading.
     */
    public String comm_num;
    public String publish_time;
    public String praiseCount;
    public String video_url;
    /**
     * Kept as the raw string, not a parsed list.
     */
    public String content_material_list;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public String getSource() {
        return source;
    }

    public String getClick_num() {
        return click_num;
    }

    public String getComm_num() {
        return comm_num;
    }

    public void setComm_num(String comm_num) {
        this.comm_num = comm_num;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getContent_material_list() {
        return content_material_list;
    }
}
