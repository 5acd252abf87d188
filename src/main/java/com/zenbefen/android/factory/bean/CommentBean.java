/*
 * Holds one comment as Gson fills it by field name from the comment list answer. It has getters
 * for display and setters for the like count and praise state, which change after a like.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/** A comment as the comment views show it. */
public class CommentBean {
    public String id;
    public String fid;
    public String content;
    public String nickName;
    public String avatar;
    public String created_at;
    public String pubTime;
    /**
     * Replies use the same type, so a reply can carry replies of its own.
     */
    public List<CommentBean> replies;
    public int total;
    public String likeNum;
    /**
     * The like state is a boolean while likeNum is a string, so callers that record a like set
     * both.
     */
    public boolean praise;
    public String app_uniqueid;
    public String mod_uniqueid;
    public String contentID;
    public String cmid;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public String getContentID() {
        return contentID;
    }

    public String getCmid() {
        return cmid;
    }
}
