/*
 * Transaction record screen. It holds a ViewPager2 with one TabLayout tab, whose page is a
 * TransactionDetailFragment labelled from titles by position. Like PaymentSettingActivity, it sets
 * REFRESH_DATA.code as its result right away when started from PaymentQRCodeActivity.
 */
package com.lordatix.payment.library.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.activity.fragment.TransactionDetailFragment;
import com.lordatix.payment.library.emnus.ProcessEnums;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailActivity extends BaseActivity {

    /**
     * 标题
     */
    private String[] titles = {"付款"};

    /**
     * Fragment集合
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_activity_transaction_detail, "#ffffff", "#000000", "交易记录", android.R.color.black);

        // 添加fragment对象到fragmentList中
        fragmentList.add(new TransactionDetailFragment());

        TabLayout tabs = findViewById(R.id.tabs);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        // createFragment returns the instance already built in fragmentList rather than a new one.
        // The page count is the list size, so titles needs at least that many entries for the tab
        // labels.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });
        // Allows one page on each side of the current one to be created ahead of time.
        viewPager.setOffscreenPageLimit(1);
        // attach() links the tabs to the pager, creating one tab per page and keeping the
        // selection in step with paging.
        new TabLayoutMediator(tabs, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(titles[position]);
            }
        }).attach();

        // srcActivity is compared with PaymentQRCodeActivity's Class object by identity. Only a
        // match sets the refresh result.
        Object srcActivity = getIntent().getSerializableExtra("srcActivity");
        if (srcActivity == PaymentQRCodeActivity.class) {
            setResult(ProcessEnums.REFRESH_DATA.code);
        }
    }

}
