/*
 * Shows one user's profile. onCreate reads the user id and name from the launch intent and sets up
 * four tabbed fragments for that id, then asks UserNetController for the user, whose callback
 * fills the counters, labels, tab titles and follow state. Buttons differ when the id is the
 * logged-in user: button 1 edits your own profile, while for others it toggles following and
 * button 2 opens chat. The last ACTION_DOWN position anchors the tv_right popup, and popup choices
 * come back through onEditItemClick, which acts only once the user info has loaded.
 */
package com.valvinia.activity.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.images.ImageViewPagerActivity;
import com.valvinia.activity.main.detail.userarticle.UserArticleFragment;
import com.valvinia.activity.main.detail.userproduct.UserProductFragment;
import com.valvinia.activity.main.my.comment.HistoryCommentFragment;
import com.valvinia.activity.main.my.followfans.FollowFansActivity;
import com.valvinia.activity.main.my.history.HistoryProductFragment;
import com.valvinia.activity.main.my.medal.MedalListActivity;
import com.valvinia.activity.main.my.review.manager.BlackAccountActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.chat.MiChatActivity;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.views.AvatarImageView;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.bean.constant.UserConstants;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,
        UserNetController.UserNetListener, HomePopWindow.HomePopWindowListener {
    private static final String TAG = "UserDetailActivity";
    /**
     * Request code passed when button 1 opens MyselfInfoActivity on your own profile.
     */
    private static final int REQEUST_EDIT_USER_INFO_CODE = 2;

    /**
     * Extra keys written by startActivity and read back in onCreate.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_USER_NAME = "PARAM_USER_NAME";

    private AppBarLayout mAppBarLayout;
    private TextView mTextViewButton1;
    private TextView mTextViewButton2;
    /**
     * ButterKnife-bound fields are left non-private because UserDetailActivity_ViewBinding assigns
     * them directly.
     */
    @BindView(R.id.tv_get_praise_num)
    public TextView mTextViewPraiseNum;
    @BindView(R.id.tv_fans_num)
    public TextView mTextViewFansNum;
    @BindView(R.id.tv_follow_num)
    public TextView mTextViewFollowNum;

    @BindView(R.id.tv_auth)
    public TextView mTextViewAuth;
    @BindView(R.id.tv_medal)
    public TextView mTextViewMedal;
    @BindView(R.id.tv_location)
    public TextView mTextViewLocation;
    @BindView(R.id.tv_introduce)
    public TextView mTextViewIntroduce;
    @BindView(R.id.tv_introduce_title)
    public TextView mTextViewIntroduceTitle;

    private ViewPager mViewPager;
    private SlidingScaleTabLayout mTablayout;

    @BindView(R.id.civ_avater)
    public AvatarImageView mImageViewPerson;

    /**
     * Tab pages in the order product, article, comment, like; this order must match the titles in
     * initTab and getNames.
     */
    private List<Fragment> fragments;

    /**
     * Null until onGetUserInfoSuccess receives a non-null user; onClick and onEditItemClick check
     * it before use.
     */
    private UserInfo mUserInfo;

    /**
     * Stays 0 when the intent has no extras or no id entry.
     */
    private int mUserId;

    /**
     * Logged-out callers are sent to LoginActivity instead, and the name and id are not passed on.
     */
    public static void startActivity(Activity activity, String userName, int userId) {
        if (AppAcountCache.getLoginIsLogined()) {
            Intent intent = new Intent(activity, UserDetailActivity.class);
            intent.putExtra(PARAM_USER_NAME, userName);
            intent.putExtra(PARAM_USER_ID, userId);
            activity.startActivity(intent);
        }else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        ButterKnife.bind(this);
        TextView textView = findViewById(R.id.tv_title);
        // This default title is replaced by the passed user name whenever the intent carries
        // extras.
        textView.setText("详情");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getInt(PARAM_USER_ID, 0);
            textView.setText( bundle.getString(PARAM_USER_NAME));
        }

        LogUtils.e(TAG, "mUserId=" + mUserId);
        // Users with this permission get the more icon on tv_right. The listener is registered
        // again a few lines below for every user.
        if(AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MAKE_ALL_OTHERS_PHONE)){
            TextView textView2 = findViewById(R.id.tv_right);
            CMAndroidViewUtil.setTextViewLeftDrawable(textView2, R.mipmap.bar_title_more_black);
            textView2.setVisibility(View.VISIBLE);
            textView2.setOnClickListener(this);
        }

        // Back, menu, the follow and fans rows and the medal label all route to onClick.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.rl_my_follow).setOnClickListener(this);
        findViewById(R.id.rl_my_fans).setOnClickListener(this);
        findViewById(R.id.tv_medal).setOnClickListener(this);

        mTextViewButton1 = findViewById(R.id.tv_button1);
        mTextViewButton2 = findViewById(R.id.tv_button2);
        mTextViewButton1.setOnClickListener(this);
        mTextViewButton2.setOnClickListener(this);

        mAppBarLayout = findViewById(R.id.appbar_layout);
        // The avatar click opens the image viewer, but only after user info has loaded.
        mImageViewPerson.setOnClickListener(this);

        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);
        // The comparison uses the id from the intent, so an intent with no id only counts as your
        // own profile if the login id is also 0.
        if(mUserId == AppAcountCache.getLoginUserId()){
            mTextViewButton1.setText("编辑资料");
            mTextViewButton2.setVisibility(View.GONE);
        }else {
            mTextViewButton2.setSelected(true);
            mTextViewButton1.setText("关注");
        }
        // initTab must have set the adapter before the user-info callback, which re-titles the
        // tabs on the same ViewPager.
        initListener();
        initTab();
        UserNetController.getInstance().excuteGetUserInfoById(mUserId, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // The popup is placed at the screen position of the last ACTION_DOWN that
                // dispatchTouchEvent recorded.
                HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_USER_MANAGER, v,
                        (int)getRawX(), (int) getRawY(), UserDetailActivity.this);
                break;
            case R.id.tv_button2:
                if (mUserInfo != null) {
                    // Chat opens only after user info has loaded. The sex flag is true only when
                    // getUserSex() is 1, and this screen finishes after starting chat.
                    MiChatActivity.startActivity(UserDetailActivity.this,
                            new MiChatInfo(mUserInfo.getUserName(), mUserInfo.getUserHeadImage(),
                                    MiChatManager.getInstance().getMsgAccountByUserId(mUserInfo.getId() + ""), mUserInfo.getUserSex() == 1 ? true : false));
                    this.finish();
                }
                break;
            case R.id.tv_button1:
                // On your own profile button 1 opens the editor for a result and returns before
                // any follow logic.
                if(mUserId == AppAcountCache.getLoginUserId()){
                    ProxyActivityManager.getInstance();
                    ProxyActivityManager.startActivityForResult(this, MyselfInfoActivity.class, REQEUST_EDIT_USER_INFO_CODE);
                    return;
                }
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    // The new state is the opposite of the button's selected state. The button and
                    // label flip right after the request call, not from its response.
                    boolean select = !v.isSelected();
                    FansNetController.getInstance().executeFollowInfo(select, AppAcountCache.getLoginUserId(), mUserId);
                    v.setSelected(select);
                    if (select) {
                        mTextViewButton1.setText("已关注");
                    } else {
                        mTextViewButton1.setText("关注");
                    }
                } else {
                    ToastUtil.showNetError();
                }
                break;
            // The follow row passes type 0 and the fans row type 1, both for mUserId rather than
            // the logged-in user.
            case R.id.rl_my_follow:
                FollowFansActivity.startActivity(this, 0, mUserId);
                break;
            case R.id.rl_my_fans:
                FollowFansActivity.startActivity(this, 1, mUserId);
                break;
            case R.id.tv_medal:
                ProxyActivityManager.getInstance();
                ProxyActivityManager.startActivity(this, MedalListActivity.class, mUserId);
                break;
            case R.id.civ_avater:
                if (mUserInfo != null) {
                    ImageViewPagerActivity.startActivity(this, mUserInfo.getUserHeadImage());
                }
                break;
        }
    }

    private void initListener(){
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //1、verticalOffset是指appBarLayout的滚动距离，但是是负数，因此计算的时候要加上负号才能正用
                //2、appbarlayout最大移动的距离是appBarLayout.getTotalScrollRange()
                float percent = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                //头像缩放和透明度变化
                if (mImageViewPerson != null) {
                    // Scale and alpha shrink from 1 to 0.5 at full collapse, e.g. percent 0.5
                    // gives 0.75.
                    float percentInvert = 1 - percent / 2;
                    ViewCompat.setScaleX(mImageViewPerson, percentInvert);
                    ViewCompat.setScaleY(mImageViewPerson, percentInvert);
                    mImageViewPerson.setAlpha(percentInvert);
                    //滑动到底的时候隐藏头像，否则显示
                    if (percent != 0) {
                        if (percent == 1f) {
                            if (mImageViewPerson.getVisibility() != View.GONE) {
                                mImageViewPerson.setVisibility(View.GONE);
                            }
                        } else {
                            if (mImageViewPerson.getVisibility() != View.VISIBLE) {
                                mImageViewPerson.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        // Tab taps move the pager, and the page listener below moves the tab back, so both stay on
        // the same index.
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
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTablayout.setCurrentTab(position);
            }
        });
    }

    private void initTab(){
        fragments = getFragments();
        // Titles start without counts; onGetUserInfoSuccess later swaps in counted titles from
        // getNames in the same order.
        String[] mCreatTitles = new String[]{"作品", "文稿", "评论", "喜欢"};
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, mCreatTitles);
        mViewPager.setAdapter(mAdapter);
        mTablayout.setViewPager(mViewPager, mCreatTitles);
    }

    /**
     * Appends each count directly to its label with no separator, e.g. productNum 12 makes the
     * first title end in "12".
     */
    public String[] getNames(int productNum, int articleNum, int commentNum, int historyNum) {
        return new String[]{"作品" + productNum, "文稿" + articleNum, "评论" + commentNum, "喜欢" + historyNum};
    }

    /**
     * Fills the header from the loaded user; a null user leaves the screen unchanged. On your own
     * profile the product and article tabs use the Total counts, and for others the plain counts.
     */
    @Override
    public void onGetUserInfoSuccess(final UserInfo userInfo, int followStatus) {
        if (userInfo == null) {
            return;
        }
        mUserInfo = userInfo;

        int commentNum = userInfo.getUserCommentNum();
        int likeNum = userInfo.getUserLikeNum();
        int productNum;
        int articleNum;
        if(userInfo.getId() == AppAcountCache.getLoginUserId()){
            productNum = userInfo.getUserProductNumTotal();
            articleNum = userInfo.getUserArticleNumTotal();
        }else {
            productNum = userInfo.getUserProductNum();
            articleNum = userInfo.getUserArticleNum();
        }
        String[] names = getNames(productNum, articleNum, commentNum, likeNum);

        // Re-binding the tab layout to the same pager replaces the plain titles with the counted
        // ones.
        mTablayout.setViewPager(mViewPager, names);
        // Concatenating with "" passes a String; setText(int) would instead treat the number as a
        // resource id.
        mTextViewFollowNum.setText("" + userInfo.getUserFollowNum());
        mTextViewFansNum.setText("" + userInfo.getUserFansNum());
        mTextViewPraiseNum.setText("" + userInfo.getUserPraiseNum());

        // The auth, location and sign rows each hide themselves when their text is null or empty.
        if(!TextUtils.isEmpty(userInfo.getUserAuth())){
            mTextViewAuth.setText("认证：" + userInfo.getUserAuth());
            mTextViewAuth.setVisibility(View.VISIBLE);
        }else {
            mTextViewAuth.setVisibility(View.GONE);
        }

        // The medal row appears only for a positive count; 0 or a negative count hides it.
        if(userInfo.getUserMedalNum() > 0){
            mTextViewMedal.setText("奖牌：" + userInfo.getUserMedalNum() + "枚>");
            mTextViewMedal.setVisibility(View.VISIBLE);
        }else {
            mTextViewMedal.setVisibility(View.GONE);
        }
        LogUtils.e(TAG, "getUserMedalNum() =" +userInfo.getUserMedalNum());
        if(!TextUtils.isEmpty(userInfo.getUserLocation())){
            mTextViewLocation.setText("位置：" + userInfo.getUserLocation());
            mTextViewLocation.setVisibility(View.VISIBLE);
        }else {
            mTextViewLocation.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(userInfo.getUserSign())){
            mTextViewIntroduce.setText(userInfo.getUserSign());
            mTextViewIntroduce.setVisibility(View.VISIBLE);
        }else {
            // An empty sign also hides its title row, while a non-empty sign leaves the title's
            // visibility untouched.
            mTextViewIntroduceTitle.setVisibility(View.GONE);
            mTextViewIntroduce.setVisibility(View.GONE);
        }
        // Avatar loading and the follow label are skipped once the activity is finishing, since
        // the callback can arrive after the user has left.
        if (!isFinishing()) {
            mImageViewPerson.setImageUrlAddV(userInfo);
            if(mUserId != AppAcountCache.getLoginUserId()) {
                // Any nonzero followStatus counts as followed. A status of 0 leaves the label and
                // selected state set in onCreate.
                if (followStatus != 0) {
                    mTextViewButton1.setText("已关注");
                    mTextViewButton1.setSelected(true);
                }
            }
        }
    }

    /**
     * Each page gets its own Bundle with mUserId under "id", so this must run after onCreate has
     * read mUserId. The last page also gets PARAM_HISTORY_TYPE 3.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();

        UserProductFragment userProductFragment = new UserProductFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", mUserId);
        userProductFragment.setArguments(bundle);
        fragments.add(userProductFragment);

        UserArticleFragment userArticleFragment = new UserArticleFragment();
        Bundle articleBundle = new Bundle();
        articleBundle.putInt("id", mUserId);
        userArticleFragment.setArguments(articleBundle);
        fragments.add(userArticleFragment);

        HistoryCommentFragment historyCommentFragment = new HistoryCommentFragment();
        Bundle commentBundle = new Bundle();
        commentBundle.putInt("id", mUserId);
        historyCommentFragment.setArguments(commentBundle);
        fragments.add(historyCommentFragment);

        HistoryProductFragment historyProductFragment = new HistoryProductFragment();
        Bundle historyBundle = new Bundle();
        historyBundle.putInt("id", mUserId);
        historyBundle.putInt("PARAM_HISTORY_TYPE", 3);
        historyProductFragment.setArguments(historyBundle);
        fragments.add(historyProductFragment);

        return fragments;
    }

    @Override
    public void onGetUserInfoError(String errorStr) {
        // Load failures only show a toast. mUserInfo stays null, so the null checks in onClick and
        // onEditItemClick keep blocking the actions that need it.
        ToastUtil.showError("网络出错", errorStr);
    }

    /**
     * Screen coordinates of the latest press, read by onClick to place the popup; both are 0
     * before the first touch.
     */
    public float rawX = 0;
    public float rawY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The values are stored before super dispatches the event, so by the time the click fires
        // they already hold this press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = event.getRawX();
            rawY = event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }

    /**
     * pos carries a HomePopData action, and every action needs loaded user info. Call, copy and
     * SMS refuse an empty phone number, while save-to-contact passes phone, name and group on
     * without that check.
     */
    @Override
    public void onEditItemClick(View view, int viewId, int pos, String data) {
        if(mUserInfo == null) {
            ToastUtil.show("加载中，请稍后");
            return;
        }
        if (pos == HomePopData.ACTION_PHONE_TO_CALL) {
            if(TextUtils.isEmpty(mUserInfo.getUserPhone())){
                ToastUtil.show("号码为空");
            }else {
                PhoneManager.getInstance().callDial(mUserInfo.getUserPhone());
            }
        } else if (pos == HomePopData.ACTION_PHONE_TO_COPY) {
            if(TextUtils.isEmpty(mUserInfo.getUserPhone())){
                ToastUtil.show("号码为空");
            }else {
                CMSendActionHelper.getInstance().sendTextToCopy(mUserInfo.getUserPhone());
            }
        } else if (pos == HomePopData.ACTION_PHONE_TO_SEND_SMS) {
            if(TextUtils.isEmpty(mUserInfo.getUserPhone())){
                ToastUtil.show("号码为空");
            }else {
                PhoneManager.getInstance().sendSms(mUserInfo.getUserPhone());
            }
        } else if (pos == HomePopData.ACTION_PHONE_TO_SAVE_CONTACT) {
            PhoneManager.getInstance().saveToContact(mUserInfo.getUserPhone(), mUserInfo.getUserName(), mUserInfo.getUserGroup());
        } else if(pos == HomePopData.ACTION_USER_PRODUCT_NEED_REVIEW){
            // Sends status 109 for this user's id. Nothing on screen changes here.
            UserNetController.getInstance().executeUserInfoStatus(mUserInfo.getId(), 109);
        }else if (pos == HomePopData.ACTION_ADD_BLACK_LIST) {
            // The user is stored as JSON under "userInfo" before BlackAccountActivity starts; that
            // start passes no user data of its own.
            PersistTool.saveString("userInfo", FastJsonHelper.parserObjectToJson(mUserInfo));
            ProxyActivityManager.getInstance();
            ProxyActivityManager.startActivity(this, BlackAccountActivity.class);
        }
    }
}
