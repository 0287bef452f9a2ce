/*
 * Hosts a tabbed background-music picker: channels are read from a string-array resource, and each
 * one becomes a BackgroundMusicFragment page in a ViewPager whose position is mirrored by the
 * SlidingScaleTabLayout in both directions. The screen closes through setResultFinish, which
 * returns RESULT_OK with the chosen MusicInfo, or through the back button, which returns RESULT_OK
 * without data. Between onCreate and onDestroy it listens on EventBus for AddMusicEvent. It also
 * records the raw position of each touch-down so that child fragments can anchor their pop-up
 * menus at the finger.
 */
package com.valvinia.activity.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.bean.MusicChannelInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackgroundMusicActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = "BackgroundMusicActivity";
    private static final String PARAM_IS_OPEN_ADD ="PARAM_IS_OPEN_ADD";

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Channels in resource order. The tab, pager and fragment at index i all refer to entry i of
     * this list, so the list must be filled before initTab runs.
     */
    private List<MusicChannelInfo> mSelectedChannels = new ArrayList<>();
    private List<Fragment> fragments;
    private SlidingScaleTabLayout mTablayout;
    private ViewPager mViewPager;

    /**
     * 可选择添加
     * @param context 上下文
     * @param isOpenAdd 是否点击上传按钮跳转上传音乐页面
     */
    public static void startActivity(Activity context, boolean isOpenAdd) {
        // The flag travels as an Intent extra. When it is true, onCreate opens AddMusicActivity
        // straight away on top of this screen.
        Intent intent = new Intent(context, BackgroundMusicActivity.class);
        intent.putExtra(PARAM_IS_OPEN_ADD, isOpenAdd);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_music);
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_right_button).setOnClickListener(this);
        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);
        // Order matters here: initChannelData fills mSelectedChannels, and initTab builds both the
        // fragments and the tab titles from that list.
        initChannelData();
        initListener();
        initTab();
        // Opens on the second tab (index 1). ViewPager clamps the index when there are fewer
        // pages.
        mViewPager.setCurrentItem(1);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null && bundle.getBoolean(PARAM_IS_OPEN_ADD,false)){ //点击按钮上传音乐
            // Request code 1 is used for every launch of AddMusicActivity from this screen, both
            // here and from the tv_right button.
            ProxyActivityManager.getInstance().startActivityForResult(this, AddMusicActivity.class,1);
        }

        // The isRegistered check stops EventBus from being asked to register the same subscriber
        // twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(AddMusicEvent event)
    {
        // A newly added song moves the pager to the first tab. Events that carry no MusicInfo are
        // ignored.
        if(event != null && event.getMusicInfo() != null) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            // Back returns RESULT_OK without a data Intent, unlike tv_right_button, which returns
            // an Intent whose musicInfo extra is null.
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.tv_right:
            //跳转到添加音乐界面
            ProxyActivityManager.getInstance().startActivityForResult(this, AddMusicActivity.class,1);
            break;
        case R.id.tv_right_button:
            // Passing null still finishes with RESULT_OK, but the data Intent's musicInfo extra is
            // null.
            setResultFinish(null);
            break;
        }
    }

    private void initChannelData(){
        // Each non-empty entry must read title-code, split on '-'. For example, an entry ending in
        // -102 gives a channel with code 102, and the text before the dash becomes its tab title.
        // A missing dash or a non-numeric code throws during onCreate.
        String[] musicTypes = this.getResources().getStringArray(R.array.music_type_lists);
        for(int i =0; i<musicTypes.length;i++){
            String musicType = musicTypes[i];
            if(!TextUtils.isEmpty(musicType)){
                String[] types = musicType.split("-");
                String musicTypeString = types[0];
                int musicTypeCode = Integer.parseInt(types[1]);
                mSelectedChannels.add(new MusicChannelInfo(musicTypeString,musicTypeCode));
            }
        }
    }

    private void initListener(){
        // Tab taps move the pager, and the page-change listener below moves the tab indicator, so
        // swipes and taps stay in step.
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

    private void initTab() {
        // Fragments and titles both come from mSelectedChannels, so index i of the adapter and
        // index i of the tab titles describe the same channel.
        fragments = getFragments();
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments,getNames());
        mViewPager.setAdapter(adapter);
        mTablayout.setViewPager(mViewPager, getNames());
    }

    /**
     * A null channel entry leaves a null title at its index, so later titles are not shifted.
     */
    public String[] getNames() {
        String[] names = new String[mSelectedChannels.size()];
        for (int i = 0; i < mSelectedChannels.size(); i++) {
            MusicChannelInfo channelInfo = mSelectedChannels.get(i);
            if (channelInfo != null) {
                names[i] = channelInfo.getTitle();
            }
        }

        for (String name : names) {
            mTabEntities.add(new TabEntity(name, String.valueOf(new Random().nextInt(200))));
        }
        return names;
    }

    /**
     * 创建各频道的Fragment
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Each fragment gets only its channel code as an argument. BackgroundMusicFragment reads
        // it in initView and loads the matching list.
        for (MusicChannelInfo channel : mSelectedChannels) {
            BackgroundMusicFragment fragment = new BackgroundMusicFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(BackgroundMusicFragment.PARAM_CHANNEL_CODE, channel.getCode());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * 返回
     */
    public void setResultFinish(MusicInfo info) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The MusicInfo is stored as a Parcelable under the key musicInfo. BackgroundMusicFragment
        // calls this method when a row's use button is tapped.
        bundle.putParcelable("musicInfo", info);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Screen coordinates of the latest touch-down. BackgroundMusicFragment reads them to place its
     * long-press pop window.
     */
    public float rawX=0;
    public float rawY=0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the coordinates, so finger movement before a long press does
        // not shift the anchor. Every event is still passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            rawX=ev.getRawX();
            rawY=ev.getRawY();

            }

        return super.dispatchTouchEvent(ev);
    }

    public float getRawX() {
        return rawX;
    }
    public float getRawY() {
        return rawY;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops AddMusicEvent deliveries to a destroyed
        // activity.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
