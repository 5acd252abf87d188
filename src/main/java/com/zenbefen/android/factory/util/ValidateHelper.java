/*
 * Decides whether a response string is a usable API answer, and can toast the reason when it is
 * not. Both short forms delegate to the four-argument check with an empty fail tip.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/** Checks an API answer: JSON, and no error object ({"ErrorCode": ..., "ErrorText": ...}). */
public class ValidateHelper {
    public static boolean isHogeValidData(Context context, String response) {
        return isHogeValidData(context, response, "", false);
    }

    public static boolean isValidData(Context context, String response, boolean showError) {
        return isHogeValidData(context, response, "", showError);
    }

    /** false for an empty, non-JSON or error answer; showError toasts the error's text, or failTip */
    public static boolean isHogeValidData(Context context, String response, String failTip, boolean showError) {
        String error = null;
        try {
            // Each failing case sets error. The result below depends only on whether error is
            // null, not on its text.
            if (TextUtils.isEmpty(response)) {
                error = failTip;
            } else {
                // A leading "[" (after trimming) picks JSONArray. Arrays are never tested for
                // ErrorCode, so any well-formed array passes.
                Object json = response.trim().startsWith("[") ? new JSONArray(response) : new JSONObject(response);
                if (json instanceof JSONObject && ((JSONObject) json).has("ErrorCode")) {
                    // ErrorText is shown when present, else failTip.
                    error = ((JSONObject) json).optString("ErrorText", failTip);
                }
            }
        } catch (Exception e) {
            error = failTip;
        }
        if (error != null && showError) {
            CustomToast.showToast(context, error);
        }
        return error == null;
    }
}
