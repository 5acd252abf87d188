/*
 * Gives one access point to EventBus's default bus for registering, unregistering and posting
 * events, plus a check that matches an EventBean by its sign and its action.
 */
package com.zenbefen.android.library;

import android.text.TextUtils;

import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus. */
public class EventUtil {
    private static final EventUtil INSTANCE = new EventUtil();

    public static EventUtil getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // The check lets register be called again for the same subscriber, since EventBus throws
        // on a second registration.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static boolean isEvent(EventBean event, String sign, String action) {
        // TextUtils.equals treats two nulls as equal, so a null sign or action matches an event
        // that has none.
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }
}
