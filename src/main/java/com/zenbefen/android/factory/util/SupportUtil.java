package com.zenbefen.android.factory.util;

import net.tsz.afinal.db.FinalDb;

/** The local record of a comment the user liked, per module sign, signed in or not. */
public class SupportUtil {
    /** one like record; user_id is empty for a user who is not signed in */
    public static class SupportRecord {
        public String sign;
        public String comment_id;
        public String user_id;
    }

    public static void saveUnLoginSupportDate(FinalDb fdb, String sign, String id) {
        saveSupportDate(fdb, sign, id, "");
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
        deleteSupportDate(fdb, sign, id, userId);
        SupportRecord record = new SupportRecord();
        record.sign = sign;
        record.comment_id = id;
        record.user_id = userId;
        fdb.save(record);
    }

    public static void deleteUnLoginSupportDate(FinalDb fdb, String sign, String id) {
        deleteSupportDate(fdb, sign, id, "");
    }

    public static void deleteSupportDate(FinalDb fdb, String sign, String id, String userId) {
        fdb.deleteByWhere(SupportRecord.class, "sign = ? AND comment_id = ? AND user_id = ?", sign, id, userId);
    }
}
