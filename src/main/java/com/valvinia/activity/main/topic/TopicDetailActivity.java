/*
 * Shows one topic's detail page: a collapsible header with background, head image, title,
 * introduction, read count and a follow button, plus a tab pager whose tabs depend on the topic's
 * counts. Callers open it through startActivity with a topic id and an optional name. onCreate
 * reads those extras, wires the views and asks TopicController for the topic, registering this
 * activity as the listener for both the fetch and later UpdateTopicInfoController edits;
 * onUpdateTopicSuccess hands each received TopicInfo to showAlbumInfo, which stores it, decides
 * manager rights and builds the tabs. Managers edit through a popup menu whose choices open
 * editors or pickers, and onActivityResult turns their results into update requests.
 */
package com.valvinia.activity.main.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.imagebase.UpdateGetImageVideoActivity;
import com.valvinia.activity.main.topic.student.TopicStudentFragment;
import com.valvinia.activity.main.topic.topic.TopicTopicFragment;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.manager.RichTextManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.manager.net.TopicController;
import com.valvinia.manager.net.UpdateTopicInfoController;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.behavior.AppBarLayoutOverScrollViewBehavior;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.bean.constant.UserConstants;
import com.valvinia.bean.constant.FansConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, long-click, topic-info and popup-menu listener, so the view callbacks,
 * network results and menu actions below all share this instance's fields.
 */
public class TopicDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, View.OnLongClickListener, TopicController.GetTopicInfoListener, HomePopWindow.HomePopWindowListener {

    /**
     * Holds the pager's fragments in tab order, so a tab position indexes this list directly; it
     * stays null until initTab runs.
     */
    private List<Fragment> fragments = null;
    private final static String TAG = "TopicDetailActivity";

    /**
     * Extra keys written by startActivity and read back in onCreate; PARAM_TOPIC_ID is also put
     * into each tab fragment's arguments.
     */
    public static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    public static final String PARAM_TOPIC_NAME = "PARAM_TOPIC_NAME";
    /**
     * Opens the page with no preset name, so the header title stays empty until the topic data
     * arrives.
     */
    public static void startActivity(Activity activity, int topicId){
        startActivity(activity, topicId, null);
    }

