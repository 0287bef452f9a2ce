/*
 * Shows the oral-practice screen: a tab strip over a ViewPager with four channels, plus a header
 * button for adding a new practice text. onCreate fills mSelectedChannels in initChannelData and
 * mChannelFragments in initChannelFragments, and only then calls initListener, which hands both
 * lists to ArticlePagerAdapter; the adapter pairs them by index, so both init methods must add
 * entries in the same order. The add button starts NewCameraTextToReadActivity for a result, and
 * onActivityResult posts the returned text through SampleNetController, opening VoiceSignActivity
 * with the created sample on success.
 */
package com.valvinia.activity.oral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.bean.ArticleChannelInfo;
import com.valvinia.bean.SampleInfo;
import com.valvinia.bean.constant.TaobaoConstants;
import com.valvinia.manager.net.SampleNetController;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OralActivity extends BaseActivity {
    private static final String TAG = "OralActivity";
    /**
     * Extras read in onCreate: the tab to select first, and a flag that is stored in mIsToGetData.
     */
    private static final String PARAM_TAB_INDEX_TO_SHOW = "PARAM_TAB_INDEX_TO_SHOW";
    private static final String PARAM_IS_TO_GET_DATA = "PARAM_IS_TO_GET_DATA"; //是否主动拉取数据

    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;
    private ArticlePagerAdapter mArticlePagerAdapter;
    private List<ArticleChannelInfo> mSelectedChannels = new ArrayList<ArticleChannelInfo>(); //频道列表
    private List<BaseFragment> mChannelFragments = new ArrayList<>();//频道的fragment列表
    private boolean mIsToGetData = false;
    /**
     * Request code used both to start NewCameraTextToReadActivity and to recognise its reply in
     * onActivityResult.
     */
    public static final int EDIT_ADD_ONE_ORAL_CODE = 2;

    /**
     * Opens this screen on the given tab; from here the get-data flag is always sent as false.
     */
    public static void startActivity(Activity activity, int showPosition) {
        Intent intent = new Intent(activity, OralActivity.class);
        intent.putExtra(PARAM_TAB_INDEX_TO_SHOW, showPosition);
        intent.putExtra(PARAM_IS_TO_GET_DATA, false);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral);
        StatusBarUtil.setLightMode(this);

        TextView tvTilte = findViewById(R.id.tv_title);
        tvTilte.setText("普通话口语评测");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvRight = findViewById(R.id.tv_right);
        CMAndroidViewUtil.setTextViewLeftDrawable(tvRight,R.mipmap.btn_tool_add);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewCameraTextToReadActivity.startActivityForResult(OralActivity.this, "", "口语字句", 100, EDIT_ADD_ONE_ORAL_CODE);
            }
        });

        mSlidingScaleTabLayout = findViewById(R.id.tab_channel);
        mVpContent = findViewById(R.id.vp_content);

        // Channel data and fragments must exist before initListener runs, because the adapter and
        // the offscreen limit read these lists at that moment.
        initChannelData();
        initChannelFragments();
        initListener();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int tabIndex = bundle.getInt(PARAM_TAB_INDEX_TO_SHOW, 0);
            mIsToGetData = bundle.getBoolean(PARAM_IS_TO_GET_DATA, false);
            // Selection happens after the adapter is attached, and ViewPager clamps the index to
            // the page range, so with four pages a value of 7 selects the last tab and -1 the
            // first; without extras the pager stays on the first tab.
            mVpContent.setCurrentItem(tabIndex);
        }
    }

    public void initListener() {
        mArticlePagerAdapter = new ArticlePagerAdapter(mChannelFragments,mSelectedChannels,getSupportFragmentManager());
        mVpContent.setAdapter(mArticlePagerAdapter);
        // The limit equals the channel count (4), so every page within four positions stays alive
        // and, once built, no channel fragment is destroyed by swiping between tabs.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        // The tab strip takes its titles from the pager's adapter, so it is bound only after
        // setAdapter.
        mSlidingScaleTabLayout.setViewPager(mVpContent);
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the add request is handled; other codes stop after the base
        // class call above.
        if (requestCode == EDIT_ADD_ONE_ORAL_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null){
                String content = bundle.getString("content");
                // Whitespace-only text is rejected too: "  " trims to an empty string and shows
                // the toast, while accepted text is sent untrimmed.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                    LogUtils.e(TAG, "content=" + content);
                    // The add request runs asynchronously; on success the returned SampleInfo is
                    // passed on to VoiceSignActivity, and on error the server's message is shown.
                    SampleNetController.getInstance().excuteAddSample(content, new SampleNetController.SampleAddListener() {
                        @Override
                        public void onAddSampleSuccess(SampleInfo sampleInfo) {
                            ProxyActivityManager.getInstance().startActivity(OralActivity.this, VoiceSignActivity.class,sampleInfo);
                        }

                        @Override
                        public void onAddSampleError(String code,String msg) {
                            ToastUtil.show(msg);
                        }
                    });
                } else {
                    ToastUtil.show("用户名不能为空");
                }
            }
        }
    }

    /**
     * 初始化内部显示的Fragment
     */
    private void initChannelFragments() {
        // Fragments are added in the same order as the channels in initChannelData (types 1, 2, 4,
        // 1024), since ArticlePagerAdapter takes the title for page i from channel i. Each
        // fragment receives its type and title through arguments that it reads in initView.
        SampleFragment channelFragmentZ = new SampleFragment();
        Bundle argsZ = new Bundle();
        argsZ.putInt(SampleFragment.PARAM_CHANNEL_TPYE, 1);
        argsZ.putString(SampleFragment.PARAM_CHANNEL_TITLE, "字词");
        channelFragmentZ.setArguments(argsZ);
        mChannelFragments.add(channelFragmentZ);

        SampleFragment channelFragmentJ = new SampleFragment();
        Bundle argsJ = new Bundle();
        argsJ.putInt(SampleFragment.PARAM_CHANNEL_TPYE, 2);
        argsJ.putString(SampleFragment.PARAM_CHANNEL_TITLE, "句子");
        channelFragmentJ.setArguments(argsJ);
        mChannelFragments.add(channelFragmentJ);

        SampleFragment channelFragmentD = new SampleFragment();
        Bundle argsD = new Bundle();
        argsD.putInt(SampleFragment.PARAM_CHANNEL_TPYE, 4);
        argsD.putString(SampleFragment.PARAM_CHANNEL_TITLE, "段落");
        channelFragmentD.setArguments(argsD);
        mChannelFragments.add(channelFragmentD);

        // The last page is an OralFragment, yet its arguments use SampleFragment's keys; both
        // classes define the same key strings, so OralFragment reads them under its own constants.
        OralFragment channelFragmentW = new OralFragment();
        Bundle argsW = new Bundle();
        argsW.putInt(SampleFragment.PARAM_CHANNEL_TPYE, 1024);
        argsW.putString(SampleFragment.PARAM_CHANNEL_TITLE, "我的");
        channelFragmentW.setArguments(argsW);
        mChannelFragments.add(channelFragmentW);
    }

    /**
     * 初始化频道数据
     */
    private void initChannelData() {
        // ArticlePagerAdapter reads only the title of each entry; the numeric type matches the one
        // given to the fragment at the same position.
        mSelectedChannels.add(new ArticleChannelInfo("字词", 1, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_DISCOUNT.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("句子", 2, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_HOT_SALE.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("段落", 4, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LARGE_COUPON.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("我的", 1024, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_PREFERENTIAL.getCode()));
    }

}
