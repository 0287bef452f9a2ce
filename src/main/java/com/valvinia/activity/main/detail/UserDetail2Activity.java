/*
 * Shows a user's profile screen. onCreate reads the user id and name from the launching intent,
 * wires click listeners, labels the main button by whether that id is the logged-in account,
 * builds three tab fragments and starts an asynchronous user-info request. The result arrives in
 * onGetUserInfoSuccess or onGetUserInfoError; mUserInfo stays null until a non-null success, and
 * the avatar and follow actions need it. The tab strip and pager follow each other through
 * listeners, the app bar offset shrinks and fades the avatar, and each touch-down position is
 * recorded for getRawX and getRawY.
 */
package com.valvinia.activity.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valvinia.R;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.background.TabEntity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.detail.userarticle.UserArticleFragment;
import com.valvinia.activity.main.detail.userproduct.UserProductFragment;
import com.valvinia.activity.main.my.comment.HistoryCommentFragment;
import com.valvinia.activity.main.my.followfans.FollowFansActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.behavior.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserDetail2Activity extends BaseAppCompatActivity implements View.OnClickListener, UserNetController.UserNetListener {
    /**
     * Intent extra keys written by startActivity and read in onCreate; a missing id extra leaves
     * mUserId at 0.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_USER_NAME = "PARAM_USER_NAME";
    private static final int REQEUST_EDIT_USER_INFO_CODE = 2;
    private static final String TAG = "UserDetailActivity";
    private List<Fragment> fragments;
    private AppBarLayout mAppBarLayout;
    private CircleImageView mAvater;
    private SlidingTabLayout mTablayout;
    /**
     * Public because the generated ViewBinder assigns these fields directly from outside the class
     * during ButterKnife.bind.
     */
    @Bind({R.id.tv_auth})
    public TextView mTextViewAuth;
    @Bind({R.id.tv_fans_num})
    public TextView mTextViewFansNum;
    @Bind({R.id.tv_follow_num})
    public TextView mTextViewFollowNum;
    @Bind({R.id.tv_introduce})
    public TextView mTextViewIntroduce;
    /**
     * Serves as either the edit-profile button or the follow toggle; its selected state records
     * whether the viewed user is currently followed.
     */
    private TextView mTextViewButton1;
    @Bind({R.id.tv_location})
    public TextView mTextViewLocation;
    @Bind({R.id.tv_get_praise_num})
    public TextView mTextViewPraiseNum;
    @Bind({R.id.tv_product_num})
    public TextView mTextViewProductNum;
    private ViewPager mViewPager;
    /**
     * Id of the profile being shown; compared with the logged-in id to choose edit versus follow
     * behavior and passed to every tab fragment.
     */
    private int mUserId;
    /**
     * Null until onGetUserInfoSuccess receives a non-null result.
     */
    private UserInfo mUserInfo;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList();
    /**
     * Screen coordinates of the latest touch-down, updated in dispatchTouchEvent before child
     * views receive the event.
     */
    public float rawX = 0.0f;
    public float rawY = 0.0f;

    /**
     * userName becomes the screen title and userId selects whose profile and tab contents are
     * loaded.
     */
    public static void startActivity(Activity activity, String userName, int userId) {
        Intent intent = new Intent(activity, UserDetail2Activity.class);
        intent.putExtra(PARAM_USER_NAME, userName);
        intent.putExtra(PARAM_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail2);
        // Must follow setContentView so the annotated fields can be found in the inflated layout.
        ButterKnife.bind(this);
        // The title first shows fixed text and is replaced by the name extra only when the intent
        // carries extras.
        TextView mTextViewTitle = (TextView) findViewById(R.id.tv_title);
        mTextViewTitle.setText("详情");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to 0 when the extra is absent.
            this.mUserId = bundle.getInt(PARAM_USER_ID, 0);
            mTextViewTitle.setText(bundle.getString(PARAM_USER_NAME));
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.rl_my_follow).setOnClickListener(this);
        findViewById(R.id.rl_my_fans).setOnClickListener(this);
        this.mTextViewButton1 = (TextView) findViewById(R.id.tv_button1);
        this.mTextViewButton1.setOnClickListener(this);
        // Only the first action button is used on this screen.
        findViewById(R.id.tv_button2).setVisibility(View.GONE);
        this.mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        this.mAvater = (CircleImageView) findViewById(R.id.civ_avater);
        this.mAvater.setOnClickListener(this);
        this.mTablayout = (SlidingTabLayout) findViewById(R.id.uc_tablayout);
        this.mViewPager = (ViewPager) findViewById(R.id.uc_viewpager);
        // Own profile gets an edit label; any other user starts unfollowed, and
        // onGetUserInfoSuccess may switch this to followed.
        if (this.mUserId == AppAcountCache.getLoginUserId()) {
            this.mTextViewButton1.setText("编辑资料");
        } else {
            this.mTextViewButton1.setText("关注");
        }
        initListener();
        // Must run after mUserId is read, because getFragments hands it to each fragment as its id
        // argument.
        initTab();
        // Answers through the UserNetListener callbacks implemented below.
        UserNetController.getInstance().excuteGetUserInfoById(this.mUserId, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the avatar image URL in a web view; ignored until profile data has loaded.
            case R.id.civ_avater:
                if (this.mUserInfo != null) {
                    WebViewActivity.startActivityOpenUrl(this, this.mUserInfo.getUserHeadImage());
                    return;
                }
                return;
            case R.id.rl_my_follow:
                // The second argument picks the list: 0 here for follows and 1 below for fans,
                // both for mUserId.
                FollowFansActivity.startActivity(this, 0, this.mUserId);
                return;
            case R.id.rl_my_fans:
                FollowFansActivity.startActivity(this, 1, this.mUserId);
                return;
            case R.id.tv_back:
                finish();
                return;
            case R.id.tv_button1:
                if (this.mUserId == AppAcountCache.getLoginUserId()) {
                    // Own profile opens the edit screen with request code 2.
                    ProxyActivityManager.getInstance().startActivityForResult(this, MyselfInfoActivity.class, 2);
                    return;
                }
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                    return;
                }
                // user info not loaded yet, nothing to follow
                if (this.mUserInfo == null) {
                    return;
                }
                // The selected state is the current follow status, so the request sends its
                // opposite: a selected button sends false and reverts to the unfollowed label, an
                // unselected one sends true and shows the followed label. The button updates at
                // once without waiting for the request's outcome.
                boolean isFollow = v.isSelected();
                FansNetController.getInstance().executeFollowInfo(!isFollow, AppAcountCache.getLoginUserId(), this.mUserInfo.getId());
                v.setSelected(isFollow ? false : true);
                if (isFollow) {
                    this.mTextViewButton1.setText("关注");
                    return;
                } else {
                    this.mTextViewButton1.setText("已关注");
                    return;
                }
            default:
                return;
        }
    }

    private void initListener() {
        // Scale is the collapsed fraction of the app bar: 0 when expanded, 1 when fully collapsed;
        // an offset of -150 over a range of 300 gives 0.5.
        this.mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float scale = Float.valueOf(Math.abs(verticalOffset)).floatValue() / Float.valueOf(appBarLayout.getTotalScrollRange()).floatValue();
                if (UserDetail2Activity.this.mAvater != null) {
                    // Avatar size and opacity fall linearly from 1 to 0.5; at scale 0.5 both
                    // become 0.75.
                    float alpha = 1.0f - (scale / 2.0f);
                    ViewCompat.setScaleX(UserDetail2Activity.this.mAvater, alpha);
                    ViewCompat.setScaleY(UserDetail2Activity.this.mAvater, alpha);
                    UserDetail2Activity.this.mAvater.setAlpha(alpha);
                    // 8 and 0 are View.GONE and View.VISIBLE: full collapse hides the avatar, any
                    // partial collapse shows it again, and scale 0 leaves visibility as it was.
                    if (scale != 0.0f) {
                        if (scale == 1.0f) {
                            if (UserDetail2Activity.this.mAvater.getVisibility() != 8) {
                                UserDetail2Activity.this.mAvater.setVisibility(View.GONE);
                            }
                        } else if (UserDetail2Activity.this.mAvater.getVisibility() != 0) {
                            UserDetail2Activity.this.mAvater.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Tab clicks move the pager and page swipes move the tab indicator, keeping both on the
        // same index.
        this.mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                UserDetail2Activity.this.mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                UserDetail2Activity.this.mTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTab() {
        this.fragments = getFragments();
        // The three fragments from getFragments line up by index with the three names from
        // getNames, which is called once for the adapter and once for the tab strip.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this.fragments, getNames());
        this.mViewPager.setAdapter(adapter);
        this.mTablayout.setViewPager(this.mViewPager, getNames());
    }

    /**
     * Returns the three tab titles; each call also appends three TabEntity objects to
     * mTabEntities, each with a random badge string from 0 to 199.
     */
    public String[] getNames() {
        String[] names = {"作品", "文稿", "评论"};
        for (String str : names) {
            this.mTabEntities.add(new TabEntity(str, String.valueOf(new Random().nextInt(200))));
        }
        return names;
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int isFollow) {
        if (userInfo != null) {
            this.mUserInfo = userInfo;
            LogUtils.e(TAG, "id=" + userInfo.getId());
            LogUtils.e(TAG, "2id=" + AppAcountCache.getLoginUserId());
            // Own profile shows getUserProductNumTotal, any other user getUserProductNum.
            if (userInfo.getId().intValue() == AppAcountCache.getLoginUserId()) {
                // Concatenating with an empty string turns the number into text; passing an int to
                // setText would be treated as a string resource id.
                this.mTextViewProductNum.setText("" + userInfo.getUserProductNumTotal());
            } else {
                this.mTextViewProductNum.setText("" + userInfo.getUserProductNum());
            }
            this.mTextViewFollowNum.setText("" + userInfo.getUserFollowNum());
            this.mTextViewFansNum.setText("" + userInfo.getUserFansNum());
            this.mTextViewPraiseNum.setText("" + userInfo.getUserPraiseNum());
            LogUtils.e(TAG, " userInfo.getUserSign()=" + userInfo.getUserSign());
            // The auth, location and sign rows are each shown with a label prefix only when
            // non-empty, and hidden otherwise.
            if (!TextUtils.isEmpty(userInfo.getUserAuth())) {
                this.mTextViewAuth.setText("认证：" + userInfo.getUserAuth());
                this.mTextViewAuth.setVisibility(View.VISIBLE);
            } else {
                this.mTextViewAuth.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getUserLocation())) {
                this.mTextViewLocation.setText("位置：" + userInfo.getUserLocation());
                this.mTextViewLocation.setVisibility(View.VISIBLE);
            } else {
                this.mTextViewLocation.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getUserSign())) {
                this.mTextViewIntroduce.setText("简介：" + userInfo.getUserSign());
                this.mTextViewIntroduce.setVisibility(View.VISIBLE);
            } else {
                this.mTextViewIntroduce.setVisibility(View.GONE);
            }
            // The response may arrive after the activity has started finishing, in which case the
            // avatar load and follow label update are skipped.
            if (!isFinishing()) {
                GlideUtils.loadRound(this, userInfo.getUserHeadImage(), this.mAvater);
                // Any nonzero isFollow marks the button as followed; zero keeps the unfollowed
                // label set in onCreate.
                if (this.mUserId != AppAcountCache.getLoginUserId() && isFollow != 0) {
                    this.mTextViewButton1.setText("已关注");
                    this.mTextViewButton1.setSelected(true);
                }
            }
        }
    }

    /**
     * Each tab fragment gets mUserId under the key "id" in its arguments, so this must run after
     * onCreate has read the extras.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();
        UserProductFragment fTab1 = new UserProductFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id", this.mUserId);
        fTab1.setArguments(bundle1);
        fList.add(fTab1);
        UserArticleFragment fTab2 = new UserArticleFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("id", this.mUserId);
        fTab2.setArguments(bundle2);
        fTab2.setArguments(bundle2);
        fList.add(fTab2);
        HistoryCommentFragment fTab3 = new HistoryCommentFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("id", this.mUserId);
        fTab3.setArguments(bundle3);
        fList.add(fTab3);
        return fList;
    }

    @Override
    public void onGetUserInfoError(String strError) {
        // Only shows a toast; mUserInfo stays null, so the avatar and follow actions stay
        // inactive.
        ToastUtil.showError("网络出错", strError);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so only the press position is stored; every event still
        // continues to normal dispatch.
        if (event.getAction() == 0) {
            this.rawX = event.getRawX();
            this.rawY = event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Return the last touch-down screen position stored by dispatchTouchEvent, or 0 before any
     * touch.
     */
    public float getRawX() {
        return this.rawX;
    }

    public float getRawY() {
        return this.rawY;
    }
}
