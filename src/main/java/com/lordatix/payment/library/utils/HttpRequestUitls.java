/*
 * Wraps each payment-server action in a static method that passes its action name and name-value
 * pairs to post. post builds a UTF-8 form body that starts with the token. It sends the body on a
 * shared cached thread pool to Application.serverUrl plus /payService/payment/ plus the action,
 * and reads the whole answer as text. The listener then gets onFinish with that text, or onError
 * with whatever was thrown, always through a main-looper Handler, so callbacks may touch views.
 */
package com.lordatix.payment.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordatix.payment.library.config.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The payment server's calls. Each posts the token and its parameters off the main thread and
 * answers the listener on the main thread.
 */
public class HttpRequestUitls {
    /**
     * Each request gets an idle or new thread, so concurrent calls run in parallel and their
     * answers come back in no fixed order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class loads, so answers reach the main thread whatever
     * thread called post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void queryBankcardList(Context context, String token, HttpCallbackStringListener listener) {
        post("queryBankcardList", token, listener);
    }

    public static void bindingBankcard(Context context, String token, HttpCallbackStringListener listener,
                                       String cardNo, String mobileNo, String name, String identityNo) {
        post("bindingBankcard", token, listener, "cardNo", cardNo, "mobileNo", mobileNo, "name", name, "identityNo", identityNo);
    }

    /** a further card of a user whose name and id number the server already holds */
    public static void bindingBankcard(Context context, String token, HttpCallbackStringListener listener,
                                       String cardNo, String mobileNo) {
        post("bindingBankcard", token, listener, "cardNo", cardNo, "mobileNo", mobileNo);
    }

    public static void setDefaultBankcard(Context context, String token, HttpCallbackStringListener listener, String bankcardId) {
        post("setDefaultBankcard", token, listener, "bankcardId", bankcardId);
    }

    public static void QueryTransDetail(Context context, String token, HttpCallbackStringListener listener, String tradeId) {
        post("queryTransDetail", token, listener, "tradeId", tradeId);
    }

    public static void sendForgotPWDSms(Context context, String token, HttpCallbackStringListener listener) {
        post("sendForgotPWDSms", token, listener);
    }

    /** verifyMode "sms" checks code against the last SMS code, "pwd" against the payment password */
    public static void validationPasswd(Context context, String token, HttpCallbackStringListener listener, String code, String verifyMode) {
        post("validationPasswd", token, listener, "code", code, "verifyMode", verifyMode);
    }

    public static void accountSetting(Context context, String token, HttpCallbackStringListener listener, String openAvoid) {
        post("accountSetting", token, listener, "openAvoid", openAvoid);
    }

    public static void resetPasswd(Context context, String token, HttpCallbackStringListener listener,
                                   String oldCode, String newPasswd, String verifyMode) {
        post("resetPasswd", token, listener, "oldCode", oldCode, "newPasswd", newPasswd, "verifyMode", verifyMode);
    }

    public static void preAccountSetting(Context context, String token, HttpCallbackStringListener listener) {
        post("preAccountSetting", token, listener);
    }

    public static void validationPwd(Context context, String token, HttpCallbackStringListener listener, String txnNo, String amount) {
        post("validationPwd", token, listener, "txnNo", txnNo, "amount", amount);
    }

    public static void responseAppendOptRet(Context context, String token, HttpCallbackStringListener listener,
                                            String txnNo, String optType, String passwd) {
        post("responseAppendOptRet", token, listener, "txnNo", txnNo, "optType", optType, "passwd", passwd);
    }

    public static void payment(Context context, String token, HttpCallbackStringListener listener,
                               String txnNo, String amount, String bankcardId) {
        post("payment", token, listener, "txnNo", txnNo, "amount", amount, "bankcardId", bankcardId);
    }

    public static void activeOnlinePay(Context context, String token, HttpCallbackStringListener listener) {
        post("activeOnlinePay", token, listener);
    }

    public static void queryTrans(Context context, String token, HttpCallbackStringListener listener, String month) {
        post("queryTrans", token, listener, "month", month);
    }

    /**
     * params alternate name and value. For example, post("payment", t, l, "txnNo", "7", "amount",
     * "1.00", "bankcardId", "3") sends token=...&txnNo=7&amount=1.00&bankcardId=3. Names go in
     * unencoded and values encoded, and an odd last name with no value is left out.
     */
    private static void post(String action, String token, HttpCallbackStringListener listener, String... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is always first, even when null, which encode turns into an empty
                    // value.
                    StringBuilder body = new StringBuilder("token=").append(encode(token));
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        body.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
                    }
                    // serverUrl is read when the background task runs, so a change applies to
                    // requests that have not started yet.
                    HttpURLConnection conn = (HttpURLConnection) new URL(Application.serverUrl + "/payService/payment/" + action).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // 10 s each for connecting and for reading; running out of either throws and
                    // ends in onError.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // For an HTTP error status, getInputStream throws, so such answers reach
                    // onError, not onFinish, and their body is not read.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // read returns -1 at end of stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                    // Decoded as UTF-8 whatever charset the server names.
                    String response = bytes.toString("UTF-8");
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response);
                        }
                    });
                } catch (Exception e) {
                    // Every exception, from a bad URL, the connection, a timeout or an error
                    // status, is delivered the same way on the main thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * null becomes an empty value, not the text "null"; other values are form-encoded as UTF-8, so
     * a space becomes + and & becomes %26.
     */
    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
