/*
 * Shows two swipeable tabs, the follow list and the fans list of one user, each a FollowFragment
 * that gets the user id and mode through its arguments. Callers open it with startActivity or
 * startActivityForGet. onCreate reads their extras before building the tabs, because getNames and
 * getFragments depend on mUserId and mIsForGet. A tab-select listener and a page-change listener
 * keep the tab strip and the ViewPager on the same index. In pick mode, tapping a row in either
 * list posts the chosen user as a MiChatFansUserEvent and closes this screen.
 */
package com.valvinia.activity.main.my.followfans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valvinia.R;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.background.TabEntity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FollowFansActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private SlidingScaleTabLayout mTablayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> fragments;
    private static final String TAG = "FollowFansActivity";
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";
    private int mUserId;
    /**
     * When true, both fragments open in pick mode: rows show a choose button, and tapping a row
     * posts the user instead of opening their profile.
     */
    private boolean mIsForGet;

    /**
     * tabIndexToShow picks the first page shown: 0 for the follow list and 1 for fans, matching
     * the order built in getFragments.
     */
    public static void startActivity(Activity activyt,int tabIndexToShow,int userId){
        Intent intent = new Intent(activyt,FollowFansActivity.class);
        intent.putExtra("tabIndexToShow",tabIndexToShow);
        intent.putExtra(PARAM_USER_ID,userId);
        activyt.startActivity(intent);
    }
    /**
     * Same as startActivity, but also sets the pick-mode extra, which onCreate copies into both
     * fragments.
     */
    public static void startActivityForGet(Activity activyt,int tabIndexToShow,int userId){
        Intent intent = new Intent(activyt,FollowFansActivity.class);
        intent.putExtra("tabIndexToShow",tabIndexToShow);
        intent.putExtra(PARAM_USER_ID,userId);
        intent.putExtra(FollowFragment.PARAM_IS_FOR_GET,true);
        activyt.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_fans);

        StatusBarUtil.setLightMode(this);
        // With no extras, mUserId stays 0, pick mode stays off, and no tab index is applied, so
        // the first tab shows.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getInt(PARAM_USER_ID,0);
            mIsForGet = bundle.getBoolean(FollowFragment.PARAM_IS_FOR_GET,false);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);

        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);
        // Runs after both views are found; initTab in turn needs mUserId and mIsForGet already
        // read from the extras.
        initListener();
        initTab();
        if (bundle != null) {
            int tabIndexToShow = bundle.getInt("tabIndexToShow", 0);
            // Runs after initTab has attached the adapter, so the pager already has its two pages
            // to move to.
            mViewPager.setCurrentItem(tabIndexToShow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void initListener(){
        // Tab taps move the pager and swipes move the tab indicator; reselect and long-press do
        // nothing.
        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelectLong(int position) {

            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The same kind of names array labels both the adapter pages and the tab strip, and getNames
     * is called once for each.
     */
    private void initTab(){
        fragments = getFragments();
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, getNames());
        mViewPager.setAdapter(adapter);
        mTablayout.setViewPager(mViewPager, getNames());

    }
    /**
     * Returns the plain pair of labels when mUserId equals the signed-in user id and the
     * third-person pair otherwise. Only in the own-account case does it also add one TabEntity per
     * name to mTabEntities, each with a random count from 0 to 199.
     */
    public String[] getNames() {
        String names[] = new String[] {"关注","粉丝"};
        if(mUserId != AppAcountCache.getLoginUserId()){
            names = new String[] {"TA的关注","TA的粉丝"};
        }else {
            Random random = new Random();
            for (String name : names) {
                mTabEntities.add(new TabEntity(name, String.valueOf(random.nextInt(200))));
            }
        }
        return names;
    }

    /**
     * Builds the follow list first and the fans list second, both carrying the user id and pick
     * mode. This order must match getNames and the tabIndexToShow values.
     */
    public List<Fragment> getFragments() {
        LogUtils.e(TAG,"getFragments mUserId="+mUserId);
        List<Fragment> fragments = new ArrayList<Fragment>();
        FollowFragment item = new FollowFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putBoolean(FollowFragment.PARAM_IS_FOLLOW,true);
        bundle1.putInt(PARAM_USER_ID,mUserId);
        bundle1.putBoolean(FollowFragment.PARAM_IS_FOR_GET,mIsForGet);
        item.setArguments(bundle1);
        fragments.add(item);

       item = new FollowFragment();
        bundle1 = new Bundle();
        bundle1.putBoolean(FollowFragment.PARAM_IS_FOLLOW,false);
        bundle1.putInt(PARAM_USER_ID,mUserId);
        bundle1.putBoolean(FollowFragment.PARAM_IS_FOR_GET,mIsForGet);
        item.setArguments(bundle1);
        fragments.add(item);

        return fragments;
    }
}
