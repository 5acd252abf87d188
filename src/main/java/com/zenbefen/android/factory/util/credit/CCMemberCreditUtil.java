/*
 * Reports a member credit operation to the server and tells the user about any credit earned. Each
 * credit method takes one of two paths, chosen by Variable.USE_XY_MEMBER. The first is a signed
 * POST to userInfo/xy_memberTrigger whose reply is ignored. The second is a request to
 * userInfo/m_member_credit_rules_update: its reply is parsed, its amount is added to the shared
 * Variable.GOLD_OR_JIFEN total by updateCredit, and its text is shown to the user. How
 * creditOpration shows that text depends on the attrs/changcheng_share_tip_style setting: "0"
 * gives a plain toast, and any other value gives a slide-in banner, either the caller's view
 * parent or a layout inflated by showCCToast.
 */
package com.zenbefen.android.factory.util.credit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.security.EncodeUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMemberCreditUtil {
    /**
     * Sends only the operation key; the other overloads add content, topic or column ids before
     * reaching the map-based overload.
     */
    public static void creditOpration(String operation, View view) {
        Map<String, String> param = new HashMap<>();
        param.put("operation", operation);//操作类型
        CCMemberCreditUtil.creditOpration(param, view);
    }

    /**
     * Delegates with an empty topic_id, which the four-argument overload filters through its
     * Util.isEmpty check, so content_id and operation are what can reach the request.
     */
    public static void creditOprationWithParam(String operation, String content_id, View view) {
        CCMemberCreditUtil.creditOprationWithParam(operation, "", content_id, view);
    }


    /**
     * content_id and topic_id are added only when Util.isEmpty returns false for them, so blank
     * ids are left out; operation is always added.
     */
    public static void creditOprationWithParam(String operation, String topic_id, String content_id, View view) {
        Map<String, String> param = new HashMap<>();
        if (!Util.isEmpty(content_id)) {
            param.put("content_id", content_id);
        }
        if (!Util.isEmpty(topic_id)) {
            param.put("topic_id", topic_id);
        }
        param.put("operation", operation);//操作类型
        CCMemberCreditUtil.creditOpration(param, view);
    }

    /**
     * Unlike content_id, column_id is put without an emptiness check, so a null or empty value is
     * handed to ConfigureUtils.getUrl as it is.
     */
    public static void creditOpration(String operation, String column_id, View view) {
        Map<String, String> param = new HashMap<>();
        param.put("column_id", column_id);
        param.put("operation", operation);//操作类型
        CCMemberCreditUtil.creditOpration(param, view);
    }

    /**
     * params must contain "operation": it becomes task_key in the XY branch and is forwarded with
     * every other entry in the other branch. view may be null and is only used when the tip style
     * is not "0".
     */
    public static void creditOpration(Map<String, String> params, View view) {
        if (Variable.USE_XY_MEMBER) {
            try {
                HashMap<String, String> param = new HashMap<>();
                String taskKey = params.get("operation");
                String timestamp = System.currentTimeMillis() + "";
                String platform = "platform" + timestamp;
                // The md5 covers platform, task_key and timestamp in this fixed order, and the
                // same millisecond value appears in both timestamp and platform; for timestamp
                // "123" and operation "share" it hashes
                // "platform=platform123&task_key=share&timestamp=123".
                String md5Str = String.format(Locale.getDefault(), "platform=%s&task_key=%s&timestamp=%s",
                        platform, taskKey, timestamp);
                param.put("sign", EncodeUtils.md5(md5Str));
                param.put("task_key", taskKey);
                param.put("timestamp", timestamp);
                param.put("platform", platform);
                String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/xy_memberTrigger", param);
                // Both listeners return at once, so in this branch the reply is ignored: no toast
                // and no change to GOLD_OR_JIFEN. Exceptions while building or sending are
                // swallowed, and the method still returns below.
                DataRequestUtil.getInstance(BaseApplication.getInstance()).post(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        return;
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorinfo) {
                        return;
                    }
                }, null);
            } catch (Exception e) {
            }
            return;
        }
        // Read before the request so the callback can choose between a plain toast ("0", also the
        // default when unset) and the sliding banner.
        String style = ConfigureUtils.getMultiValue(ConfigureUtils.config_map,
                "attrs/changcheng_share_tip_style", "0");

        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member_credit_rules_update", params);
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // Replies that ValidateHelper rejects end here, so nothing is added to the credit
                // total or shown.
                if (!ValidateHelper.isHogeValidData(BaseApplication.getInstance(), result, "", false)) {
                    return;
                }
                try {
                    JSONObject jsonObject;

                    // The reply may be a bare object or an array, and only the first element of an
                    // array is used. An empty array gives null: updateCredit skips it, and the
                    // has() call below throws into the catch, so nothing is shown.
                    if (result.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(result);
                        jsonObject = jsonArray.optJSONObject(0);
                    } else {
                        jsonObject = new JSONObject(result);
                    }
                    // Runs before the message is picked, so the shared total is updated even when
                    // there is no text to show.
                    updateCredit(jsonObject);
                    String copyright_credit;
                    if (jsonObject.has("copywriting_credit")) {
                        copyright_credit = jsonObject.optString("copywriting_credit");
                    } else {
                        copyright_credit = jsonObject.optString("copyright_credit");
                    }

                    if (!TextUtils.isEmpty(copyright_credit)) {
                        if (TextUtils.equals(style, "0")) {
                            CustomToast.showToast(BaseApplication.getInstance(), copyright_credit);
                        } else {
                            // With no anchor view, the banner is inflated and shown through
                            // showCCToast instead.
                            if (view == null) {
                                showCCToast(BaseApplication.getInstance(), copyright_credit);
                            } else {
                                // Only a TextView gets the text and a measured width; any other
                                // view keeps width 0, so its parent slides by just the 16dp
                                // margin.
                                float textWidth = 0f;
                                if (view instanceof TextView) {
                                    TextView tv = (TextView) view;
                                    tv.setText(copyright_credit);
                                    textWidth = tv.getPaint().measureText(copyright_credit);
                                }
                                // The parent starts shifted right by the text width plus 16dp,
                                // slides to 0 over 500ms, then after 2000ms slides back out by the
                                // same amount. For example, 80px of text and a 48px margin put it
                                // 128px off. The parent must be a ViewGroup or these casts throw.
                                float translationX = textWidth + SizeUtils.dp2px(16f);
                                ResourceUtils.setVisibility((ViewGroup) view.getParent(), View.VISIBLE);
                                ((ViewGroup) view.getParent()).setTranslationX(translationX);
                                ((ViewGroup) view.getParent()).animate().translationX(0).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ViewGroup) view.getParent()).animate().translationX(translationX).setDuration(500).setStartDelay(2000).start();
                                    }
                                }).start();
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);


    }

    /**
     * Adds the reply's credit1 amount to the running total in Variable.GOLD_OR_JIFEN; a null
     * object or a missing amount leaves the total unchanged.
     */
    private static void updateCredit(JSONObject credit) {
        if (credit == null)
            return;
        // credit1 is looked up at the top level first, and inside credit_detail only when it is
        // empty there.
        String jifen = JsonUtil.parseJsonBykey(credit, "credit1");
        if (TextUtils.isEmpty(jifen)) {
            JSONObject creditDetail = credit.optJSONObject("credit_detail");
            if (creditDetail != null) {
                jifen = JsonUtil.parseJsonBykey(creditDetail, "credit1");
            }
        }

        if (!TextUtils.isEmpty(jifen)) {
            // Both strings go through ConvertUtils.toInt before adding, and the sum is stored back
            // as a string: "100" plus "5" becomes "105".
            Variable.GOLD_OR_JIFEN = String.valueOf(ConvertUtils.toInt(Variable.GOLD_OR_JIFEN) + ConvertUtils.toInt(jifen));
        }
    }

    /**
     * Takes the same two paths as creditOpration, but the reply's message always goes through
     * ToastUtil, with no slide-in banner and no anchor view.
     */
    public static void creditShareOpration(String operation, String content_id) {

        // In this branch content_id is not sent; operation alone becomes task_key and is signed
        // the same way as in creditOpration.
        if (Variable.USE_XY_MEMBER) {
            try {
                HashMap<String, String> param = new HashMap<>();

                String timestamp = System.currentTimeMillis() + "";
                String platform = "platform" + timestamp;
                String md5Str = String.format(Locale.getDefault(), "platform=%s&task_key=%s&timestamp=%s",
                        platform, operation, timestamp);
                param.put("sign", EncodeUtils.md5(md5Str));
                param.put("task_key", operation);
                param.put("timestamp", timestamp);
                param.put("platform", platform);
                String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/xy_memberTrigger", param);
                DataRequestUtil.getInstance(BaseApplication.getInstance()).post(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        return;
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorinfo) {
                        return;
                    }
                }, null);
            } catch (Exception e) {
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        // content_id is sent only when non-empty, while operation is always sent.
        if (!Util.isEmpty(content_id)) {
            params.put("content_id", content_id);
        }
        params.put("operation", operation);//操作类型
        String style = ConfigureUtils.getMultiValue(ConfigureUtils.config_map,
                "attrs/changcheng_share_tip_style", "0");

        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member_credit_rules_update", params);
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isHogeValidData(BaseApplication.getInstance(), result, "", false)) {
                    return;
                }
                try {
                    JSONObject jsonObject;

                    if (result.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(result);
                        jsonObject = jsonArray.optJSONObject(0);
                    } else {
                        jsonObject = new JSONObject(result);
                    }
                    updateCredit(jsonObject);
                    String copyright_credit;
                    if (jsonObject.has("copywriting_credit")) {
                        copyright_credit = jsonObject.optString("copywriting_credit");
                    } else {
                        copyright_credit = jsonObject.optString("copyright_credit");
                    }

                    if (!TextUtils.isEmpty(copyright_credit)) {
                        ToastUtil.showToast(BaseApplication.getInstance(), copyright_credit);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);


    }

    /**
     * Inflates the credit banner layout with no parent and fills tv_credit with text. It then
     * hands the view to CCToast and animates its toast_layout in and out.
     */
    public static void showCCToast(final Context context, String text) {
        View taskCompleteView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.cc_common_credit_layout, null);
        TextView tv_credit = taskCompleteView.findViewById(R.id.tv_credit);
        tv_credit.setText(text);
        // The width comes from the text paint, so it is known before the view is laid out; it sets
        // how far off-screen the banner starts.
        float textWidth = tv_credit.getPaint().measureText(text);
        CCToast.show(taskCompleteView, context);

        RelativeLayout toast_layout = taskCompleteView.findViewById(R.id.toast_layout);

        float translationX = textWidth + SizeUtils.dp2px(16f);
        ResourceUtils.setVisibility(toast_layout, View.VISIBLE);
        toast_layout.setTranslationX(translationX);
        // Slides in from textWidth plus 16dp over 700ms, waits 2500ms, then slides back out over
        // 700ms, slower than the anchored banner in creditOpration.
        toast_layout.animate().translationX(0).setDuration(700).withEndAction(new Runnable() {
            @Override
            public void run() {
                toast_layout.animate().translationX(translationX).setDuration(700).setStartDelay(2500).start();
            }
        }).start();

    }

    /**
     * A no-argument callback type nested in this class.
     */
    public interface CreditRequestListener {
        void callBack();
    }

}
