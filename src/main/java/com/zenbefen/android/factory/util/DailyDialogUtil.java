/*
 * Shows a paged news popup driven by configuration. showDailyDialog reads
 * "attrs/homePushAlertSetting" as comma-separated key:value pairs and goes on only when isOpen is
 * 1. It then fetches items from the "index_popup_alert" URL, and once a non-empty list arrives it
 * records the current time in shared preferences and builds the dialog on the UI thread. The
 * dialog shows one item at a time with next and previous buttons, and a tap on the image or text
 * opens that item's detail page. isFirstShowInToday compares the recorded time's date with today.
 */
package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;
import com.lzy.okgo.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyDialogUtil {

    public static final String Tag = "DailyDialogUtils";
    public static final String TITLE = "title";
    public static final String MAIN_COLOR = "mainColor";
    public static final String TITLE_FONT = "titleFont";
    public static final String TEXT_FONT = "textFont";

    private Context mContext;

    // The instance is held weakly too: it keeps its context, which would otherwise keep the key.
    public static WeakHashMap<Context, WeakReference<DailyDialogUtil>> mDailyDialogUtilMap = new WeakHashMap<>();

    /**
     * Returns the cached instance for this context while it is still reachable; otherwise it makes
     * a new one and caches it weakly.
     */
    public synchronized static DailyDialogUtil getInstance(Context context) {
        WeakReference<DailyDialogUtil> reference = mDailyDialogUtilMap.get(context);
        DailyDialogUtil dailyDialogUtils = reference == null ? null : reference.get();
        if (dailyDialogUtils == null) {
            dailyDialogUtils = new DailyDialogUtil(context);
            mDailyDialogUtilMap.put(context, new WeakReference<>(dailyDialogUtils));
        }
        return dailyDialogUtils;
    }

    /**
     * Public, so callers can bypass the per-context cache.
     */
    public DailyDialogUtil(Context context){
        this.mContext = context;
    }

    /**
     * api_data comes from the "api" entry of the module data; settingMap holds the parsed popup
     * settings that initView reads.
     */
    private Map<String, String> api_data;
    private Map<String, String> settingMap;

    private AlertDialog mDailyDialog;
    private View privacyView;
    //ui
    private ImageView img_daily_index;
    private TextView tv_daily_content;
    private LinearLayout ll_bottom;
    private TextView daily_last;
    private TextView daily_next;
    private ImageView daily_close;
    private int index_show = 0;//页显示

    private String title_default;

    /**
     * Failed requests are ignored, and nothing is shown.
     */
    public void showDailyDialog(final Map<String, String> data) {
        if(!initModuleData(data)){
            return;
        }
        getDailyNewsData(api_data, new RequestListen() {
            @Override
            public void success(ArrayList<NewsBean> news) {
                if (news.size() > 0) {
                    SharedPreferenceService.getInstance(mContext).put(Constants.SP_DATE_FOR_DAILY_DAILOG, String.valueOf(System.currentTimeMillis()));
                    showPrivacyPolicyView(data, news);
                }
            }

            @Override
            public void error() {

            }
        });

    }

    /**
     * Parses the setting string and reports whether the popup is switched on. For
     * "isOpen:1,title:News,titleFont:20" the map becomes {isOpen=1, title=News, titleFont=20} and
     * the result is true. Entries without a colon are skipped, only the first two parts of "a:b:c"
     * are kept, and a repeated key keeps its last value.
     */
    private boolean initModuleData(Map<String, String> data) {
        api_data = (data != null ? ConfigureUtils.toMap(data.get("api")) : null);

        String homePushAlertSetting = ConfigureUtils.getMultiValue(data, "attrs/" + "homePushAlertSetting", "");
        if(TextUtils.isEmpty(homePushAlertSetting)){
            return false;
        }
        boolean isShowDialog = false;
        String[] setting = homePushAlertSetting.split(",");
        settingMap = new HashMap<>();
        for (String s : setting) {
            String[] pair = s.split(":");
            if(pair.length > 1){
                if(!isShowDialog && TextUtils.equals(pair[0], "isOpen") && TextUtils.equals(pair[1], "1")){
                    isShowDialog = true;
                }
                settingMap.put(pair[0], pair[1]);
            }
        }
        return isShowDialog;
    }

    public interface RequestListen {
        void success(ArrayList<NewsBean> news);
        void error();
    }

    /**
     * Items are parsed only when ValidateHelper accepts the response. The listener gets the same
     * growing list after each item is appended, so for a three-item array success runs three times
     * with sizes 1, 2 and 3. On a JSONException the parse stops, the stack trace is printed, and
     * no error callback runs.
     */
    public void getDailyNewsData(Map<String, String> api_data, final RequestListen listener) {
        final String api = ConfigureUtils.getUrl(api_data, "index_popup_alert");
        DataRequestUtil.getInstance(mContext).request(api, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String obj) {
                ArrayList<NewsBean> datas = new ArrayList<>();
                if (ValidateHelper.isHogeValidData(mContext, obj)) {
                    try {
                        JSONArray array = new JSONArray(obj);
                        for (int i = 0; i < array.length(); i++) {
                            NewsBean newsBean = new NewsBean();
                            JSONObject jsonObject = array.optJSONObject(i);
                            newsBean.setTitle(JsonUtil.parseJsonBykey(jsonObject, "title"));
                            newsBean.setSite_id(JsonUtil.parseJsonBykey(jsonObject, "site_id"));
                            newsBean.setContent_fromid(JsonUtil.parseJsonBykey(jsonObject, "content_fromid"));
                            newsBean.setId(JsonUtil.parseJsonBykey(jsonObject, "id"));
                            newsBean.setColumn_id(JsonUtil.parseJsonBykey(jsonObject, "column_id"));
                            newsBean.setColumn_name(JsonUtil.parseJsonBykey(jsonObject, "column_name"));

                            newsBean.setImgUrl(JsonUtil.parseJsonBykey(jsonObject, "index_pic"));
                            newsBean.setOutlink(JsonUtil.parseJsonBykey(jsonObject, "outlink"));
                            newsBean.setModule_id(JsonUtil.parseJsonBykey(jsonObject, "module_id"));
                            datas.add(newsBean);
                            if (listener != null) {
                                listener.success(datas);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (listener != null) {
                    listener.error();
                }
            }
        });
    }


    private void showPrivacyPolicyView(final Map<String, String> data, final ArrayList<NewsBean> mNewsDatas) {
        if(mNewsDatas != null && mNewsDatas.size() > 0) {
            // privacyView stays set until dismiss, and the UI-thread check skips a dialog that is
            // already showing, so repeated success calls do not stack dialogs.
            if (privacyView == null ) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mDailyDialog != null && mDailyDialog.isShowing()){
                            return;
                        }
                        initDialog();
                        initView();
                        // Each show starts again at the first item.
                        index_show = 0;
                        initDatas(mNewsDatas, index_show);
                        initListener(data, mNewsDatas);
                    }
                });
            }
        }
    }

    private void initDialog() {
        privacyView = LayoutInflater.from(mContext).inflate(R.layout.dialog_daily, null, false);
        // The dialog cannot be cancelled by back or by an outside touch; only the close button
        // dismisses it.
        mDailyDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(privacyView).create();
        mDailyDialog.setCanceledOnTouchOutside(false);
        mDailyDialog.show();
        final Window window = mDailyDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 将属性设置给窗体
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)//横向, 宽度固定
            attributes.width = (int)(ScreenUtil.getScreenHeight(mContext) * 0.9f);
        else
            attributes.width = (int)(ScreenUtil.getScreenWidth(mContext) * 0.9f);
        window.setAttributes(attributes);
    }

    private void initView() {
        LinearLayout ll_top = privacyView.findViewById(R.id.ll_top);
        TextView tv_daily_title = privacyView.findViewById(R.id.tv_daily_title);
        img_daily_index = privacyView.findViewById(R.id.img_daily_index);
        tv_daily_content = privacyView.findViewById(R.id.tv_daily_content);
        ll_bottom = privacyView.findViewById(R.id.ll_bottom);
        daily_next = privacyView.findViewById(R.id.tv_daily_next);
        daily_last = privacyView.findViewById(R.id.tv_daily_last);
        daily_close = privacyView.findViewById(R.id.img_daily_close);

        // Each setting falls back to a default when absent: color #00A1EA, the built-in title, and
        // font sizes 18 and 13, which TextView.setTextSize treats as sp.
        String mainColor = ConfigureUtils.getMultiValue(settingMap, MAIN_COLOR, "#00A1EA");
        title_default = ConfigureUtils.getMultiValue(settingMap, TITLE, "紧急新闻推送");
        int titleFont = ConvertUtils.toInt(ConfigureUtils.getMultiValue(settingMap, TITLE_FONT, "18"));
        int textFont = ConvertUtils.toInt(ConfigureUtils.getMultiValue(settingMap, TEXT_FONT, "13"));
        ll_top.setBackground(ShapeUtil.getRoundDrawable(ColorUtil.getColor(mainColor),
                Util.dip2px(5), 0, Util.dip2px(5), 0));

        tv_daily_title.setText(title_default);
        tv_daily_title.setTextSize(titleFont);
        tv_daily_content.setTextSize(textFont);
    }

    /**
     * 展示数据
     */
    private void initDatas(ArrayList<NewsBean> mNewsDatas, int index){

        // The bottom bar is hidden for a single item. For three items at index 1 both buttons
        // show; at index 0 only next shows, and at the last index only previous shows.
        Util.setVisibility(ll_bottom, mNewsDatas.size() > 1 ? View.VISIBLE : View.GONE);
        if(mNewsDatas.size() == 2){
            if(index == 0) {
                Util.setVisibility(daily_next, View.VISIBLE);
                Util.setVisibility(daily_last, View.GONE);
            }else {
                Util.setVisibility(daily_next, View.GONE);
                Util.setVisibility(daily_last, View.VISIBLE);
            }
        }else if(mNewsDatas.size() > 2){
            if(index == 0){
                Util.setVisibility(daily_next, View.VISIBLE);
                Util.setVisibility(daily_last, View.GONE);
            }else if(index == mNewsDatas.size()-1){
                Util.setVisibility(daily_next, View.GONE);
                Util.setVisibility(daily_last, View.VISIBLE);
            }else {
                Util.setVisibility(daily_next, View.VISIBLE);
                Util.setVisibility(daily_last, View.VISIBLE);
            }
        }

        // The old image is cleared before loading so the previous item's picture does not linger
        // while the new one loads.
        NewsBean bean = mNewsDatas.get(index);
        if(bean != null){
            Util.setText(tv_daily_content, bean.getTitle());
            img_daily_index.setImageDrawable(null);
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), img_daily_index);
        }
    }

    private void initListener(final Map<String, String> mData, final ArrayList<NewsBean> mNewsDatas) {
        daily_next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Paging relies on the button visibility set in initDatas: next is hidden on the
                // last item and previous on the first, which keeps index_show inside the list.
                if(index_show < mNewsDatas.size()){
                    index_show++;
                    initDatas(mNewsDatas, index_show);
                }
            }
        });
        daily_last.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                index_show--;
                initDatas(mNewsDatas, index_show);
            }
        });
        daily_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        img_daily_index.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(mData, mNewsDatas);
            }
        });
        tv_daily_content.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(mData, mNewsDatas);
            }
        });
    }

    /**
     * 跳转到详情
     */
    private void goDetail(Map<String, String> mData, ArrayList<NewsBean> mNewsDatas) {
        // Opens whichever item index_show currently points to.
        NewsBean newsBean = mNewsDatas.get(index_show);
        Map<String, String> map =  new HashMap<String, String>();
        map.put("title", newsBean.getTitle());
        map.put("site_id", newsBean.getSite_id());
        map.put("content_fromid", newsBean.getContent_fromid());
        map.put("id", newsBean.getId());
        map.put("column_id", newsBean.getColumn_id());
        map.put("column_name", newsBean.getColumn_name());
        Bundle bundle = new Bundle();
        // The module data's "sign" value is passed on under the key "sign_of_draft".
        bundle.putString("sign_of_draft", mData.get("sign"));
        // The target URL is joined from the item's module id and the field map; the item's outlink
        // goes to Go2Util.goTo alongside it.
        String url = Go2Util.join(newsBean.getModule_id(), "", map);
        Go2Util.goTo(mContext, url, newsBean.getOutlink(), "", bundle);
    }

    /**
     * Clearing privacyView lets a later showPrivacyPolicyView build a fresh dialog.
     */
    private void dismiss() {
        if(mDailyDialog != null && mDailyDialog.isShowing()){
            mDailyDialog.dismiss();
            mDailyDialog = null;
            if(privacyView != null){
                privacyView = null;
            }
        }
    }

    /**
     * The stored value is in milliseconds and formatted as yyyy-MM-dd. With the default "0" the
     * stored date is the epoch date, so the method returns true when the dialog has never been
     * shown. It also returns true when the dialog was last shown on an earlier day.
     */
    public boolean isFirstShowInToday() {
        String dateFromSP = SharedPreferenceService.getInstance(mContext).get(Constants.SP_DATE_FOR_DAILY_DAILOG, "0");
        String dateFromSYStem = DataConvertUtil.timestampToString(System.currentTimeMillis(),"yyyy-MM-dd");
        String dateFromDailySP = DataConvertUtil.timestampToString(Long.parseLong(dateFromSP), "yyyy-MM-dd");
        return !TextUtils.equals(dateFromDailySP, dateFromSYStem);
    }

}
