/*
 * Builds a tabbed article home: a list of channels, one ArticleSubFragment per selected channel,
 * and a ViewPager linked to a SlidingScaleTabLayout. initView first loads channels from
 * PersistTool or a default string array, then creates the page fragments, then attaches the pager
 * adapter, so these steps must run in that order. Arguments from ArticleActivity can hide the big
 * title and pick the start page. Header buttons open a popup menu, the search screen or a
 * ShareUtils action, and the popup's choice arrives back in onEditItemClick, which launches the
 * matching screen.
 */
package com.valvinia.activity.main.article;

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
import com.valvinia.activity.main.chat.add.friend.SearchForAddFriendActivity;
import com.valvinia.activity.main.chat.add.group.SearchForAddGroupActivity;
import com.valvinia.activity.main.chat.group.CreateGroupActivity;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.main.product.ChannelInfo;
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

public class ArticleFragment extends BaseFragment implements View.OnClickListener, HomePopWindow.HomePopWindowListener {

  private ImageView ivAddChannel;
  /**
   * 数据解析类
   */
  private Gson mGson = new Gson();
  private ProductPagerAdapter mArticlePagerAdapter;
  private SlidingScaleTabLayout mSlidingScaleTabLayout;
  private ViewPager mVpContent;

  /**
   * SharePreferences存入频道列表的key
   */
  private static final String SELECTED_CHANNEL_JSON = "SELECTED_CHANNEL_JSON";
  private static final String UNSELECTED_CHANNEL_JSON = "UNSELECTED_CHANNEL_JSON";

  /**
   * 保存所有子Fragment的集合
   */
  private List<BaseFragment> mChannelFragments = new ArrayList<>();
  /**
   * 已选择频道列表
   */
  private List<ChannelInfo> mSelectedChannels = new ArrayList<>();
  /**
   * 未选择频道列表
   */
  private List<ChannelInfo> mUnSelectedChannels = new ArrayList<>();

  @Override
  public void initView(View rootView) {
    rootView.findViewById(R.id.tv_new_text).setOnClickListener(this);
    rootView.findViewById(R.id.app_logo).setOnClickListener(this);
    rootView.findViewById(R.id.search_button).setOnClickListener(this);
    mSlidingScaleTabLayout = rootView.findViewById(R.id.tab_channel);
    mVpContent = rootView.findViewById(R.id.vp_content);
    ivAddChannel = rootView.findViewById(R.id.iv_operation);
    View layoutBigTitle = rootView.findViewById(R.id.layout_big_title);
    View statusBarView = rootView.findViewById(R.id.status_bar_view);

    ivAddChannel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    // <editor-fold desc="获取频道排序List（从SharedPreferences)，没有则使用默认列表">
    //获取自定义频道排序，没有则使用默认列表
    initChannelData();
    // </editor-fold>

    //为每个已选频道创建ArticleSubFragment
    initChannelFragments();

    initListener();
    Bundle bundle = getArguments();
    if (bundle != null) {
      boolean hide = bundle.getBoolean(ArticleActivity.PARAM_IS_HIDE_TITLE, false);
      // The index overrides the page 1 set in initListener; ViewPager clamps it into the page
      // range, so 0 from ArticleActivity opens the first channel.
      int index = bundle.getInt(ArticleActivity.PARAM_INDEX, 1);
      if (hide) {
        layoutBigTitle.setVisibility(View.GONE);
        statusBarView.setVisibility(View.GONE);
      }
      mVpContent.setCurrentItem(index);
    } else {
      mVpContent.setCurrentItem(1);
    }
    // When the FM switch is on, the logo button gets new text and a top icon, but its click still
    // goes to the same handler.
    if (AdsMangers.isFMOn(false)) {
      TextView textView = rootView.findViewById(R.id.app_logo);
      textView.setText("电台");
      CMAndroidViewUtil.setTextViewTopDrawable(textView, R.mipmap.tool_fm_icon);
    }
  }

