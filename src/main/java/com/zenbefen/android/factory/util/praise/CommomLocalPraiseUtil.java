package com.zenbefen.android.factory.util.praise;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/** The local like records of content items, in FinalDb. */
public class CommomLocalPraiseUtil {
    public static boolean isPraise(FinalDb fdb, String id, String moduleId) {
        return checkPraise(fdb, id, moduleId) != null;
    }

    /** the item's record, or null */
    public static DBPraiseBean checkPraise(FinalDb fdb, String id, String moduleId) {
        List<DBPraiseBean> found = fdb.findAllByWhere(DBPraiseBean.class, "id = ? AND module_id = ?", String.valueOf(id), String.valueOf(moduleId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** records the like with the count it now shows */
    public static void onPraiseAction(Context context, FinalDb fdb, CloudStatisticsShareBean bean) {
        DBPraiseBean record = new DBPraiseBean();
        record.id = String.valueOf(bean.id);
        record.module_id = String.valueOf(bean.module_id);
        record.praiseNum = bean.praise_num;
        fdb.deleteByWhere(DBPraiseBean.class, "id = ? AND module_id = ?", record.id, record.module_id);
        fdb.save(record);
    }
}
