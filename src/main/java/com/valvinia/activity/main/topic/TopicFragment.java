/*
 * Builds the topic home screen: a row of channel tabs over a ViewPager with one TopicSubFragment
 * per channel, plus header buttons for the logo, global search and a popup of create actions.
 * Channels come from a JSON list saved through PersistTool, or from a dictionary request when
 * nothing usable is saved. Either path fills mSelectedChannels first, then initChannelFragments,
 * then initListenerCheck, which sets up the pager adapter once the fragment is attached. Choices
 * made in the popup come back through onEditItemClick and open the matching screen.
 */
package com.valvinia.activity.main.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.article.ArticleActivity;
import com.valvinia.activity.main.chat.add.friend.SearchForAddFriendActivity;
import com.valvinia.activity.main.chat.add.group.SearchForAddGroupActivity;
import com.valvinia.activity.main.chat.group.CreateGroupActivity;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.main.product.ChannelInfo;
import com.valvinia.activity.main.product.ProductPagerAdapter;
import com.valvinia.activity.publish.article.NewArticleToEditActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 - 主题
 */
public class TopicFragment extends BaseFragment implements View.OnClickListener, HomePopWindow.HomePopWindowListener {

    /**
     * Argument key for the tab shown first; initListener falls back to index 1, the second tab,
     * when the key is absent.
     */
    public static final String PARAM_INDEX = "PARAM_INDEX";

    private Gson mGson = new Gson();

    /**
     * Filled in the same order as mSelectedChannels, so page i shows channel i; both lists are
     * handed to the pager adapter.
     */
    private List<BaseFragment> mChannelFragments = new ArrayList<>();//用于创建内容fragments

    private ProductPagerAdapter mTopicPagerAdapter;
    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;

    //用于存储栏目信息数据
    private static final String SELECTED_CHANNEL_JSON_FOR_TOPIC = "SELECTED_CHANNEL_JSON_FOR_TOPIC";
    //记录当前用户选择的栏目，用户创建fragment
    private List<ChannelInfo> mSelectedChannels = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView(View contentView) {
        contentView.findViewById(R.id.tv_new_text).setOnClickListener(this);
        contentView.findViewById(R.id.app_logo).setOnClickListener(this);
        contentView.findViewById(R.id.search_button).setOnClickListener(this);

        mSlidingScaleTabLayout = contentView.findViewById(R.id.tab_channel);
        mVpContent = contentView.findViewById(R.id.vp_content);

        // When the channel list has to be fetched, the tabs are only set up later, from the
        // request's success callback.
        initChannelData();

        // In FM mode only the logo's text and icon change; a tap still goes to the same case in
        // onClick.
        if (AdsMangers.isFMOn(false)) {
            TextView appLogo =  contentView.findViewById(R.id.app_logo);
            appLogo.setText("电台");
            CMAndroidViewUtil.setTextViewTopDrawable(appLogo, R.mipmap.tool_fm_icon);
        }
    }

