/*
 * Shows verification messages under two radio tabs, friend and group, which drive a pager that
 * cannot be swiped. The group tab's badge visibility comes from the persisted boolean
 * "isShowGroupTips". Opening the group tab clears that flag and hides the badge; setShowGroupTips
 * is the static way to change the flag.
 */
package com.valvinia.activity.main.chat.add.verification;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.util.PersistTool;
import com.valvinia.views.behavior.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证消息界面
 */
public class VerificationMessageActivity extends BaseAppCompatActivity {
    private RadioGroup mRg;
    private TextView friend_verification_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_message);
        initData();
    }

    private NoScrollViewPager mPager;
    private int mCurTabIndex;
    private List<Fragment> mFragmentList;

    private void initData() {
        mPager = findViewById(R.id.verification_viewpager);
        mRg = findViewById(R.id.rg_verification);
        friend_verification_num = findViewById(R.id.friend_verification_num);


        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("验证消息");

        mFragmentList = new ArrayList<>();


        // The friend tab is checked before the listener is attached, so this does not fire the
        // listener, and mCurTabIndex stays at its default of 0.
        mRg.check(R.id.rb_friend);
        mPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // Swiping is turned off, so the radio buttons are the only way to change pages.
        mPager.setNoScroll(true);
        mRg.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (id) {
                case R.id.rb_friend:
                    mCurTabIndex = 0;
                    break;
                case R.id.rb_group:
                    mCurTabIndex = 1;
                    // Entering the group tab clears the stored flag and re-reads it, which hides
                    // friend_verification_num.
                    setShowGroupTips(false);
                    checkShowGroupTips();
                    break;
                default:
                    break;
            }
            // Switches without animation. An unrecognised id leaves mCurTabIndex unchanged, so the
            // same page is selected again.
            mPager.setCurrentItem(mCurTabIndex, false);
        });
        // Sets the badge from the stored flag at startup; when the flag was never saved, the
        // default false hides it.
        checkShowGroupTips();
        findViewById(R.id.tv_back).setOnClickListener(v->finish());
    }

    private void checkShowGroupTips(){
        boolean isShow = PersistTool.getBoolean("isShowGroupTips", false);
        friend_verification_num.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so the flag can be set without an instance. The badge only reflects the new value
     * the next time checkShowGroupTips runs.
     */
    public static void setShowGroupTips(boolean isShow) {
        PersistTool.saveBoolean("isShowGroupTips", isShow);
    }

    /**
     * Serves pages straight from the given list by index, with the page count equal to the list's
     * size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
