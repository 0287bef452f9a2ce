/*
 * Hosts two HistoryProductFragment pages in a ViewPager tied to a SlidingScaleTabLayout. Both
 * pages come from historyFragment, each with the logged-in user id and a history type: collections
 * first, play history second, in the same order as titleArray. startActivity hands the tab index
 * to ProxyActivityManager, and onCreate reads it back as the intent code to choose the opening
 * page.
 */
package com.valvinia.activity.main.my;

import android.app.Activity;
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
import com.valvinia.activity.main.my.history.HistoryProductFragment;
import com.valvinia.app.AppAcountCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collections and play history, a tab each; the intent code is the tab to open (0
 * collections, 1 history).
 */
public class BigHistoryActivity extends BaseProxyActivity implements View.OnClickListener {

    /** History types of history/addOneHistoryInfo: 1 collected, 0 played. */
    private static final int HISTORY_TYPE_COLLECTION = 1;
    private static final int HISTORY_TYPE_PLAY = 0;

    public SlidingScaleTabLayout mSlidingScaleTabLayout;
    public ViewPager mViewPager;

    /**
     * tabIndex must be a page index, 0 or 1, matching the order the pages are added.
     */
    public static void startActivity(Activity activity, int tabIndex) {
        ProxyActivityManager.startActivity(activity, BigHistoryActivity.class, tabIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_fragments);
        ((TextView) findViewById(R.id.tv_title)).setText("收藏与历史");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mSlidingScaleTabLayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);

        // Titles and fragments are matched by position, so both lists must keep the same order and
        // length.
        String[] titleArray = new String[]{"收藏", "历史"};
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(historyFragment(HISTORY_TYPE_COLLECTION));
        fragmentList.add(historyFragment(HISTORY_TYPE_PLAY));
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList, titleArray);
        mViewPager.setAdapter(pagerAdapter);
        mSlidingScaleTabLayout.setViewPager(mViewPager, titleArray);
        // Set after the adapter, or the pager ignores it.
        mViewPager.setCurrentItem(ProxyActivityManager.getInstance().getIntentCode(getActivity()));
    }

    /**
     * Static, so it only builds arguments and touches no activity state.
     */
    private static Fragment historyFragment(int historyType) {
        HistoryProductFragment fragment = new HistoryProductFragment();
        Bundle bundle = new Bundle();
        // The user id is read once here, when the pages are created.
        bundle.putInt("id", AppAcountCache.getLoginUserId());
        bundle.putInt(HistoryProductFragment.PARAM_HISTORY_TYPE, historyType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
