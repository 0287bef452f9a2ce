/*
 * Hosts four tabs in a ViewPager, each a FanduProductFragment listing products of one pattern
 * type. onCreate sets the title and back button, initTab builds the fragments and binds the pager
 * to the sliding tab layout, and only then is the starting tab chosen from the intent code
 * supplied by ProxyActivityManager.
 */
package com.valvinia.activity.main.find.fandu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.valvinia.R;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class FanduFragmentActivity extends BaseProxyActivity implements View.OnClickListener {

    public SlidingScaleTabLayout mSlidingScaleTabLayout;
    public ViewPager mViewPager;


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_fragments);

        ((TextView) findViewById(R.id.tv_title)).setText("范读");
        findViewById(R.id.tv_back).setOnClickListener(this);


        mSlidingScaleTabLayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);


        initTab();

        // Must run after initTab, because the pager needs its adapter before setCurrentItem;
        // ViewPager clamps the code into 0 to 3, so a larger value selects the last tab.
        int intentCode = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        mViewPager.setCurrentItem(intentCode);

    }


    private void initTab() {
        List<Fragment> fragmentList = getFragments();
        // Titles pair with fragments by position, so this order must match getFragments: tab 0 is
        // pattern type 1, tab 1 type 4, tab 2 type 8 and tab 3 type 2.
        String[] titleArray = new String[]{"首发", "范读女声", "范读男声", "范读童声"};
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList, titleArray);

        //ViewPager加载adapter
        mViewPager.setAdapter(pagerAdapter);
        mSlidingScaleTabLayout.setViewPager(mViewPager, titleArray);

    }


    /**
     * Each fragment gets its own Bundle carrying a pattern type, which FanduProductFragment reads
     * in initView and sends as productArticlePatternType; the list order defines the tab order.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();


        FanduProductFragment articleFragment1 = new FanduProductFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(FanduProductFragment.PARAM_PATTERN_TYPE, 1);
        articleFragment1.setArguments(bundle1);
        fragmentList.add(articleFragment1);


        FanduProductFragment articleSixFragment = new FanduProductFragment();
        Bundle bundle6 = new Bundle();
        bundle6.putInt(FanduProductFragment.PARAM_PATTERN_TYPE, 4);
        articleSixFragment.setArguments(bundle6);
        fragmentList.add(articleSixFragment);


        FanduProductFragment articleBillFragment = new FanduProductFragment();
        Bundle bundle9 = new Bundle();
        bundle9.putInt(FanduProductFragment.PARAM_PATTERN_TYPE, 8);
        articleBillFragment.setArguments(bundle9);
        fragmentList.add(articleBillFragment);


        FanduProductFragment articleEightFragment = new FanduProductFragment();
        Bundle bundle8 = new Bundle();
        bundle8.putInt(FanduProductFragment.PARAM_PATTERN_TYPE, 2);
        articleEightFragment.setArguments(bundle8);
        fragmentList.add(articleEightFragment);

        return fragmentList;
    }
}
