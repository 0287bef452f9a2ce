/*
 * Shows one SampleInfo passed in by the caller (content, use and like counts, length and a type
 * label) above a two-tab pager of SampleOralFragment lists, and hands the sample on to
 * VoiceSignActivity from the start button. startActivity stores the sample under the key
 * "sampleInfo", onCreate reads it back, and getFragments passes it to both pages under that key.
 * As the AppBarLayout collapses, the offset listener fades the title bar in and setTitleBarBlack
 * switches status bar and icon style, tracked in mCurrentBlack. Tabs and pager mirror each other's
 * selection, and dispatchTouchEvent records the latest finger-down point.
 */
package com.valvinia.activity.oral.sampleoral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.background.TabEntity;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.oral.VoiceSignActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.SampleInfo;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SampleOralActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SampleOralActivity";
    @BindView(R.id.tv_right)
    public TextView mTextViewRight;
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_title)
    public TextView mTextViewTitle;
    @BindView(R.id.tv_recommend)
    public TextView mTextViewRecommend;
    @BindView(R.id.tv_article_title)
    public TextView mTextViewArticleTitle;
    @BindView(R.id.tv_article_author)
    public TextView mTextViewArticleAuthor;
    @BindView(R.id.tv_content)
    public TextView mTextViewArticleContent;
    @BindView(R.id.tv_channel_name)
    public TextView mTextViewChannelName;
    @BindView(R.id.tv_times_likes)
    public TextView mTextViewTimesLikes;
    @BindView(R.id.tv_text_num)
    public TextView mTextViewTextNum;
    @BindView(R.id.tv_used_times)
    public TextView mTextViewTimes;
    @BindView(R.id.tv_person_name)
    public TextView mTextViewPersonName;
    @BindView(R.id.tv_all_bg)
    public ImageView mAllBGView;
    @BindView(R.id.rl_title_bar)
    public View mTitleBar;
    @BindView(R.id.iv_head_image)
    public ImageView mHeadImageView;
    private AppBarLayout mAppBarLayout;
    private SlidingScaleTabLayout mTablayout;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private boolean mCurrentBlack;
    private SampleInfo mSampleInfo;
    /**
     * The extra key must stay "sampleInfo" because onCreate and getFragments read that same key.
     */
    public static void startActivity(Activity activity, SampleInfo sampleInfo){
        Intent intent = new Intent(activity, SampleOralActivity.class);
        intent.putExtra("sampleInfo",sampleInfo);
        activity.startActivity(intent);
    }

    //底部开始测试按钮点击
    @OnClick(R.id.button_go)
    @Optional
    public void onButtonGoClick(View view) {
        // With network and login present, the only action is a loading toast when no sample was
        // passed in.
        if (checkNetEnableLogined()) {
            if (mSampleInfo == null) {
                ToastUtil.show("加载中");
            }
        }
    }
    /**
     * Returns true only when the network is reachable and an account is logged in; otherwise it
     * opens LoginActivity (network up, not logged in) or shows the network error toast, and
     * returns false in both cases.
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else
                startActivity(new Intent(this,LoginActivity.class));
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_oral);
        // Must come before the code below, because it fills the @BindView fields such as mTitleBar
        // and mTextViewTitle that this method and the listeners use.
        ButterKnife.bind(this);

        // Starts in the light style (false), matching mCurrentBlack's default of false, so
        // setTitleBarBlack(false) does nothing until the bar has first turned dark.
        StatusBarUtil.changeStatusBarTextColor(this, false);

        // mSampleInfo stays null when the intent has no extras; the text setup at the end of this
        // method reads it directly, so the screen is meant to be launched through startActivity.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mSampleInfo = extras.getParcelable("sampleInfo");
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        // Setting this activity as listener replaces the one the binding attached during
        // ButterKnife.bind, so button_go clicks are handled by onClick rather than
        // onButtonGoClick.
        findViewById(R.id.button_go).setOnClickListener(this);
        findViewById(R.id.tv_article_author).setOnClickListener(this);
        findViewById(R.id.tv_person_name).setOnClickListener(this);
        findViewById(R.id.iv_head_image).setOnClickListener(this);
        findViewById(R.id.tv_channel_name).setOnClickListener(this);

        findViewById(R.id.iv_head_image_first).setOnClickListener(this);
        findViewById(R.id.tv_first).setOnClickListener(this);
        findViewById(R.id.iv_head_image_woman).setOnClickListener(this);
        findViewById(R.id.tv_woman).setOnClickListener(this);
        findViewById(R.id.iv_head_image_man).setOnClickListener(this);
        findViewById(R.id.tv_man).setOnClickListener(this);
        findViewById(R.id.iv_head_image_child).setOnClickListener(this);
        findViewById(R.id.tv_channel_name).setOnClickListener(this);

        findViewById(R.id.tv_recommend).setOnClickListener(this);

        mAppBarLayout = findViewById(R.id.appbar_layout);
        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);

        // The title bar starts fully transparent and is faded in by the AppBarLayout offset
        // listener as the header collapses.
        mTitleBar.setAlpha(0);

        // Both calls need mAppBarLayout, mTablayout and mViewPager, so they must follow the
        // lookups above; initTab also reads mSampleInfo through getFragments.
        initListener();
        initTab();

        mTextViewTitle.setText(mSampleInfo.getSampleContent());
        mTextViewArticleContent.setText(mSampleInfo.getSampleContent());
        mTextViewTimes.setText(mSampleInfo.getSampleTimesUsed() + "使用");
        // Uses the content's String length, so content of length 12 shows as "12字".
        mTextViewTextNum.setText(mSampleInfo.getSampleContent().length() + "字");
        mTextViewTimesLikes.setText(mSampleInfo.getSampleTimesLiked() + "赞");
        // Only types 1, 2 and 4 get a label (字词, 句子, 段落); any other value leaves the channel name
        // text as the layout set it.
        int type = mSampleInfo.getSampleType();
        if (type== 1 ) {
            mTextViewChannelName.setText("字词");
        } else if (type== 2 ) {
            mTextViewChannelName.setText("句子");
        } else if (type==4 ) {
            mTextViewChannelName.setText("段落");
        }

    }

    @Override
    public void onClick(View v) {
        // Serves every listener registered in onCreate; the person name, the head image and all
        // ids not listed fall through with no action.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button_go:
                // Passes the same SampleInfo to VoiceSignActivity and then finishes, so going back
                // from there does not return to this screen.
                ProxyActivityManager.getInstance().startActivity(this, VoiceSignActivity.class, mSampleInfo);
                finish();
                break;
            case R.id.tv_recommend:
                // Echoes the recommend label's current text as a toast.
                ToastUtil.show("" + mTextViewRecommend.getText().toString());
                break;
            case R.id.tv_person_name:
            case R.id.iv_head_image:
                break;
            default:
                break;

        }
    }

    /**
     * Shows a confirm dialog with the given message; its positive handler only reacts when no
     * sample is loaded, by showing the loading toast.
     */
    private void goRecordConfirm(String message){
        EaseDialogUtil.showConfirmDialog(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSampleInfo == null){
                    ToastUtil.show("加载中");
                }
            }
        });
    }
    /**
     * Connects three listeners: the app bar offset drives the title bar fade, and the tab strip
     * and pager each push their selection to the other.
     */
    private void initListener() {
        //AppBarLayout监听实现滑动渐变
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //初始verticalOffset为0，toolbar完全展开；verticalOffset负值逐渐增大，toolbar渐渐折叠，直至verticalOffset==　－appbar.getTotalScrollRange();最终toolbar完全折叠
                float alphaValue=Float.valueOf(Math.abs(verticalOffset))/Float.valueOf(appBarLayout.getTotalScrollRange());
                // The alpha above is |offset| divided by the total scroll range, running from 0
                // when expanded to 1 when fully collapsed; for example, range 300 and offset -150
                // give 0.5. The null check covers callbacks that arrive after unbind has cleared
                // mTitleBar.
                if (mTitleBar == null) {
                    return;
                }
                mTitleBar.setAlpha(alphaValue);
                // Two thresholds leave a dead zone: between 0.3 and 0.68 (e.g. 0.5) the current
                // style is kept, so small scrolls near one cut-off do not flip the icons back and
                // forth.
                if (alphaValue < 0.3f) {
                    setTitleBarBlack(false);
                } else if (alphaValue > 0.68f) {
                    setTitleBarBlack(true);
                }
            }
        });
        //ViewPage监听实现TabLayout标签联动
        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager, and swipes come back through onPageSelected to update
                // the tab strip, keeping both on the same index.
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
            public void onPageSelected(int position) {
                mTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void setTitleBarBlack(boolean isBlack) {
        // Skips all work when the requested style is already applied; mCurrentBlack is updated
        // only at the end, after the status bar, both icons and the title visibility have been
        // switched.
        if (mCurrentBlack == isBlack) {
            return;
        }
        // Dark style means dark status bar text, dark back and more icons, and a visible title;
        // the light branch restores white icons and hides the title.
        if (isBlack) {
            StatusBarUtil.changeStatusBarTextColor(this, true);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_back);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewRight, R.mipmap.bar_title_more_black);
            mTextViewTitle.setVisibility(View.VISIBLE);
        } else {
            StatusBarUtil.changeStatusBarTextColor(this, false);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_back_white);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewRight, R.mipmap.bar_title_more);
            mTextViewTitle.setVisibility(View.INVISIBLE);
        }
        mCurrentBlack = isBlack;
    }

    private void initTab() {
         // Fragments and titles come from separate calls, so index 0 pairs the first fragment
         // (PARAM_IS_NEW_RANK true) with 榜单 and index 1 pairs the second with 最新; reordering one
         // list without the other mismatches them.
         fragments = getFragments();
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, getNames());
        mViewPager.setAdapter(adapter);
        // getNames runs a second time here, so after initTab mTabEntities holds four entries.
        mTablayout.setViewPager(mViewPager, getNames());
    }

    public String[] getNames() {
        String[] mTitles = new String[]{"榜单","最新"};
        for (String title :
                mTitles) {
            // Appends one TabEntity per title, paired with a random number string from 0 to 199;
            // the list is never cleared, so entries accumulate with each call.
            mTabEntities.add(new TabEntity(title, String.valueOf(new Random().nextInt(200))));
        }
        return mTitles;
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        SampleOralFragment hotFragment = new SampleOralFragment();
        Bundle bundleHot = new Bundle();
        // Both fragments get the same SampleInfo and differ only in PARAM_IS_NEW_RANK;
        // SampleOralFragment passes the negated flag to its presenter, so this first tab requests
        // with false and the second with true.
        bundleHot.putParcelable("sampleInfo", mSampleInfo);
        bundleHot.putBoolean(SampleOralFragment.PARAM_IS_NEW_RANK, true);
        hotFragment.setArguments(bundleHot);

        SampleOralFragment newFragment = new SampleOralFragment();
        Bundle bundleNew = new Bundle();
        bundleNew.putParcelable("sampleInfo", mSampleInfo);
        bundleNew.putBoolean(SampleOralFragment.PARAM_IS_NEW_RANK, false);
        newFragment.setArguments(bundleNew);

        fragments.add(hotFragment);
        fragments.add(newFragment);
        return fragments;
    }
    //Dispatch 获取x,y的方法
    public float rawX = 0;
    public float rawY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN updates the stored point, so moves and ups leave it unchanged, and both
        // values are 0 until the first touch. Every event is still passed on to the normal
        // dispatch.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            rawX =  event.getRawX();
            rawY = event.getRawY();
        }

        return super.dispatchTouchEvent(event);
    }


    /**
     * Return the raw screen coordinates of the most recent ACTION_DOWN recorded by
     * dispatchTouchEvent.
     */
    public float getRawX(){
        return rawX;
    }
    public float getRawY(){
        return rawY;
    }
}
