/*
 * Builds one Retrofit instance lazily and creates service implementations over it. Its OkHttp
 * client passes each request through an interceptor that adds the member token, and responses are
 * read with Gson.
 */
package com.zenbefen.android.factory.util.apiservice;

import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit services for the news-app API; every call carries the signed-in member's token. */
public class HgServiceFactory {
    private static Retrofit retrofit;

    /**
     * synchronized keeps two first callers from each building a Retrofit instance.
     */
    public static synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder();
                    // The token is read as each request is sent, so signing in or out after the
                    // instance exists takes effect on the next call. With no token the header is
                    // left off.
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        request.header("Authorization", Variable.SETTING_USER_TOKEN);
                    }
                    return chain.proceed(request.build());
                }
            }).build();
            // every call names its full address with @Url
            retrofit = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit.create(service);
    }
}
