/*
 * Receives either an HTTP answer body or the exception that ended the request.
 */
package com.lordatix.payment.library.utils;

public interface HttpCallbackStringListener {
    void onFinish(String response);

    void onError(Exception e);
}
