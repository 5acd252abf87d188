package com.zenbefen.android.factory.util.praise;

/** The local record of a liked item, with the like count it showed. */
public class DBPraiseBean {
    public String id;
    public String module_id;
    public String praiseNum;

    public String getPraiseNum() {
        return praiseNum;
    }
}
