/*
 * Checks the action bar of the password change screen: the title is a styled string in black, the
 * bar background is white, and the home button closes the screen.
 */
package com.lordatix.payment.library;

import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ActionBarContainer;

import com.lordatix.payment.library.activity.ModifyPasswordActivity;

import org.junit.Test;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BaseActivityTest extends PaymentTestBase {

    @Test
    public void actionBarShowsTheColouredTitleAndHomeCloses() throws Exception {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        Spanned title = (Spanned) actionBar.getTitle();
        assertEquals("修改支付密码", title.toString());
        // The title carries a ForegroundColorSpan, and the color of the first span must be opaque
        // black.
        assertEquals(0xff000000, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Reflection reads the bar's ColorDrawable background through appcompat's private
        // mContainerView and mBackground fields, so the test depends on those field names.
        Field container = actionBar.getClass().getDeclaredField("mContainerView");
        container.setAccessible(true);
        Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(0xffffffff, ((ColorDrawable) background.get(container.get(actionBar))).getColor());

        // Selecting android.R.id.home is handled, returning true, and it finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
