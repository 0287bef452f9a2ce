/*
 * Image library screen hosted inside NormalActivity, with two tabs whose pages are fragments in a
 * ViewPager. onCreate inflates the layout, lights the status bar, sets the title and back button,
 * wires listeners, then builds the tabs. The tab layout and the pager keep each other in step:
 * selecting a tab moves the pager, and swiping the pager selects the matching tab. Callers launch
 * it through ProxyActivityManager, passing a URL as the string extra.
 */
package com.valvinia.activity.imagebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valvinia.R;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.background.TabEntity;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageBaseActivity extends BaseProxyActivity implements View.OnClickListener {

    private static final String TAG = "ImageBaseActivity";
    private SlidingScaleTabLayout mTablayout;
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";
    private ViewPager mViewPager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> fragments;
    public static void startActivityForResult(Activity act, String url, int requestCode) {
        if (act == null && TextUtils.isEmpty(url)) return;
        // The url travels as INTENT_PARAM_STRING, so the launched screen can read it with
        // ProxyActivityManager.getIntentString.
        ProxyActivityManager.startActivityForResult(act, ImageBaseActivity.class, url, requestCode);
    }


    public static Intent getStartIntent(Activity act, String url) {
        return ProxyActivityManager.getStartIntent(act, ImageBaseActivity.class, url);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: findViewById searches the host window, which has no views until a
        // layout is set.
        setContentView(R.layout.activity_image_base);
        StatusBarUtil.setLightMode(getActivity());
        ((TextView)findViewById(R.id.tv_title)).setText("图片库");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);
        // initListener needs both views assigned above, since it attaches listeners to them
        // directly.
        initListener();
        initTab();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }
    }

    private void initListener() {
        // Tab taps drive the pager. The listener below makes pager swipes drive the tab, keeping
        // the two in sync both ways.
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

        //监听ViewPager的滑动事件
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTablayout.setCurrentTab(position);
            }
        });

    }

    private void initTab() {
        fragments = getFragments();
        // The host's support fragment manager owns the pages, because this object is neither an
        // activity nor a fragment.
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(),
                fragments, getNames());
        mViewPager.setAdapter(mAdapter);
        mTablayout.setViewPager(mViewPager, getNames());

    }

    /**
     * 获得所有的标题名称
     *
     * @return
     */
    public String[] getNames() {
        // The two titles are in the same order as the two fragments from getFragments: "图库" pairs
        // with ImageOpenFragment and "我的" with ImageMyFragment2.
        String[] names = new String[]{"图库", "我的"};
        for (String name : names) {
            mTabEntities.add(new TabEntity(name, String.valueOf(new Random().nextInt(200))));
        }

        return names;

    }

    /**
     * 获得所有的 fragments
     *
     * @return
     */
    public List<Fragment> getFragments() {
        // Both fragments receive PARAM_IS_FOLLOW, true for the first and false for the second.
        // Their order has to match the titles from getNames.
        List<Fragment> fragments = new ArrayList<>();
        ImageOpenFragment fragment1=new ImageOpenFragment();
        Bundle bundle1=new Bundle();
        bundle1.putBoolean("PARAM_IS_FOLLOW", true);
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);
        ImageMyFragment2 fragment2=new ImageMyFragment2();
        Bundle bundle2=new Bundle();
        bundle2.putBoolean("PARAM_IS_FOLLOW", false);
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);
        return fragments;
    }

}
