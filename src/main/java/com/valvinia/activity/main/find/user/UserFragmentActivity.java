/*
 * Hosts three UserFragment tabs in a ViewPager with a sliding tab strip, each tab listing one user
 * type: 1, 2 and 4 in tab order. onCreate sets the layout, title and back button, builds the pager
 * and tab strip through initTab, and then selects the tab whose index ProxyActivityManager returns
 * as the intent code.
 */
package com.valvinia.activity.main.find.user;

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

public class UserFragmentActivity extends BaseProxyActivity implements View.OnClickListener {

    public SlidingScaleTabLayout mSlidingScaleTabLayout;
    public ViewPager mViewPager;

    public void onClick(View view) {
        // Only the back view is registered with this listener, and it closes the screen.
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }


    public void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_user_fragments);
        ((TextView) findViewById(R.id.tv_title)).setText("人物");
        findViewById(R.id.tv_back).setOnClickListener(this);
        this.mSlidingScaleTabLayout = findViewById(R.id.uc_tablayout);
        this.mViewPager = findViewById(R.id.uc_viewpager);
        initTab();
        // Runs after initTab so the pager already has its adapter; the code is used directly as a
        // zero-based tab index, for example 1 opens the second tab.
        int intentCode = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        this.mViewPager.setCurrentItem(intentCode);
    }

    private void initTab() {
        List<Fragment> fragments = getFragments();
        // The titles pair with getFragments by index, so their order and count must stay in step
        // with the fragment list.
        String[] stringArray = new String[]{"劳模", "会员", "优秀"};
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments, stringArray);
        this.mViewPager.setAdapter(myFragmentPagerAdapter);
        this.mSlidingScaleTabLayout.setViewPager(this.mViewPager, stringArray);
    }

    public List<Fragment> getFragments() {
        List arrayList = new ArrayList();

            UserFragment userFragment = new UserFragment();
            Bundle bundle = new Bundle();
            // Each tab gets its own fragment and bundle; the type values 1, 2 and 4 are passed to
            // the server unchanged as fansUserType.
            bundle.putInt(UserFragment.PARAM_FANS_USER_TYPE, 1);
            userFragment.setArguments(bundle);
            arrayList.add(userFragment);

            UserFragment userFragment2 = new UserFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt(UserFragment.PARAM_FANS_USER_TYPE, 2);
            userFragment2.setArguments(bundle2);
            arrayList.add(userFragment2);

            userFragment2 = new UserFragment();
            bundle = new Bundle();
            bundle.putInt(UserFragment.PARAM_FANS_USER_TYPE, 4);
          userFragment2.setArguments(bundle);
            arrayList.add(userFragment2);

        return arrayList;
    }
}
