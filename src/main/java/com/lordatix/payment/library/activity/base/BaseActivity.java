/*
 * Base activity for the library's screens that styles the support action bar and makes its Up
 * arrow close the screen. Subclasses call the five-argument setContentView instead of the plain
 * one to get the coloured bar, the title and the tinted back arrow.
 */
package com.lordatix.payment.library.activity.base;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lordatix.payment.library.R;
import com.lordatix.payment.library.utils.AnimUtils;

public class BaseActivity extends AppCompatActivity {


    /**
     * Both colour strings go through Color.parseColor, so they need a form such as "#ffffff".
     * homeImgSrcResId is a colour resource, not a drawable, and it tints the back arrow. Without a
     * support action bar only the layout is set.
     */
    public void setContentView(int layoutResId,String backgroundColorStr,String titleColorStr,String title,int homeImgSrcResId) {
        this.setContentView(layoutResId);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setElevation(0);// 设置没有阴影
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColorStr)));//设置顶部背景颜色
            actionBar.setTitle(Html.fromHtml("<font color='"+titleColorStr+"'>"+title+"</font>"));
            Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter(getResources().getColor(homeImgSrcResId), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow closes the screen and then plays AnimUtils' finish transition. Other items
        // go to the default handling.
        if (id == android.R.id.home) {
            finish();
            AnimUtils.finishOverridePendingTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
