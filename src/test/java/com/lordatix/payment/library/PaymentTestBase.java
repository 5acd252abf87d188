/*
 * Base for the payment library's Robolectric tests. Before each test it starts a PaymentServer,
 * points Application's static serverUrl and token at it and marks the library as activated; after
 * each test it stops the server. Subclasses drive screens and use the helpers here to read the
 * newest alert, popup or loading state and to type codes into the password popup. Because
 * Application's fields are static, each setup overwrites whatever the previous test left,
 * including a URL changed by networkDown.
 */
package com.lordatix.payment.library;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.PaymentServer;

import static testsupport.Waits.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in payment server and points the library's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PaymentTestBase {
    protected PaymentServer server;
    protected String token;
    /**
     * Static, so the count carries over between test instances and each test gets a fresh token
     * such as user1 or user2, and with it a separate account on the server.
     */
    private static int users;

    @Before
    public void startServer() throws Exception {
        server = new PaymentServer().start();
        Application.serverUrl = server.url();
        token = "user" + ++users;
        Application.token = token;
        Application.isActivted = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** binds a card through the library's own call and answers the server's reply */
    protected String bindCard(String cardNo) {
        // The callback may run on another thread, so the reply is held in an AtomicReference and
        // the caller polls until it is set.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpRequestUitls.bindingBankcard(RuntimeEnvironment.getApplication(), token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                reply.set(response);
            }

            @Override
            public void onError(Exception e) {
                // An error is stored as its toString, so the caller still gets a non-null answer
                // and the wait ends.
                reply.set(e.toString());
            }
        }, cardNo, "13800138000", "张三", "110101199001011234");
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** points the library at a port where nothing listens, as when the network is down */
    protected static void networkDown() throws java.io.IOException {
        // Port 0 lets the system pick a free loopback port. The socket is closed when the try
        // block ends, so afterwards nothing listens there and requests fail to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Application.serverUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** whether a LoadingDialogUtil dialog is open */
    protected static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A loading dialog is told apart from other dialogs by containing the messageTV view.
            if (dialog.isShowing() && dialog.findViewById(R.id.messageTV) != null) {
                return true;
            }
        }
        return false;
    }

    /** the text of the newest AlertDialogUtil alert */
    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown or the newest one has no alertTV, so callers
        // that compare with equals simply keep waiting.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.alertTV);
        return text == null ? null : text.getText().toString();
    }

    protected static PopupWindow popup() {
        // Robolectric tracks the newest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** types a code into the open PassValitationPopwindow */
    protected static void type(String code) {
        ((TextView) popup().getContentView().findViewById(R.id.codeET)).setText(code);
    }
}
