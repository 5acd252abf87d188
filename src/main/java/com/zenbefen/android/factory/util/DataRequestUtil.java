/*
 * Runs HTTP GET and form-POST requests on a cached thread pool and hands each reply back on the
 * main looper. Status codes below 400 go to the success listener. Other codes and exceptions go to
 * the error listener. One shared instance serves all callers, and it reads the global user token
 * when each request runs, so a token set after sign-in applies to later requests.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the news-app API off the main thread, answered on it, with the signed-in member's
 * token in the Authorization header.
 */
public class DataRequestUtil {
    private static DataRequestUtil instance;
    /**
     * Idle threads are reused and new ones are added as needed, so concurrent requests do not
     * queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so listeners run on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    public void request(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        send(url, null, success, error);
    }

    public void post(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error, Map<String, ?> params) {
        // Joins key=value pairs with &, with values URL-encoded as UTF-8 and null values sent as
        // empty, in the map's iteration order. Example: {a=1, b=x y} becomes a=1&b=x+y. A null or
        // empty map still gives an empty, non-null body, so the request is sent as a POST.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : String.valueOf(param.getValue()), StandardCharsets.UTF_8));
            }
        }
        send(url, body.toString(), success, error);
    }

    private void send(String url, String body, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        conn.setRequestProperty("Authorization", Variable.SETTING_USER_TOKEN);
                    }
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = conn.getResponseCode();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Error statuses read the error stream, which can be null; the reply text is
                    // then empty.
                    try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        if (in != null) {
                            bytes.write(in.readAllBytes());
                        }
                    }
                    String response = bytes.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // code is captured from the worker thread. The error listener is
                            // optional, so a failed status with no error listener is dropped.
                            if (code < 400) {
                                success.successResponse(response);
                            } else if (error != null) {
                                error.errorResponse(response);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions, including a connect or read timeout after 10 s, reach the error
                    // listener as the exception's message, which may be null.
                    if (error != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                error.errorResponse(e.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }
}
