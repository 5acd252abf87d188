/*
 * Drives the daily alert dialog of DailyDialogUtil against the server that NewsTestBase starts. An
 * attrs value holding isOpen:0 shows nothing and leaves isFirstShowInToday true. The "news" module
 * data with a sign shows a dialog whose items are paged with next and last, whose content and
 * image clicks start route intents, and whose close lets a later call open a new dialog at the
 * first item. A second test checks that getInstance does not keep its context strongly reachable.
 */
package com.zenbefen.android.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DailyDialogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

public class DailyDialogTest extends NewsTestBase {

    /**
     * Looks the view up in the dialog by id, so an id missing from the layout throws a
     * NullPointerException instead of failing the assertion.
     */
    private static int visibility(AlertDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheAlertItemsMovesThroughThemAndOpensTheirRoutes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DailyDialogUtil util = DailyDialogUtil.getInstance(activity);
        Map<String, String> data = ConfigureUtils.getModuleData("news");
        // The sign comes back later as the route's sign_of_draft extra.
        data.put("sign", "news");

        Map<String, String> closed = ConfigureUtils.getModuleData("news");
        // With isOpen:0 no dialog may appear, and today's first show must stay unused, as the next
        // assertion checks.
        closed.put("attrs", "{\"homePushAlertSetting\":\"isOpen:0\"}");
        util.showDailyDialog(closed);
        waitFor(() -> true);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(util.isFirstShowInToday());

        util.showDailyDialog(data);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only a dialog that was really shown marks the day as used.
        assertFalse(util.isFirstShowInToday());
        TextView content = dialog.findViewById(R.id.tv_daily_content);
        assertEquals("城市地铁新线今日开通", content.getText().toString());
        // The top bar's gradient fill is the opaque ARGB colour 0xffd81e06.
        assertEquals(0xffd81e06, ((GradientDrawable) dialog.findViewById(R.id.ll_top).getBackground()).getColor().getDefaultColor());
        // The sizes are in sp, so the expected pixels are sp times scaledDensity: at a
        // scaledDensity of 2.0 the title is 40 px and the content 30 px.
        float scaled = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20 * scaled, ((TextView) dialog.findViewById(R.id.tv_daily_title)).getTextSize(), 0.01);
        assertEquals(15 * scaled, content.getTextSize(), 0.01);
        // On the first item there is nothing to go back to, so the last button is hidden.
        assertEquals(View.GONE, visibility(dialog, R.id.tv_daily_last));
        // The index image loads asynchronously, so the test waits for the drawable before paging
        // away.
        waitFor(() -> ((ImageView) dialog.findViewById(R.id.img_daily_index)).getDrawable() != null);

        dialog.findViewById(R.id.tv_daily_next).performClick();
        // On the second item both directions are open. Combined with the hidden next button one
        // step later, this shows the data holds three items.
        assertEquals(View.VISIBLE, visibility(dialog, R.id.tv_daily_last));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.tv_daily_next));
        // Clicking the second item's content starts a route whose authority and column extras come
        // from that item.
        content.performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("news", route.getData().getAuthority());
        assertEquals("12", route.getStringExtra("column_id"));
        assertEquals("天气", route.getStringExtra("column_name"));
        assertEquals("news", route.getStringExtra("sign_of_draft"));

        dialog.findViewById(R.id.tv_daily_next).performClick();
        assertEquals(View.GONE, visibility(dialog, R.id.tv_daily_next));
        // While this item is shown, the image answer requested for the previous item arrives and
        // must not be drawn.
        Thread.sleep(300); // the previous item's load has answered: it must not land here
        waitFor(() -> true);
        assertNull(((ImageView) dialog.findViewById(R.id.img_daily_index)).getDrawable());
        dialog.findViewById(R.id.img_daily_index).performClick();
        // The third item's image click opens its link as the intent's data string.
        assertEquals("https://news.example/special/503", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tv_daily_last).performClick();
        // Going back returns to the second item's text.
        assertEquals("暴雨预警：今晚有大到暴雨", content.getText().toString());

        dialog.findViewById(R.id.img_daily_close).performClick();
        assertFalse(dialog.isShowing());
        // The dialog shows again although isFirstShowInToday is already false, and a new dialog
        // opens on the first item.
        util.showDailyDialog(data);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("城市地铁新线今日开通", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_daily_content)).getText().toString());
    }

    @Test
    public void anInstanceLetsItsContextGo() throws Exception {
        // The temporary ContextWrapper is the only strong reference, so it can be collected unless
        // getInstance keeps it.
        WeakReference<Context> context = new WeakReference<>(new ContextWrapper(RuntimeEnvironment.getApplication()));
        DailyDialogUtil.getInstance(context.get());
        // Up to 100 collections with 10 ms pauses, stopping as soon as the reference clears.
        for (int i = 0; i < 100 && context.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(context.get());
    }
}