  // 点击home push icon
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_new_text:
        int location[] = new int[2];
        // The popup is anchored at the button's on-screen position, and this fragment is passed as
        // its listener so the chosen action comes back to onEditItemClick.
        view.getLocationOnScreen(location);
        // 设置模式
        HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_HOME, view, location[0], location[1], this);
        break;
      case R.id.app_logo:
        ShareUtils.getInstance().openWXMiniProgram();
        break;
      case R.id.search_button:
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
        break;
     }
  }

  public void initListener() {
    mArticlePagerAdapter = new ProductPagerAdapter(mChannelFragments, mSelectedChannels, getChildFragmentManager());
    mVpContent.setAdapter(mArticlePagerAdapter);
    // Keeping as many off-screen pages as there are channels keeps every channel fragment alive
    // once created, instead of recreating pages on swipe.
    mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
    // TabLayout关联ViewPager
    mSlidingScaleTabLayout.setViewPager(mVpContent);
    mVpContent.setCurrentItem(1);
  }

  /**
   * 为每个已选频道创建ArticleSubFragment
   */
  private void initChannelFragments() {
    // Fragments are built in channel order and each gets its channel code under
    // PARAM_CHANNEL_CODE, so an empty channel list gives an empty pager.
    for (ChannelInfo channelInfo : mSelectedChannels) {
      ArticleSubFragment articleSubFragment = new ArticleSubFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("PARAM_CHANNEL_CODE", channelInfo.getChannelCode());
      articleSubFragment.setArguments(bundle);
      mChannelFragments.add(articleSubFragment);
    }
  }

  /**
   * 获取频道排序List（从SharedPreferences)，没有则使用默认列表
   */
  private void initChannelData() {
    String json = PersistTool.getString(SELECTED_CHANNEL_JSON, "");
    String jsonUn = PersistTool.getString(UNSELECTED_CHANNEL_JSON, "");
    // Stored lists are used only when both keys hold text; since only the selected list is written
    // below, defaults are rebuilt on each start until UNSELECTED_CHANNEL_JSON is also stored.
    if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(jsonUn)) {
      List<ChannelInfo> selectedChannels = mGson.fromJson(json, new TypeToken<List<ChannelInfo>>() {
      }.getType());
      List<ChannelInfo> unSelectedChannels = mGson.fromJson(jsonUn, new TypeToken<List<ChannelInfo>>() {
      }.getType());
      mSelectedChannels.addAll(selectedChannels);
      mUnSelectedChannels.addAll(unSelectedChannels);
    } else {
      //频道顺序
      String[] orderList = getResources().getStringArray(R.array.article_name_code_list);
      for (int index = 0; index < orderList.length; index++) {
        String text = orderList[index];
        if (!TextUtils.isEmpty(text)) {
          // Each entry must be name-code: "News-3" gives name News and code 3; an entry without a
          // dash throws ArrayIndexOutOfBoundsException and a non-numeric code throws
          // NumberFormatException. Empty entries are skipped.
          String[] nameAndCode = text.split("-");
          String name = nameAndCode[0];
          int channelCode = Integer.parseInt(nameAndCode[1]);
          mSelectedChannels.add(new ChannelInfo(name, channelCode));
        }
      }
      PersistTool.saveString(SELECTED_CHANNEL_JSON, mGson.toJson(mSelectedChannels));
    }
  }

  @Override
  public void onEditItemClick(View view, int position, int action, String searchText) {
    FragmentActivity activity = getActivity();
    // The login and network check applies only inside MainActivity; hosted by ArticleActivity,
    // every action goes straight through.
    if (activity != null && activity instanceof MainActivity) {
      boolean enable = ((MainActivity) activity).checkNetEnableLogined();
      if (!enable) {
        return;
      }
    }
    // Each popup action maps to one screen; ACTION_CHAT_SCAN and any unlisted action do nothing.
    if (action == HomePopData.ACTION_HOME_SEND_PRODUCT) {
      //选择文稿
      Intent intent = new Intent(getActivity(), ArticleActivity.class);
      startActivity(intent);
    } else if (action == HomePopData.ACTION_CHAT_CREATE_GROUP) {
      Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
      startActivity(intent);
    } else if (action == HomePopData.ACTION_CHAT_ADD_FRIEND) {
      Intent intent = new Intent(getActivity(), SearchForAddFriendActivity.class);
      startActivity(intent);
    } else if (action == HomePopData.ACTION_CHAT_JOIN_GROUP) {
      //跳转到查找添加群聊
      Intent intent = new Intent(getActivity(), SearchForAddGroupActivity.class);
      startActivity(intent);
    } else if (action == HomePopData.ACTION_HOME_SEND_ARTICLE) {
      Intent intent = new Intent(getActivity(), NewArticleToEditActivity.class);
      startActivity(intent);
    } else if (action == HomePopData.ACTION_HOME_SEND_MUSIC) {
      BackgroundMusicActivity.startActivity(getActivity(), true);
    } else if (action == HomePopData.ACTION_CHAT_SCAN) {
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_home;
  }

  @Override
  public void onLazyLoad() {
  }
  
}