    /**
     * A null topicName is allowed; onCreate only shows the name when it is non-empty.
     */
    public static void startActivity(Activity activity, int topicId, String topicName){
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_TOPIC_NAME, topicName);
        activity.startActivity(intent);
    }

    @BindView(R.id.iv_head_image)
    public ImageView mHeadImageView;
    @BindView(R.id.tv_all_bg)
    public ImageView mAllBGView;
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_right)
    public TextView mTextViewRight;
    @BindView(R.id.tv_title)
    public TextView mTextViewTitle;
    @BindView(R.id.tv_follow_me)
    public TextView mTextViewFollowMe;
    @BindView(R.id.tv_product_title)
    public TextView mTextViewProductTitle;
    @BindView(R.id.tv_topic_tpye)
    public TextView mTextViewTopicType;
    @BindView(R.id.tv_topic_play_times)
    public TextView mTextViewTopicTimes;
    @BindView(R.id.tv_topic_introduce)
    public TextView mTextViewIntroduce;
    @BindView(R.id.rl_title_bar)
    public View mTitleBar;

    /**
     * Set from the launching intent; stays 0 if the intent carries no extras, and that 0 is still
     * sent in the fetch request.
     */
    private int mTopicId;
    private String mTopicName;
    /**
     * These references let menu actions and long-pressed tabs reach a specific fragment; each is
     * null until initTab creates it.
     */
    private TopicTopicFragment mTopicInfoFragment;
    private TopicStudentFragment topicStudentFragment;
    private TopicProductFragment mTopicProductFragment;
    private TopicArticleFragment mTopicArticleFragment;

    /**
     * Request codes that tell apart the results arriving in onActivityResult; each editor or
     * picker started here uses its own code.
     */
    private static final int EDIT_USER_INDUCE_CODE = 89;
    private static final int EDIT_POINT_BOOK_ID_INDUCE_CODE = 90;
    private static final int EDIT_URL_CODE = 91;
    private static final int GET_GO_GROUP_IMAGE_CODE = 2;

    private AppBarLayout mAppBarLayout;
    private SlidingScaleTabLayout mTablayout;
    private ViewPager mViewPager;
    /**
     * Latest topic data, set by showAlbumInfo; onFollowClick and the URL menu action check it for
     * null before use.
     */
    private TopicInfo mTopicInfo;
    /**
     * Remembers which title-bar style is applied, so setTitleBarBlack can skip repeated calls;
     * false matches the light status-bar text set in onCreate.
     */
    private boolean mCurrentBlack;
    /**
     * True when the user holds the topic-manager permission or created the topic; it shows the
     * menu button, adds tabs in initTab and allows the tab long-press action.
     */
    private boolean mIsTheTopicManager;
    /**
     * Records whether the next picked image is the background (true) or the head image (false),
     * because both pickers return under the same request code.
     */
    private boolean mIsSetBigBg;

    /**
     * With a point-book id above 0, the button shares instead of following: the head image is
     * loaded as a bitmap and then shared as a mini-program card, and a load error does nothing.
     * Otherwise it toggles the follow state. Both paths first require network and login.
     */
    @Optional
    @OnClick(R.id.tv_follow_me)
    public void onFollowClick(View view) {
        if(checkNetEnableLogined()){
            if(mTopicInfo != null && mTopicInfo.getTopicPointBookId() > 0){
                GlideUtils.loadBitmap(mTopicInfo.getTopicTopHeadImage(), new BitmapUtil.GlideLoadListener() {
                    @Override
                    public void loadOK(Bitmap bitmap) {
                        ShareUtils.getInstance().shareToWXMiniProgramReadMaster(bitmap, mTopicInfo.getTopicPointBookId(), mTopicInfo.getTopicName(), false);

                    }

                    @Override
                    public void loadError(String errorInfo) {

                    }
                });

                // Returning here keeps a share press from also toggling the follow state.
                return;
            }
            // The view's selected flag is the local follow state. The new state is sent and the
            // label switched right after, without looking at the request's outcome.
            boolean newSelected = !view.isSelected();
            FansNetController.getInstance().executeFollowInfo(FansConstants.FansType.FANS_TYPE_FOLLOW_TOPIC, newSelected, AppAcountCache.getLoginUserId(), mTopicId);
            view.setSelected(newSelected);
            mTextViewFollowMe.setText(newSelected ? "已关注" : "关注");
        }
    }

    /**
     * Returns true only when the network is up and a user is logged in; otherwise it opens the
     * login screen or shows the network toast and returns false.
     */
    private boolean checkNetEnableLogined(){
        if(PhoneManager.getInstance().checkNetworkEnable()){
            if(AppAcountCache.getLoginIsLogined()){
                return true;
            }else{
                startActivity(new Intent(this, LoginActivity.class));
            }

        }else{
            ToastUtil.showNetError();
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        ButterKnife.bind(this);
        StatusBarUtil.changeStatusBarTextColor(this, false);

        // When there are no extras, mTopicId stays 0 and mTopicName stays null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mTopicId = bundle.getInt(PARAM_TOPIC_ID);
            mTopicName = bundle.getString(PARAM_TOPIC_NAME);
        }

        // Showing the passed name right away keeps both titles filled while the fetch is still
        // running.
        if(!TextUtils.isEmpty(mTopicName)){
            mTextViewTitle.setText(mTopicName);
            mTextViewProductTitle.setText(mTopicName);
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
        mHeadImageView.setOnLongClickListener(this);
        mTextViewRight.setOnLongClickListener(this);
        mTextViewIntroduce.setOnLongClickListener(this);

        mAppBarLayout = findViewById(R.id.appbar_layout);
        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);

        // The title bar starts fully transparent; the offset listener in initListener fades it in
        // as the header collapses.
        mTitleBar.setAlpha(0f);

        initListener();

        // A default background is shown until showAlbumInfo replaces it, which it does only when
        // the topic has its own background image.
        GlideUtils.load(this, "http://static.example/topic_bg_default.jpeg", mAllBGView);

        // The listener is registered for updates after the fetch is started; the fetch's result
        // comes back through this activity's callbacks and ends in showAlbumInfo.
        TopicController.getInstance().excuteGetTopicInfo(mTopicId, this);
        UpdateTopicInfoController.getInstance().setUpdateTopicInfoListener(this);
    }

    /**
     * Called for the first fetch and again after every successful update, so it rebuilds the tabs
     * each time. A null info is ignored and leaves the current display as it is.
     */
    private void showAlbumInfo(TopicInfo info){
        if(info == null){
            return;
        }
        mTopicInfo = info;
        boolean isAppManager = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC);
        // A manager is either a holder of the app-wide permission or the topic's creator; this
        // flag must be set before initTab, which uses it to decide the optional tabs.
        boolean isTopicManager = mTopicInfo.getTopicCreateUserId() == AppAcountCache.getLoginUserId();
        mIsTheTopicManager = isAppManager || isTopicManager;
        if(mIsTheTopicManager){
            mTextViewRight.setVisibility(View.VISIBLE);
        }
        // Status 2 renders the full page; status 1 and every other value show only a message in
        // the introduction view and hide the tabs and pager.
        if(info.getTopicStatus() == 2){
            int toChoseIndex = initTab(info);

            if(!TextUtils.isEmpty(info.getTopicTopBgImage())){
                GlideUtils.load(this, info.getTopicTopBgImage(), mAllBGView);
            }

            mTextViewTitle.setText(info.getTopicName());
            mTextViewProductTitle.setText(info.getTopicName());

            if(!TextUtils.isEmpty(info.getTopicIntroduce())){
                RichTextManager.getInstance().setText(this, mTextViewIntroduce, info.getTopicIntroduce());
                mTextViewIntroduce.setVisibility(View.VISIBLE);
            }else{
                mTextViewIntroduce.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(info.getTopicTopHeadImage())){
                GlideUtils.load(this, info.getTopicTopHeadImage(), mHeadImageView);
            }

            mTextViewTopicTimes.setText(CMStringFormat.formatWan(info.getTopicReadTimes()) + "阅读");

            // A point-book id takes over the follow button's label and click action, so the follow
            // state is only shown when there is no such id.
            if(info.getTopicPointBookId() > 0){
                mTextViewFollowMe.setText("本书点读");
            }else if(info.getTopicFollowStatus() == 1){
                mTextViewFollowMe.setSelected(true);
                mTextViewFollowMe.setText("已关注");
            }
            // Selects the tab initTab chose, which is always the products tab.
            mViewPager.setCurrentItem(toChoseIndex);


        }else if(info.getTopicStatus() == 1){
            // The tab strip and pager are made INVISIBLE, not GONE, so the layout keeps their
            // space.
            mTextViewIntroduce.setText("话题审核中");
            mTextViewIntroduce.setVisibility(View.VISIBLE);
            mTablayout.setVisibility(View.INVISIBLE);
            mViewPager.setVisibility(View.INVISIBLE);
        }else{
            mTextViewIntroduce.setText("话题已被删除，有疑问可联系管理员");
            mTextViewIntroduce.setVisibility(View.VISIBLE);
            mTablayout.setVisibility(View.INVISIBLE);
            mViewPager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The back button closes the page; the more button opens the topic edit popup at the button's
     * on-screen position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();

                break;
            case R.id.tv_right:
                int rowLocations[] = new int[2];
                v.getLocationOnScreen(rowLocations);
                HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_EDIT_TOPIC, v, rowLocations[0], rowLocations[1], this);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true for every view, so a long press is always consumed and never followed by a
     * click. Long-pressing the head image picks a new head image, the more button opens the same
     * popup as a click, and the introduction view does nothing.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_image:
                updateImage(false);
                break;
            case R.id.tv_right:
                int rowLocations[] = new int[2];
                v.getLocationOnScreen(rowLocations);
                HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_EDIT_TOPIC, v, rowLocations[0], rowLocations[1], this);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Sets up the header fade, the over-scroll progress hook, and the two-way link between the tab
     * strip and the pager.
     */
    private void initListener(){
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // The fade is the fraction of the header collapsed: with a total scroll range of
                // 300 and an offset of -150, alpha is 0.5.
                float alpha = Float.valueOf(Math.abs(offset)) / Float.valueOf(totalScrollRange);
                mTitleBar.setAlpha(alpha);
                // The gap between 0.3 and 0.68 keeps the bar style from flipping back and forth
                // near one point: alpha 0.8 switches to dark icons, 0.2 to white, and 0.5 keeps
                // whichever style is current.
                if(alpha < 0.3f){
                    setTitleBarBlack(false);
                }else if(alpha > 0.68f){
                    setTitleBarBlack(true);
                }
            }
        });

        // 监听下拉进度
        AppBarLayoutOverScrollViewBehavior myAppBarLayoutBehavior = (AppBarLayoutOverScrollViewBehavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        myAppBarLayoutBehavior.setOnProgressChangeListener(new AppBarLayoutOverScrollViewBehavior.onProgressChangeListener() {
            @Override
            public void onProgressChange(float currentProgress, boolean isShow) {

            }
        });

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
                LogUtils.e("TopicDetailActivity", "onTabSelectLong()");
                // Only managers can trigger this; the size check keeps the position inside the
                // list, and the fragment's class picks which field's goGetTheInfo is called.
                if(fragments != null && fragments.size() > position){
                    if(mIsTheTopicManager){
                        Fragment fragment = fragments.get(position);
                        if(fragment != null){
                            if(fragment instanceof TopicTopicFragment){
                                mTopicInfoFragment.goGetTheInfo();
                            }else if(fragment instanceof TopicStudentFragment){
                                topicStudentFragment.goGetTheInfo();
                            }else if(fragment instanceof TopicArticleFragment){
                                mTopicArticleFragment.goGetTheInfo();
                            }else if(fragment instanceof TopicProductFragment){
                                mTopicProductFragment.goGetTheInfo();
                            }
                        }
                    }
                }
            }
        });
        // Keeps the tab strip in step when the user swipes pages; onTabSelect handles the other
        // direction.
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


    /**
     * The dark style goes with a visible collapsed title, and the white style with a hidden title
     * over the header image.
     */
    private void setTitleBarBlack(boolean isBackBlack){
        if(mCurrentBlack == isBackBlack){
            return;
        }
        if(isBackBlack){
            StatusBarUtil.changeStatusBarTextColor(this, true);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_back);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewRight, R.mipmap.bar_title_more_black);
            mTextViewTitle.setVisibility(View.VISIBLE);
        }else{
            StatusBarUtil.changeStatusBarTextColor(this, false);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_back_white);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewRight, R.mipmap.bar_title_more);
            mTextViewTitle.setVisibility(View.INVISIBLE);
        }
        mCurrentBlack = isBackBlack;
    }

    /**
     * Tabs are added in a fixed order: subtopics only when there are any, products always, and
     * articles and comments when there are any or the user is a manager. Example: subtopics 3,
     * products 5, articles 0, comments 2, not a manager, gives the tabs subtopics 3, products 5
     * and comments 2. The returned index is 1 in that case.
     */
    private int initTab(TopicInfo info) {
        int toChoseIndex = 0;
		// 添加Fragment界面
        fragments = new ArrayList<>();
        List<String> fragmentTitles = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TOPIC_ID, mTopicId);
        if(info != null){
            // When the subtopic tab exists it sits at position 0, which pushes the products tab to
            // 1; that is why toChoseIndex becomes 1 here and stays 0 otherwise.
            if(info.getTopicSonNum() > 0){
                mTopicInfoFragment = new TopicTopicFragment();
                mTopicInfoFragment.setArguments(bundle);
                fragments.add(mTopicInfoFragment);
                fragmentTitles.add("话题" + info.getTopicSonNum());
                toChoseIndex = 1;
            }
            mTopicProductFragment = new TopicProductFragment();
            mTopicProductFragment.setArguments(bundle);
            fragments.add(mTopicProductFragment);
            fragmentTitles.add("作品" + info.getTopicProductNum());
            // Managers always get the article and comment tabs, even when they are empty, so they
            // can add items.
            if(info.getTopicArticleNum() > 0 || mIsTheTopicManager){
                mTopicArticleFragment = new TopicArticleFragment();
                mTopicArticleFragment.setArguments(bundle);
                fragments.add(mTopicArticleFragment);
                fragmentTitles.add("文稿" + info.getTopicArticleNum());
            }

            if(info.getTopicCommentNum() > 0 || mIsTheTopicManager){
                TopicCommentProductFragment commentFragment = new TopicCommentProductFragment();
                commentFragment.setArguments(bundle);
                fragments.add(commentFragment);
                fragmentTitles.add("评论" + info.getTopicCommentNum());
            }
        }

        // The titles array is filled in the same order as fragments, so the adapter and the tab
        // strip label each page the same way.
        String[] tabTitles = new String[fragmentTitles.size()];
        fragmentTitles.toArray(tabTitles);

        // An adapter is attached only when at least one tab was built; with a non-null info the
        // products tab always is.
        if(fragmentTitles.size() > 0){
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            mViewPager.setAdapter(adapter);
            mTablayout.setViewPager(mViewPager, tabTitles);
        }
        return toChoseIndex;
    }

    /**
     * Re-renders the whole page from the returned TopicInfo; the toast appears only when the
     * caller asks for it.
     */
    @Override
    public void onUpdateTopicSuccess(TopicInfo topicInfo, boolean showToast) {
        showAlbumInfo(topicInfo);
        if(showToast){
            ToastUtil.show("更新成功");
        }
    }

    @Override
    public void onUpdateTopicError(String errorInfo) {
        ToastUtil.show(errorInfo);
    }

    /**
     * Carries out a chosen popup action. Some open an editor or picker and finish in
     * onActivityResult; others send a request directly or open a choice dialog.
     */
    @Override
    public void onEditItemClick(View v, int bizCode, int action, String key) {
        if(action == HomePopData.ACTION_TOPIC_EDIT_BG){
            updateImage(true);
        }else if(action == HomePopData.ACTION_TOPIC_EDIT_HEAD){
            updateImage(false);
        }else if(action == HomePopData.ACTION_TOPIC_EDIT_INTRODUCE){
            NewCameraTextToReadActivity.startActivityForResult(this, mTextViewIntroduce.getText().toString(), "编辑介绍", 50, EDIT_USER_INDUCE_CODE);
        }else if(action == HomePopData.ACTION_TOPIC_POINT_ADD_REVIEW){
            NewCameraTextToReadActivity.startActivityForResult(this, null, "编辑点读", 10, EDIT_POINT_BOOK_ID_INDUCE_CODE);
        }else if(action == HomePopData.ACTION_TOPIC_EDIT_UPDATE){
            // The fetched dictionary entries become the choices for the topic type; the chosen
            // entry's code is sent as the new type.
            DictinonaryController.getInstance().excuteGetDictionaryInfo(26, new DictinonaryController.DictinonaryGetListener() {
                @Override
                public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfoList, int bizCode, int... bizIds) {
                    // The names array is built parallel to dictionaryInfoList, so a dialog
                    // position indexes the matching entry.
                    String[] dictionaryName = new String[dictionaryInfoList.size()];
                    for(int i = 0;i<dictionaryInfoList.size();i++){
                        dictionaryName[i] = dictionaryInfoList.get(i).getDictionaryName();
                    }
                    SingleDialogUtil.showListDialogToChose2(TopicDetailActivity.this, dictionaryName, "请选择", new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads dictionaryInfoList from the enclosing callback, which Java
                            // allows because that parameter is never reassigned.
                            DictionaryInfo dictionaryInfo = dictionaryInfoList.get(position);
                            if(dictionaryInfo != null){
                                UpdateTopicInfoController.getInstance().updateTopicType(mTopicId, dictionaryInfo.getDictionaryCode());
                            }
                        }
                    });
                }

                @Override
                public void onGetDictinonaryError(String errorInfo) {
                    ToastUtil.show(errorInfo);
                }
            }, 0);

        }else if(action == HomePopData.ACTION_TOPIC_EDIT_URL){
            if(mTopicInfo != null){
                // The editor is prefilled with the topic's current web address.
                NewCameraTextToReadActivity.startActivityForResult(this, mTopicInfo.getTopicUrl(), "添加网址", EDIT_URL_CODE);
            }
        }else if(action == HomePopData.ACTION_TOPIC_EDIT_ADD_ITEM){
            // The dialog positions 0 to 3 map to the subtopic, product, article and user
            // fragments; a fragment that was never created is skipped.
            SingleDialogUtil.showListDialogToChose2(TopicDetailActivity.this, new String[]{"话题", "作品", "文稿", "用户"}, "添加项目", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtils.e(TAG, "onItemClick() position=" + position);
                    if(position == 0){
                        if(mTopicInfoFragment != null){
                            mTopicInfoFragment.goGetTheInfo();

                            LogUtils.e(TAG, "mTopicInfoFragment.goGetTheInfo()");
                        }
                    }else if(position == 1){
                        if(mTopicProductFragment != null){
                            mTopicProductFragment.goGetTheInfo();
                        }
                    }else if(position == 2){
                        if(mTopicArticleFragment != null){
                            mTopicArticleFragment.goGetTheInfo();
                        }
                    }else if(position == 3){
                        if(topicStudentFragment != null){
                            topicStudentFragment.goGetTheInfo();
                        }
                    }
                }
            });
        }else if(action == HomePopData.ACTION_TOPIC_EDIT_REVIEW){
            // With the manager permission, the topic management request is sent and a toast
            // reports the result. Without it, only a toast is shown and no request is made.
            if(AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC)){
                TopicController.getInstance().excuteManagerTopicInfo(mTopicId, 2, 0, new TopicController.TopicControllerListener() {
                    @Override
                    public void onUpdateTopicSuccess(int toStatus, int bizCode) {
                        ToastUtil.show("审核已经通过");
                    }

                    @Override
                    public void onUpdateTopicError(String errorInfo) {
                        ToastUtil.show(errorInfo);
                    }
                });
            }else{
                ToastUtil.show("你已经申请");
            }
        }else if(action == HomePopData.ACTION_TOPIC_DOWN_REVIEW){
            if(AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC)){
                TopicController.getInstance().excuteManagerTopicInfo(mTopicId, 4, 0, new TopicController.TopicControllerListener() {
                    @Override
                    public void onUpdateTopicSuccess(int toStatus, int bizCode) {
                        ToastUtil.show("审核已经下线");
                    }

                    @Override
                    public void onUpdateTopicError(String errorInfo) {
                        ToastUtil.show(errorInfo);
                    }
                });
            }else{
                ToastUtil.show("你已经申请");
            }
        }else if(action == HomePopData.ACTION_TOPIC_POINT_ADD_REVIEW){
            if(!AppAcountCache.isAppManager()){
                ToastUtil.show("你已经申请");
            }
        }
    }

    /**
     * The target flag is stored before the network check, and the picker result returns under
     * GET_GO_GROUP_IMAGE_CODE to onActivityResult, which reads the flag through updateHeadImageOK.
     */
    private void updateImage(boolean isSetBigBg){
        mIsSetBigBg = isSetBigBg;
        if(!PhoneManager.getInstance().checkNetworkEnable()){
            ToastUtil.showNetError();
            return;
        }
        UpdateGetImageVideoActivity.startActivityForSquareImage(this, GET_GO_GROUP_IMAGE_CODE);
    }

    /**
     * Each editor returns its text under the "content" extra. A blank or whitespace-only value is
     * rejected with a toast, and a non-OK result code leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An introduction equal to the text now shown is not sent; only changed text reaches
        // updateTopicIntroduce.
        if(requestCode == EDIT_USER_INDUCE_CODE && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                String content = bundle.getString("content");
                if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())){
                    String oldContent = mTextViewIntroduce.getText().toString();
                    if(content.equals(oldContent)){
                        ToastUtil.show("你未修改介绍");
                    }else{
                        mTextViewIntroduce.setText(oldContent);
                        UpdateTopicInfoController.getInstance().updateTopicIntroduce(mTopicId, content);
                    }
                }else{
                    ToastUtil.show("介绍不能为空");
                }
            }
        }
        // The URL is trimmed before it is sent, so leading and trailing spaces are not saved.
        if(requestCode == EDIT_URL_CODE && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                String content = bundle.getString("content");
                if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())){
                    UpdateTopicInfoController.getInstance().updateTopicUrl(mTopicId, content.trim());
                }else{
                    ToastUtil.show("网址不能为空");
                }
            }
        }
        if(requestCode == EDIT_POINT_BOOK_ID_INDUCE_CODE && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                String content = bundle.getString("content");
                if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())){
                    // The entered text must be a whole number; anything else is rejected with a
                    // toast.
                    try {
                        // Surrounding spaces are trimmed before parsing: " 42 " gives 42, while
                        // "4a" or a value outside the int range throws and shows the numeric-input
                        // toast.
                        int pointId = Integer.parseInt(content.trim());
                        UpdateTopicInfoController.getInstance().updateTopicPointBookId(mTopicId, pointId);
                    } catch (NumberFormatException e) {
                        ToastUtil.show("请输入数字");
                    }
                }else{
                    ToastUtil.show("介绍不能为空");
                }
            }
        }else if ((requestCode == GET_GO_GROUP_IMAGE_CODE && resultCode == RESULT_OK) && (data != null)) {
            // The picked image is used only when its URL is non-empty and passes
            // UrlUtils.isHttpUrl; anything else is ignored without a message.
            String pictureUrl = data.getStringExtra("PARAM_FILE_URL");
            if (!TextUtils.isEmpty(pictureUrl) && UrlUtils.isHttpUrl(pictureUrl)) {
                updateHeadImageOK(pictureUrl);
            }
        }
    }

    /**
     * The new image is shown at once and then the matching update request is sent, with
     * mIsSetBigBg choosing between background and head image in both steps.
     */
    private void updateHeadImageOK(String pictureUrl) {
        LogUtils.e(TAG, "updateHeadImage() pictureUrl=" + pictureUrl);
        if(TextUtils.isEmpty(pictureUrl)){
            return;
        }
        if(mIsSetBigBg){
            ToastUtil.show("设置背景成功");
            GlideUtils.loadNoCatch(this, pictureUrl, mAllBGView);
        }else{
            ToastUtil.show("设置头像成功");
            GlideUtils.loadNoCatch(this, pictureUrl, mHeadImageView);
        }

        if(mIsSetBigBg){
            UpdateTopicInfoController.getInstance().updateTopicTopBgImage(mTopicId, pictureUrl);
        }else{
            UpdateTopicInfoController.getInstance().updateTopicTopHeadImage(mTopicId, pictureUrl);
        }
    }


}
