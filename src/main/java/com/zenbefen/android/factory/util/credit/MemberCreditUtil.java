package com.zenbefen.android.factory.util.credit;

import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.security.EncodeUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCreditUtil {
    /**
     * Wraps a bare operation key in the parameter map that the other overload expects.
     */
    public static void creditOpration(String operation) {
        Map<String, String> param = new HashMap<>();
        param.put("operation", operation);//操作类型
        creditOpration(param);
    }

    /**
     * params must hold "operation". In the XY branch it is the only entry used, becoming task_key,
     * while the other branch forwards every entry.
     */
    public static void creditOpration(Map<String, String> params){
        if(Variable.USE_XY_MEMBER){
            try{
                HashMap<String, String> param = new HashMap<>();
                String taskKey = params.get("operation");
                String timestamp = System.currentTimeMillis()+"";
                String platform = "platform" + timestamp;
                String md5Str = String.format(Locale.getDefault(), "platform=%s&task_key=%s&timestamp=%s",
                        platform, taskKey, timestamp);
                param.put("sign", EncodeUtils.md5(md5Str));
                param.put("task_key", taskKey);
                param.put("timestamp", timestamp);
                param.put("platform", platform);
                String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/xy_memberTrigger", param);
                // The reply and errors are ignored, and any exception while building the call is
                // swallowed, so the XY branch never updates the credit total or shows text.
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
            }catch (Exception e){}
            return;
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_member_credit_rules_update", params);
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isHogeValidData(BaseApplication.getInstance(), result, "", false)) {
                    return;
                }
                try {
                    JSONObject jsonObject;

                    // An array reply contributes only its first element; a bare object is used
                    // directly.
                    if(result.startsWith("[")){
                        JSONArray jsonArray = new JSONArray(result);
                        jsonObject = jsonArray.optJSONObject(0); }
                    else { jsonObject = new JSONObject(result); }
                    updateCredit(jsonObject);
                    String copyright_credit = jsonObject.optString("copyright_credit");

                    if (!TextUtils.isEmpty(copyright_credit)) {

                        CustomToast.showToast(BaseApplication.getInstance(), copyright_credit);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Takes credit1 from the top level, or from credit_detail when it is empty there, and adds it
     * to GOLD_OR_JIFEN; with a null object or no amount the total stays as it was.
     */
    private static void updateCredit(JSONObject credit) {
        if(credit == null)
            return;
        String jifen = JsonUtil.parseJsonBykey(credit, "credit1");
        if(TextUtils.isEmpty(jifen)){
            JSONObject creditDetail = credit.optJSONObject("credit_detail");
            if(creditDetail!=null){
                jifen = JsonUtil.parseJsonBykey(creditDetail, "credit1");
            }
        }

        if(!TextUtils.isEmpty(jifen)){
            // Both values go through ConvertUtils.toInt and the sum is stored as a string, e.g.
            // "100" and "5" give "105".
            Variable.GOLD_OR_JIFEN = String.valueOf(ConvertUtils.toInt(Variable.GOLD_OR_JIFEN) + ConvertUtils.toInt(jifen));
        }
    }

}