    /**
     * Fragment已附加时初始化，否则延迟后重试
     */
    public void initListenerCheck() {
        // The channel data can arrive before the fragment is attached, and getChildFragmentManager
        // and getArguments need an attached fragment.
        if (isAdded()) {
            LogUtils.e(TAG, "initListenerCheck()1");
            initListener();
        } else {//未附加时延迟2秒再检查
            // Retries a single time after 2000 ms; if the fragment is still not attached then, the
            // pager is never set up.
            mMainView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    LogUtils.e(TAG, "initListenerCheck()2");
                    if (isAdded()) {
                        initListener();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Expects initChannelFragments to have run, so that there is one fragment for each selected
     * channel.
     */
    public void initListener() {
        //创建fragments
        mTopicPagerAdapter = new ProductPagerAdapter(mChannelFragments, mSelectedChannels, getChildFragmentManager());
        mVpContent.setAdapter(mTopicPagerAdapter);
        // The limit equals the channel count, so every channel page stays alive while the user
        // swipes between tabs.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        mSlidingScaleTabLayout.setViewPager(mVpContent);

        //设置index
        Bundle bundle = getArguments();
        // Assumes arguments were set; for example, a PARAM_INDEX of 0 opens the first tab, and a
        // missing key opens the second.
        int startIndex = bundle.getInt(PARAM_INDEX, 1);
        mVpContent.setCurrentItem(startIndex);
    }

    private void initChannelFragments() {
        // Neither list is cleared here, so calling this a second time would append a duplicate
        // fragment for each channel.
        for (ChannelInfo channelInfo : mSelectedChannels) {
            BaseFragment fragment = new TopicSubFragment();
            Bundle bundle = new Bundle();
            // Each sub-page reads its channel code from this key.
            bundle.putInt("PARAM_CHANNEL_CODE", channelInfo.getChannelCode());//注意参数必须在setarguments前面
            fragment.setArguments(bundle);
            mChannelFragments.add(fragment);
        }
    }

    /**
     * 初始化Fragment数据
     */
    private void initChannelData() {
        String channelJson = PersistTool.getString(SELECTED_CHANNEL_JSON_FOR_TOPIC, "");
        // A saved empty list "[]" is only 2 characters long, so it fails the length check and the
        // channels are fetched again.
        if (TextUtils.isEmpty(channelJson) || channelJson.length() < 5) {
            //获取字典列表
            DictinonaryController.getInstance().excuteGetDictionaryInfo(26, new DictinonaryController
                    .DictinonaryGetListener() {
                @Override
                public void onGetDictinonaryOK(List<DictionaryInfo> TopicChannels, int totalsize, int... currentSize) {
                    // A null or empty reply adds nothing and never calls initListenerCheck, so the
                    // pager gets no adapter.
                    if (TopicChannels != null && TopicChannels.size() > 0) {
                        for (int i = 0; i < TopicChannels.size(); i++) {
                            DictionaryInfo info = TopicChannels.get(i);
                            mSelectedChannels.add(new ChannelInfo(info.getDictionaryName(), info.getDictionaryCode()));
                        }
                        // Saved here so that later launches take the else branch and skip the
                        // request.
                        PersistTool.saveString(SELECTED_CHANNEL_JSON_FOR_TOPIC, mGson.toJson(mSelectedChannels));

                        initChannelFragments();
                        initListenerCheck();
                    }
                }

                @Override
                public void onGetDictinonaryError(String errorInfo) {
                    ToastUtil.show(errorInfo);
                }
            }, 0);

            // Runs right after the request is issued and stores the list as it is at that moment;
            // the success callback saves it again once channels have been added.
            String content = mGson.toJson(mSelectedChannels);
            PersistTool.saveString(SELECTED_CHANNEL_JSON_FOR_TOPIC, content);
        } else {
            //已存在就直接读取
            List<ChannelInfo> channelInfos = mGson.fromJson(channelJson, new TypeToken<List<ChannelInfo>>() {
            }.getType());
            // Saved channels are used directly, with no request, so changes on the server appear
            // only after the saved JSON is cleared.
            mSelectedChannels.addAll(channelInfos);
            initChannelFragments();
            initListenerCheck();
        }
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onEditItemClick(View v, int typePos, int dataPos, String bagInfo) {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host is checked; when its network and login check fails, no action
        // is taken at all.
        if (activity != null && activity instanceof MainActivity && !((MainActivity) activity).checkNetEnableLogined())
            return;

        // Matched against the data position reported by the popup; any value not listed is
        // ignored.
        if (dataPos == HomePopData.ACTION_HOME_SEND_PRODUCT) {
            startActivity(new Intent(getActivity(), ArticleActivity.class));
        } else if (dataPos == HomePopData.ACTION_HOME_SEND_ARTICLE) {
            startActivity(new Intent(getActivity(), NewArticleToEditActivity.class));
        } else if (dataPos == HomePopData.ACTION_HOME_SEND_MUSIC) {
            BackgroundMusicActivity.startActivity(getActivity(), true);
        } else if (dataPos == HomePopData.ACTION_CHAT_CREATE_GROUP) {
            Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
            startActivity(intent);
        } else if (dataPos == HomePopData.ACTION_CHAT_ADD_FRIEND) {
            startActivity(new Intent(getActivity(), SearchForAddFriendActivity.class));
        } else if (dataPos == HomePopData.ACTION_CHAT_JOIN_GROUP) {
            startActivity(new Intent(getActivity(), SearchForAddGroupActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_logo:
                ShareUtils.getInstance().openWXMiniProgram();
                break;
            case R.id.search_button: //全局搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_new_text://show更多操作
                // The button's screen coordinates are passed to the popup as the point where it is
                // shown.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_HOME, v, location[0], location[1], this);
                break;
        }
    }


}
