package com.zenbefen.android.factory.login;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.util.Go2Util;

import java.util.ArrayList;
import java.util.List;

/** Sign-in: opens the host app's login route; screens register while they wait for a sign-in. */
public class LoginUtil {
    private static LoginUtil instance;
    private final List<Object> registered = new ArrayList<>();
    private final Context context;

    private LoginUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtil(context);
        }
        return instance;
    }

    public void register(Object screen) {
        if (!registered.contains(screen)) {
            registered.add(screen);
        }
    }

    public void unregister(Object screen) {
        registered.remove(screen);
    }

    /** opens the login route; target names the screen to come back to */
    public void goLogin(String sign, String target, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putString("target_class", target);
        Go2Util.goTo(context, Go2Util.join(sign, "Login", null), null, null, bundle);
    }
}
