/*
 * Runs one library screen under Robolectric as a host app would. It starts a payment server and a
 * news server, points both libraries' static settings at them, and gives the media player the news
 * videos' lengths. It then builds the Activity named by the screen property, with string extras
 * from the extras property, and drives the main looper until background answers land. Finally it
 * prints the visible text of the screen and of each showing dialog, and saves a PNG of the screen
 * under target.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordatix.payment.library.config.Application;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

import stubserver.NewsServer;
import stubserver.PaymentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host app's part and launches one screen.
 * mvn -B test -Dtest=AppExample -Dscreen=com.lordatix.payment.library.activity.PaymentQRCodeActivity [-Dextras=k=v,k=v]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample {
    @Test
    public void run() throws Exception {
        PaymentServer payment = new PaymentServer().start();
        Application.serverUrl = payment.url();
        Application.token = "demo-user-token";
        NewsServer news = new NewsServer().start();
        ConfigureUtils.API_HOST = news.url();
        Variable.SETTING_USER_TOKEN = news.signIn("13800000001");
        Variable.SETTING_USER_MOBILE = "13800000001";
        // the device's part: its media player knows the stand-in's video addresses (30 s each)
        for (String video : news.videoUrls()) {
            // Each video gets a 30000 ms length and no prepare delay, so a player in the screen
            // that is given one of these addresses has media info to prepare with.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }

        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // Each comma-separated pair splits at its first '=', so "a=b=c" gives key a and value
        // "b=c"; a pair with no '=' and the empty default are skipped, and every value goes in as
        // a String.
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen",
                "com.lordatix.payment.library.activity.PaymentQRCodeActivity")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Each round sleeps 10 ms of real time so executor threads can finish their requests, then
        // advances the main looper 20 ms to run their posted callbacks and any delayed messages
        // that are due; 100 rounds give about 1 s real and 2 s looper time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }

        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        // The shadow lists dialogs that were shown even after they close, hence the isShowing
        // check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/" + screen.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        payment.stop();
        news.stop();
    }

    /**
     * Prints each non-empty TextView depth-first; a view that is not VISIBLE is skipped with its
     * whole subtree, whatever its children's own visibility.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
