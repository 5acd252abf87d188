/*
 * Talks to the member API through DataRequestUtil. It fetches the list of sign-in platforms and
 * posts bind and unbind requests, then answers through an IMobileLogin listener whose methods all
 * default to doing nothing. Addresses come from ConfigureUtils.api_map by key, and each reply
 * passes ValidateHelper before it is used. One instance is kept per activity and replaced when a
 * different activity asks.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.XYSnsItem;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The classic member API's sign-in platforms and their bind and unbind. */
public class MobileLoginUtil {
    /**
     * Static, so it keeps the last activity until another activity replaces the instance.
     */
    private static MobileLoginUtil instance;
    private final Activity activity;

    /** Callers take the answers they need; the rest stay empty. */
    public interface IMobileLogin {
        default void callBack(Object data) {
        }

        default void onComplete(List<XYSnsItem> platList) {
        }

        default void onCancel() {
        }

        default void onError(String msg) {
        }
    }

    private MobileLoginUtil(Activity activity) {
        this.activity = activity;
    }

    /** type: the login screen style (2 is mobile with code) */
    public static MobileLoginUtil getInstance(Activity activity, int type) {
        // Activities are compared by identity, so a new activity object, even of the same class,
        // gets a fresh instance.
        if (instance == null || instance.activity != activity) {
            instance = new MobileLoginUtil(activity);
        }
        return instance;
    }

    /** the platforms one can sign in with, as an ArrayList */
    public void getLoginPlat(IMobileLogin listener) {
        DataRequestUtil.getInstance(activity).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/login_plats"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A reply that fails validation goes to onError as the raw reply text.
                if (ValidateHelper.isValidData(activity, response, false)) {
                    // The reply body itself must be a JSON array of platform items for Gson to map
                    // it.
                    ArrayList<XYSnsItem> plats = new Gson().fromJson(response, new TypeToken<ArrayList<XYSnsItem>>() {
                    }.getType());
                    listener.onComplete(plats);
                } else {
                    listener.onError(response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                listener.onError(errorMsg);
            }
        });
    }

    public void onBindAction(String platform, String token, String openid, String connect_id, IMobileLogin listener, ThirdBean bindBean) {
        // Sent as form fields; DataRequestUtil.post sends null values as empty strings.
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("token", token);
        params.put("openid", openid);
        params.put("connect_id", connect_id);
        post("member/bind_plat", params, listener);
    }

    public void onUnbindAction(String platform, String platform_id, IMobileLogin listener) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("platform_id", platform_id);
        post("member/unbind_plat", params, listener);
    }

    /** answers the listener on a valid answer, else toasts the server's error */
    private void post(String api, Map<String, String> params, IMobileLogin listener) {
        // Network and HTTP errors only show a toast. The listener hears nothing on failure, and a
        // reply that fails validation is not passed on either.
        HGLNet.ErrorResponseListener error = new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                CustomToast.showToast(activity, message);
            }
        };
        DataRequestUtil.getInstance(activity).post(ConfigureUtils.getUrl(ConfigureUtils.api_map, api), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(activity, response, true)) {
                    // Passes the raw reply string, not a parsed object.
                    listener.callBack(response);
                }
            }
        }, error, params);
    }
}
