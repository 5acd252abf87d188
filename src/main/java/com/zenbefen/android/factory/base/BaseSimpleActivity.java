/*
 * Gives screens a common start. onCreate reads the intent extras, looks up the module data for the
 * route's sign, and sets up the inflater, a main-thread handler, the request helper and the
 * database. Content set through either setContentView is wrapped with a SimpleActionBar: stacked
 * below it in a vertical LinearLayout, or laid under it in a FrameLayout. initActionBar then sets
 * the back icon and the configured colour. The bar's back button calls goBack, which closes the
 * screen with the left-to-right slide.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * Base of the news-app screens: the route's extras (bundle, its sign and module data), shared
 * helpers, and a custom action bar above (or, for full-screen content, over) the content.
 */
public class BaseSimpleActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Context mContext;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected LayoutInflater mLayoutInflater;
    protected Handler mHandler;
    protected DataRequestUtil mDataRequestUtil;
    protected FinalDb fdb;
    /** the loading layout (id request_layout) of the content, if it has one */
    protected View mRequestLayout;
    /** holds the content */
    protected FrameLayout mContentLayout;
    protected SimpleActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Falls back to an empty Bundle so later reads need no null check; sign is then null when
        // the intent carried no extras.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        mLayoutInflater = LayoutInflater.from(this);
        // Work posted to mHandler runs on the main thread, whatever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        fdb = Util.getFinalDb();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and always puts the layout below the action bar.
        setContentView(mLayoutInflater.inflate(layoutResID, null), true);
    }

    /** the content below the action bar, or under it (full-screen content) */
    public void setContentView(View view, boolean belowActionBar) {
        // A new bar and content frame are built on each call, so calling again replaces the
        // previous ones along with their views.
        actionBar = new SimpleActionBar(this);
        mContentLayout = new FrameLayout(this);
        mContentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Below the bar, a vertical LinearLayout gives the content height 0 and weight 1 so it
        // fills the space under the bar. Over the content, a FrameLayout draws the bar on top
        // because the bar is added last.
        ViewGroup root = belowActionBar ? new LinearLayout(this) : new FrameLayout(this);
        if (belowActionBar) {
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
            root.addView(actionBar);
            root.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            root.addView(mContentLayout);
            root.addView(actionBar);
        }
        super.setContentView(root);
        // Runs only after the bar exists, so an overriding initActionBar can use actionBar.
        initActionBar();
    }

    protected void initActionBar() {
        actionBar.setBackView(R.drawable.base_back);
        // The colour comes from the config key attrs/colorScheme, with "#ffffff" passed as the
        // default.
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff"));
    }

    protected void initBaseViews() {
        // Call this after setContentView; findViewById gives null before then, and also when the
        // layout has no request_layout.
        mRequestLayout = findViewById(R.id.request_layout);
    }

    public void showToast(String text) {
        CustomToast.showToast(mContext, text);
    }

    /**
     * finish comes first so that the transition set next applies to this screen closing.
     */
    public void goBack() {
        finish();
        left2Right();
    }

    /** the closing transition */
    protected void left2Right() {
        overridePendingTransition(R.anim.zy_slide_in_left, R.anim.zy_slide_out_right);
    }

    /** the opening transition */
    protected void right2Left() {
        overridePendingTransition(R.anim.zy_slide_in_right, R.anim.zy_slide_out_left);
    }

    /** subclasses that register on the event bus take their events here */
    @Subscribe
    public void onEventMainThread(EventBean event) {
    }

    /** The screens' action bar: back, title and a bottom divider; back closes the screen. */
    public class SimpleActionBar extends LinearLayout {
        private final ImageView back;
        private final TextView title;
        private final View divider;

        /**
         * Builds a row holding a 48dp square back button and the white 18sp title, then a 1px
         * full-width divider in a faint translucent black that setDividerColor can replace.
         */
        SimpleActionBar(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int size = Util.dip2px(48);
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            back = new ImageView(context);
            back.setScaleType(ImageView.ScaleType.CENTER);
            // SimpleActionBar is an inner class of the activity, so back calls this activity's
            // goBack, including any override of it.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(18);
            bar.addView(back, new LayoutParams(size, size));
            bar.addView(title);
            divider = new View(context);
            divider.setBackgroundColor(0x22000000);
            addView(bar);
            addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        public void setTitle(String text) {
            // A null or empty title shows as empty text.
            title.setText(TextUtils.isEmpty(text) ? "" : text);
        }

        public void setBackView(int resId) {
            back.setImageResource(resId);
        }

        public void setDividerColor(int color) {
            divider.setBackgroundColor(color);
        }
    }
}
