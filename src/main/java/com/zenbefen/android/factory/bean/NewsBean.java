/*
 * Holds a news item in private fields, with a getter and a setter for every field, so it can be
 * built field by field or filled by a reflective parser; every value, ids included, is a string.
 */
package com.zenbefen.android.factory.bean;

/** A news item of the daily alert. */
public class NewsBean {
    private String id;
    private String title;
    private String site_id;
    private String content_fromid;
    private String column_id;
    private String column_name;
    private String imgUrl;
    private String outlink;
    private String module_id;

    public String getId() {
        return id;
    }

    /**
     * Setters do no checks and store any value, null included, as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }
}
