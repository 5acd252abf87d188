package com.zenbefen.android.factory;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.NewsServer;

/** Starts the stand-in news-app API server and points the app configuration at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsTestBase {
    protected static final String MOBILE = "13800000001";
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = new NewsServer().start();
        ConfigureUtils.API_HOST = server.url();
        ConfigureUtils.load(RuntimeEnvironment.getApplication());
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_MOBILE = "";
        Variable.GOLD_OR_JIFEN = "0";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** the seeded member signs in, as the host app's sign-in does */
    protected void signIn() {
        Variable.SETTING_USER_TOKEN = server.signIn(MOBILE);
        Variable.SETTING_USER_MOBILE = MOBILE;
    }

    /** sets one attr of the app configuration */
    protected static void setAttr(String key, String value) throws Exception {
        org.json.JSONObject attrs = new org.json.JSONObject(ConfigureUtils.config_map.get("attrs"));
        ConfigureUtils.config_map.put("attrs", attrs.put(key, value).toString());
    }
}
