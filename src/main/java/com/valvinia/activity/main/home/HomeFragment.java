/*
 * Runs the home tab: a strip of channel tabs over a ViewPager with one product page per selected
 * channel, plus a popup handler that opens publish, chat and music screens. initView wires the
 * click targets and then runs three steps in a fixed order. initChannelData fills the channel
 * lists, either from persisted Gson JSON or from a "name-code" resource array.
 * initChannelFragments builds one page per selected channel, and initListener binds the adapter
 * and tab layout to those shared lists, so the lists must be filled before the adapter is created.
 */
package com.valvinia.activity.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.valvinia.activity.main.product.ProductFragment;
import com.valvinia.activity.main.product.ProductPagerAdapter;
import com.valvinia.activity.publish.article.NewArticleToEditActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.PersistTool;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomePopWindow.HomePopWindowListener {
    /**
     * One Gson instance serves both directions: it writes the default selected list and reads both
     * persisted lists back.
     */
    private Gson mGson = new Gson();
    /**
     * PersistTool keys; the persisted lists are used only when both keys hold non-empty strings.
     */
    private static final String SELECTED_CHANNEL_JSON = "SELECTED_CHANNEL_JSON";
    private static final String UNSELECTED_CHANNEL_JSON = "UNSELECTED_CHANNEL_JSON";

    private ImageView ivAddChannel;
    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;
    /**
     * Parallel to mSelectedChannels: the fragment at index i shows the channel at index i, and
     * both lists are handed to the same adapter.
     */
    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    private List<ChannelInfo> mSelectedChannels = new ArrayList<>();
    /**
     * Filled only when the persisted JSON path is taken; in the resource-array path it stays
     * empty.
     */
    private List<ChannelInfo> mUnSelectedChannels = new ArrayList<>();
    private ProductPagerAdapter mProductPagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View v) {
        v.findViewById(R.id.tv_new_text).setOnClickListener(this);
        View tvLogo = v.findViewById(R.id.app_logo);
        tvLogo.setOnClickListener(this);

        v.findViewById(R.id.search_button).setOnClickListener(this);
        mSlidingScaleTabLayout = v.findViewById(R.id.tab_channel);
        mVpContent = v.findViewById(R.id.vp_content);
        ivAddChannel = v.findViewById(R.id.iv_operation);

        ivAddChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Order matters: channels feed the fragment loop, and both lists must be complete before
        // initListener creates the adapter.
        initChannelData();
        initChannelFragments();
        initListener();

        //如果后台有开电台功能则展示电台
        if(AdsMangers.isFMOn(false)){
            // Same view as tvLogo above, found again with a TextView target type so its text can
            // be changed.
            TextView tvFM = v.findViewById(R.id.app_logo);
            tvFM.setText("电台");
            CMAndroidViewUtil.setTextViewTopDrawable(tvFM,R.mipmap.tool_fm_icon);
            CMAndroidViewUtil.zoomButton(tvFM);
        }

        //默认选中第二个频道页面
        mVpContent.setCurrentItem(1);
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onClick(View v) {
        // Handles only the three ids registered in initView; other views reaching this listener
        // are ignored.
        int id = v.getId();
        if (id == R.id.tv_new_text) {//写文章
            startActivity(new Intent(getActivity(), NewArticleToEditActivity.class));
        } else if (id == R.id.app_logo) {//logo
            // The logo tap is handed to the ShareUtils singleton.
            ShareUtils.getInstance().openWXMiniProgram();
        } else if (id == R.id.search_button) {//搜索框
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    public void initListener() {
        // The adapter receives the live fragment and channel lists, so both must already be filled
        // at this point.
        mProductPagerAdapter = new ProductPagerAdapter(mChannelFragments, mSelectedChannels, getChildFragmentManager());
        mVpContent.setAdapter(mProductPagerAdapter);
        // The limit equals the channel count, so every channel page stays alive once built; with 6
        // channels the limit is 6, which covers all of them from any position.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        // The tab strip is bound only after the adapter is set, because it reads its tabs from the
        // pager.
        mSlidingScaleTabLayout.setViewPager(mVpContent);
        //默认选中第二个频道页面
        mVpContent.setCurrentItem(1);
    }

    private void initChannelFragments() {
        // Each page learns its channel only through the "PARAM_CHANNEL_CODE" argument, so the
        // receiving fragment must read that same key.
        for (ChannelInfo info : mSelectedChannels) {
            ProductFragment productFragment = new ProductFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_CHANNEL_CODE", info.getChannelCode());
            productFragment.setArguments(bundle);
            mChannelFragments.add(productFragment);
        }
    }

    private void initChannelData() {
        // The empty-string default makes a missing key count as empty, which sends control to the
        // fallback branch.
        String selectJson = PersistTool.getString(SELECTED_CHANNEL_JSON, "");
        String unSelectJson = PersistTool.getString(UNSELECTED_CHANNEL_JSON, "");

        // If either stored list is empty, both are ignored and the channels are rebuilt from the
        // resource array.
        if (TextUtils.isEmpty(selectJson) || TextUtils.isEmpty(unSelectJson)) {
            //数据为空，就固定
            String[] array = getResources().getStringArray(R.array.producrt_name_code_list);
            // Each entry is split on '-': for example, "News-3" gives the name "News" and the code
            // 3. Empty entries are skipped. An entry without a dash, or with a second dash such as
            // "A-B-3", makes split[1] missing or non-numeric, so this throws.
            for (int i = 0; i < array.length; i++) {
                String totalStr = array[i];
                if (!TextUtils.isEmpty(totalStr)) {
                    String[] split = totalStr.split("-");
                    String channelName = split[0];
                    int channelCode = Integer.parseInt(split[1]);
                    mSelectedChannels.add(new ChannelInfo(channelName, channelCode));
                }
            }

            // The rebuilt selected list is written back as JSON.
            PersistTool.saveString(SELECTED_CHANNEL_JSON, mGson.toJson(mSelectedChannels));
        } else {
            //从本地读取对象
            List<ChannelInfo> selectJsons = mGson.fromJson(selectJson, new TypeToken<List<ChannelInfo>>() {
            }.getType());

            List<ChannelInfo> unSelectJsons = mGson.fromJson(unSelectJson, new TypeToken<List<ChannelInfo>>() {
            }.getType());

            mSelectedChannels.addAll(selectJsons);
            mUnSelectedChannels.addAll(unSelectJsons);
        }
    }

    /**
     * 弹窗编辑文章点击事件
     *
     * @param v
     * @param position
     * @param actionType
     * @param actionName
     */
    @Override
    public void onEditItemClick(View v, int position, int actionType, String actionName) {
        // The network and login gate runs only when the host is MainActivity, whose check shows a
        // toast or opens login before returning false. Under any other host the action runs
        // without the check.
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof MainActivity){
            boolean isCheckOk = ((MainActivity)activity).checkNetEnableLogined();
            if(!isCheckOk){
                return;
            }
        }

        // actionType is compared against HomePopData constants; the scan action and any unmatched
        // value do nothing.
        if(actionType == HomePopData.ACTION_HOME_SEND_PRODUCT){//发布商品
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            startActivity(intent);

        } else if (actionType == HomePopData.ACTION_HOME_SEND_ARTICLE) {//公海/发文章
            startActivity(new Intent(getActivity(), NewArticleToEditActivity.class));

        } else if (actionType == HomePopData.ACTION_HOME_SEND_MUSIC) {//发背景音乐
            BackgroundMusicActivity.startActivity(getActivity(), true);
        } else if (actionType == HomePopData.ACTION_CHAT_CREATE_GROUP) {//创建群聊
            startActivity(new Intent(getActivity(), CreateGroupActivity.class));
        } else if (actionType == HomePopData.ACTION_CHAT_ADD_FRIEND) {//添加朋友
            startActivity(new Intent(getActivity(), SearchForAddFriendActivity.class));
        } else if (actionType == HomePopData.ACTION_CHAT_JOIN_GROUP) {//加入一个群
            startActivity(new Intent(getActivity(), SearchForAddGroupActivity.class));
        } else if (actionType == HomePopData.ACTION_CHAT_SCAN) {//扫一扫
        }
    }

}
