/*
 * Hosts the video-works list in the same layout as the other Find pages. The layout holds a
 * sliding tab strip over a ViewPager. A single Mp4ProductFragment page with pattern type 1 is set
 * up, and the tab strip is tied to the pager with the same title array.
 */
package com.valvinia.activity.main.find.mp4;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.valvinia.R;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.base.normal.BaseProxyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微话剧: the video works (Mp4ProductFragment), laid out like the other pages of the Find tab.
 */
public class Mp4FragmentActivity extends BaseProxyActivity implements View.OnClickListener {

    public SlidingScaleTabLayout mSlidingScaleTabLayout;
    public ViewPager mViewPager;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_fragments);
        ((TextView) findViewById(R.id.tv_title)).setText("微话剧");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mSlidingScaleTabLayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);

        String[] titleArray = new String[]{"微话剧"};
        List<Fragment> fragmentList = new ArrayList<>();
        Mp4ProductFragment fragment = new Mp4ProductFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its pattern type from these arguments.
        bundle.putInt(Mp4ProductFragment.PARAM_PATTERN_TYPE, 1);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        // Titles and fragments are matched by index, so both arrays must keep the same length.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList, titleArray));
        // The tab strip takes its tabs from the pager and the titles, so tabs and pages stay in
        // step.
        mSlidingScaleTabLayout.setViewPager(mViewPager, titleArray);
    }
}
