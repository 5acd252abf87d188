package com.zenbefen.android.util;

/** The answer listeners of a network request. */
public class HGLNet {
    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String errorMsg);
    }
}
