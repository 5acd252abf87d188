package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.XYSnsItem;
import com.zenbefen.android.factory.comploginbase.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

/**
 * Rows of third-party platforms, each bound or not by the member's bind list. A bound row offers
 * unbind (with the bound type and id), an unbound one bind (with the client's mark: qq, sina, weixin).
 */
public class BindPlatAdapter extends DataListAdapter {
    public interface BindCallback {
        void onBindAction(String mark);

        void onUnBindAction(String mark, String platform_id);
    }

    private final Context context;
    private final int color;
    private UserBean userBean;
    private BindCallback callback;

    public BindPlatAdapter(Context context, int color) {
        this.context = context;
        this.color = color;
    }

    public void setBindCallback(BindCallback callback) {
        this.callback = callback;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /** the client's mark of a platform key: the server's weibo and wechat are sina and weixin */
    private static String mark(String key) {
        return "weibo".equals(key) ? "sina" : "wechat".equals(key) ? "weixin" : key;
    }

    /** the member's binding of this platform, under its own key or its mark */
    private BindPlatBean binding(XYSnsItem plat) {
        if (userBean != null && userBean.getBindPlats() != null) {
            for (BindPlatBean bean : userBean.getBindPlats()) {
                if (plat.getConfig_key().equals(bean.getType()) || mark(plat.getConfig_key()).equals(bean.getType())) {
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.login0_bind_plat_item, parent, false);
        XYSnsItem plat = (XYSnsItem) items.get(position);
        BindPlatBean bound = binding(plat);
        ((TextView) view.findViewById(R.id.bind_plat_name)).setText(plat.getConfig_title());
        TextView action = view.findViewById(R.id.bind_plat_action);
        action.setText(bound == null ? R.string.user_bind : R.string.user_unbind);
        action.setTextColor(color);
        ThemeUtil.setStrokeBg(action, color, Util.dip2px(5.0F));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                if (bound == null) {
                    callback.onBindAction(mark(plat.getConfig_key()));
                } else {
                    callback.onUnBindAction(bound.getType(), bound.platform_id);
                }
            }
        });
        return view;
    }

    /** a header row (mobile, e-mail) the member has bound: its image and the change text */
    public void resetItemOfBind(String text, ImageView img, TextView view, int bindRes) {
        img.setImageResource(bindRes);
        view.setText(text);
    }

    /** a header row the member has not bound: the grey image and the bind text */
    public void resetItemOfUnBind(ImageView img, TextView view, int grayRes) {
        img.setImageResource(grayRes);
        view.setText(R.string.user_bind);
    }
}
