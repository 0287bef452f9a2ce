/*
 * Shows the logged-in user's profile page: a header with counts and details, plus four tabs for
 * works, articles, comments and likes, paged by a ViewPager. initView wires clicks and the
 * app-bar, tab and pager listeners, and subscribes to four observables. It then fills the header
 * from AppAcountCache, builds the tabs and, when logged in, asks UserNetController for the user's
 * info. onGetUserInfoSuccess writes the reply into the header and retitles the tabs with counts.
 * mUserId is shared state: initPersonInfo sets it, and the tabs, the fetch and several clicks read
 * it. update re-runs the setup when login, logout or cached-user notices arrive, and onDestroy
 * removes every subscription.
 */
package com.valvinia.activity.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.images.ImageViewPagerActivity;
import com.valvinia.activity.main.detail.userarticle.UserArticleFragment;
import com.valvinia.activity.main.detail.userproduct.UserProductFragment;
import com.valvinia.activity.main.my.comment.HistoryCommentFragment;
import com.valvinia.activity.main.my.followfans.FollowFansActivity;
import com.valvinia.activity.main.my.history.HistoryProductFragment;
import com.valvinia.activity.main.my.medal.MedalListActivity;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.main.my.vip.PromoterCenterActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.EaseObservable;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyFragment extends BaseFragment implements View.OnClickListener,Observer,UserNetController.UserNetListener {
    private static final String TAG = "MyFragment";
    /**
     * These view fields are read from initView onward, through initPersonInfo, so they must be
     * bound before initView runs.
     */
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    /**
     * The avatar gets its click and its collapse animation only when it is bound, which the null
     * checks below guard.
     */
    @BindView(R.id.civ_avater)
    public AvatarImageView mImageViewPerson;//人物头像

    @BindView(R.id.tv_my_user_name)
    public TextView tv_my_user_name;//个人名字

    @BindView(R.id.tv_follow_num)
    public TextView mTextViewFollowNum;//关注文字

    @BindView(R.id.tv_fans_num)
    public TextView mTextViewFansNum;//粉丝文字

    @BindView(R.id.tv_get_praise_num)
    public TextView mTextViewPraiseNum;//获赞文字


    @BindView(R.id.tv_location)
    public TextView mTextViewLocation;//所在位置

    @BindView(R.id.tv_introduce)
    public TextView mTextViewIntroduce;//个人简介

    @BindView(R.id.tv_auth)
    public TextView mTextViewAuth;//认证

    @BindView(R.id.tv_medal)
    public TextView mTextViewMedal;//奖章

    /**
     * Its label is reset to "开通会员" and becomes "会员中心" for a logged-in VIP. Its click opens
     * OpenVipActivity either way.
     */
    @BindView(R.id.tv_auth_in)
    public TextView tv_auth_in;//menu


    /**
     * The app bar, tab layout and pager are not bound fields. initView looks them up and must do
     * so before initListener uses them.
     */
    private AppBarLayout mAppBarLayout;// appbar


    private SlidingScaleTabLayout mTablayout;//tab

    private ViewPager mViewPager;//viewPager

    /**
     * This request code is used only for the tv_button1 edit path. The other profile-edit clicks
     * use 44.
     */
    private static final int REQEUST_EDIT_USER_INFO_CODE = 2;

    /**
     * Holds the last successful fetch result. It stays null until then, so an avatar click before
     * the first reply does nothing.
     */
    private UserInfo mUserInfo;

    /**
     * Re-fetches the user info when mEaseObservableAcount notifies, but only while logged in.
     * Unlike update, it does not rebuild the header or the tabs.
     */
    private final Observer mAcountObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if(AppAcountCache.getLoginIsLogined()){
                UserNetController.getInstance().excuteGetUserInfoById(mUserId,MyFragment.this);
            }
        }
    };

    /**
     * 0 while logged out. Otherwise it is the login user id copied by initPersonInfo, which the
     * tab arguments, the fetch, follow/fans and medals all read.
     */
    private int mUserId = 0;

    /**
     * Static and shared by every instance, so any code can trigger a re-fetch. Each fragment must
     * drop its observer in onDestroy, or the static list keeps the fragment reachable.
     */
    public static EaseObservable mEaseObservableAcount = new EaseObservable();

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if(AdsMangers.isFMOn(false)){
            mTextViewBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(View rootView) {
        TextView tv_title_right  = rootView.findViewById(R.id.tv_right);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setOnClickListener(this);

        rootView.findViewById(R.id.tv_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_right).setOnClickListener(this);

        rootView.findViewById(R.id.rl_my_follow).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_fans).setOnClickListener(this);


        rootView.findViewById(R.id.tv_button1).setOnClickListener(this);
        rootView.findViewById(R.id.tv_button2).setOnClickListener(this);

        rootView.findViewById(R.id.tv_auth).setOnClickListener(this);
        rootView.findViewById(R.id.tv_location).setOnClickListener(this);

        rootView.findViewById(R.id.tv_auth_in).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_collection).setOnClickListener(this);
        rootView.findViewById(R.id.rl_music).setOnClickListener(this);
        rootView.findViewById(R.id.rl_image).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_historylist).setOnClickListener(this);
        rootView.findViewById(R.id.tv_medal).setOnClickListener(this);

        mAppBarLayout = rootView.findViewById(R.id.appbar_layout);
        if (mImageViewPerson != null) {
            mImageViewPerson.setOnClickListener(this);
        }
        mTablayout = rootView.findViewById(R.id.uc_tablayout);
        mViewPager = rootView.findViewById(R.id.uc_viewpager);
        // initListener dereferences the three views found just above, so it has to come after
        // those lookups.
        initListener();


        // These three subscriptions all go to update, and onDestroy removes the same ones.
        LoginActivity.mEaseObservableLogineded.addObserver(this);
        AppAcountCache.mEaseObservableLogout.addObserver(this);
        UserNetController.mEaseObservable.addObserver(this);
        mEaseObservableAcount.addObserver(mAcountObserver);
        // initPersonInfo sets mUserId before initTab puts it in each tab's arguments and before
        // the fetch below uses it.
        initPersonInfo();
        initTab();
        //初始化数据
        if(AppAcountCache.getLoginIsLogined()){
            UserNetController.getInstance().excuteGetUserInfoById(mUserId,this);
        }
    }

    /**
     * Fills the header from the cache alone. The label is reset first, so an account that stops
     * being VIP returns to "开通会员". Only the logged-out branch resets the counts and details; when
     * logged in they wait for onGetUserInfoSuccess.
     */
    private void initPersonInfo(){
        tv_auth_in.setText("开通会员");

        if(AppAcountCache.getLoginIsLogined()){
            mUserId = AppAcountCache.getLoginUserId();
            String userName = AppAcountCache.getLoginUserName();
            tv_title.setText(userName);
            tv_my_user_name.setText(userName);
            if(AppAcountCache.isVip()){
                tv_auth_in.setText("会员中心");
            }
        }else {
            mUserId = 0;
            tv_title.setText("");
            tv_my_user_name.setText("未登录");
            //关注文字
            mTextViewFollowNum.setText("0");
            //粉丝文字
            mTextViewFansNum.setText("0");
            //获赞文字
            mTextViewPraiseNum.setText("0");
            //所在位置
            mTextViewLocation.setText("位置：");
            //个人简介
            mTextViewIntroduce.setText("简介：");
            //认证
            mTextViewAuth.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_new;
    }


    @Override
    public void onClick(View v) {

        // Back is handled before the network and login check, so it still works offline or when
        // logged out.
        if (v.getId() == R.id.tv_back) {
            getActivity().onBackPressed();
            return;
        }
        // Every other click, including ones that only open local screens, first needs a network
        // connection and a login. Otherwise the handler stops here.
        if (!checkNetEnableLogined()) {
            return;
        }
        switch (v.getId()){
            case R.id.rl_my_follow:
                FollowFansActivity.startActivity(getActivity(),0,mUserId);
                break;
            case R.id.rl_my_fans:
                FollowFansActivity.startActivity(getActivity(), 1,mUserId);
                break;
            // Opens the head image from the last fetched user info, so nothing happens until a
            // fetch has succeeded.
            case R.id.civ_avater:
                if(mUserInfo!=null){
                    ImageViewPagerActivity.startActivity(getActivity(),mUserInfo.getUserHeadImage());
                }
                break;
            case R.id.tv_right:
                ProxyActivityManager.getInstance().startActivity(getActivity(), MoreActivity.class);
                break;
            case R.id.tv_person_name:
            case R.id.tv_person_icon:
                ProxyActivityManager.getInstance().startActivityForResult(getActivity(),MyselfInfoActivity.class,44);
                break;
            // Opens the profile editor only when the page shows the logged-in account. The result
            // comes back under REQEUST_EDIT_USER_INFO_CODE.
            case R.id.tv_button1:
                if(mUserId == AppAcountCache.getLoginUserId()){
                    ProxyActivityManager.getInstance().startActivityForResult(getActivity(),MyselfInfoActivity.class,REQEUST_EDIT_USER_INFO_CODE);
                }
                break;
            case R.id.rl_music:
                startActivity(new Intent(getActivity(), BackgroundMusicActivity.class));
                break;
            case R.id.rl_image:
                ImageBaseActivity.startActivityForResult(getActivity(), "",400);
                break;
            // A VIP goes to the promoter center; anyone else gets the non-VIP web page.
            case R.id.tv_button2:
                if(AppAcountCache.isVip()){
                    ProxyActivityManager.getInstance().startActivity(getActivity(), PromoterCenterActivity.class);
                }else {
                    WebViewActivity.startActivityOpenUrl(getActivity(),"https://app.example/tuiguang/not_vip_tuiguang?button1=%E5%BC%80%E9%80%9A%E4%BC%9A%E5%91%98%E8%B5%9A%E4%BD%A3%E9%87%91&action1=open_vip");
                }
                break;
            // The auth and location labels open the same editor as the name paths, with request
            // code 44.
            case R.id.tv_auth:
                ProxyActivityManager.getInstance().startActivityForResult(getActivity(),MyselfInfoActivity.class,44);
                break;
            case R.id.tv_location:
                ProxyActivityManager.getInstance().startActivityForResult(getActivity(),MyselfInfoActivity.class,44);
                break;
            case R.id.rl_my_historylist:
            case R.id.rl_my_collection:
                // 1 opens the history list and 0 opens the collection, the same values
                // MoreActivity uses.
                if(v.getId()==R.id.rl_my_historylist){
                    BigHistoryActivity.startActivity(getActivity(),1);
                }else {
                    BigHistoryActivity.startActivity(getActivity(),0);
                }

                break;
            case R.id.tv_medal:
                // mUserId is passed so the medal list belongs to the user shown.
                ProxyActivityManager.getInstance().startActivity(getActivity(), MedalListActivity.class,mUserId);
                break;

            case R.id.tv_auth_in:
                OpenVipActivity.startActivity(getActivity());
                break;
        }
    }
    
    /**
     * There are three outcomes. With a network and a login it returns true. With a network but no
     * login it starts LoginActivity with request code 1 and returns false. With no network it
     * shows the network-error toast and returns false. Because the network is checked first, a
     * logged-out user who is offline sees the network toast, not the login screen.
     */
    private boolean checkNetEnableLogined() {
        if(PhoneManager.getInstance().checkNetworkEnable()){
            if(AppAcountCache.getLoginIsLogined()){
                return true;
            }else {
                startActivityForResult(new Intent(getActivity(),LoginActivity.class),1);
                return false;
            }
        }else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Removes the same four observers registered in initView. The observables are static, so
     * leaving them would keep this fragment referenced after it is gone.
     */
    @Override
    public void onDestroy() {
        LoginActivity.mEaseObservableLogineded.deleteObserver(this);
        mEaseObservableAcount.deleteObserver(mAcountObserver);
        AppAcountCache.mEaseObservableLogout.deleteObserver(this);
        UserNetController.mEaseObservable.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // shown is computed before initPersonInfo can change mUserId. It records whether the
        // header already showed the logged-in account. For example, after logging in from a
        // logged-out state, mUserId is 0 and differs from the new id, so shown is false and the
        // full rebuild below runs.
        boolean shown = AppAcountCache.getLoginIsLogined() && mUserId == AppAcountCache.getLoginUserId();
        initPersonInfo();
        // The cached user of the account shown was replaced from a server reply (a profile edit,
        // say): the header shows it as it is, without another fetch (whose reply would replace the
        // cache again).
        if (o == UserNetController.mEaseObservable && shown) {
            onGetUserInfoSuccess(AppAcountCache.getUserInfo(), 0);
            return;
        }
        // The tabs are rebuilt so that each new tab fragment gets the current mUserId. This path
        // handles login, logout and the cases where the header showed some other account.
        initTab();
        //初始化数据
        if(AppAcountCache.getLoginIsLogined()){
            UserNetController.getInstance().excuteGetUserInfoById(mUserId,this);
        }
    }

    private void initListener(){

        //AppBar 状态改变听监听

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //按折叠比例缩放并淡化头像，完全折叠时隐藏

                Float scale = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());

                if (mImageViewPerson != null) {
                    ViewCompat.setScaleX(mImageViewPerson, 1 - scale / 2);
                    ViewCompat.setScaleY(mImageViewPerson, 1 - scale / 2);
                    mImageViewPerson.setAlpha(1 - scale / 2);
                    // At 0 the visibility is left alone. Otherwise it is written only when it
                    // differs from the current state: GONE when fully collapsed, VISIBLE in
                    // between.
                    if (scale != 0) {
                        if (scale == 1) {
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

        //tab页点击事件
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

        //viewpager滑动监听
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
     * Replaced by a new list on every initTab call.
     */
    private List<Fragment> fragments;

    /**
     * Each call makes a new adapter with fresh fragments. The titles start without counts until
     * onGetUserInfoSuccess calls setViewPager again with the titles from getNames.
     */
    private void initTab(){
        //加载viewpager
        fragments = getFragments();
        String[] mTitles = { "作品", "文稿", "评论", "喜欢"};
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(myFragmentPagerAdapter);

        //将tablayout与viewpager连接起来
        mTablayout.setViewPager(mViewPager, mTitles);

    }
    /**
     * The order here must match mTitles and getNames: works, articles, comments, likes. Each
     * fragment gets "id" = mUserId. The article fragment is also marked as the user's own, and the
     * likes fragment gets history type 3.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragmentArrayList = new ArrayList<>();
        // 作品		文稿		评论		喜欢
        UserProductFragment userProductFragment = new UserProductFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id",mUserId);
        userProductFragment.setArguments(bundle1);

        fragmentArrayList.add(userProductFragment);


        UserArticleFragment userArticleFragment = new UserArticleFragment();
        userArticleFragment.setmIsMySelf(true);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("id",mUserId);

        userArticleFragment.setArguments(bundle2);
        fragmentArrayList.add(userArticleFragment);

        HistoryCommentFragment hf = new HistoryCommentFragment();
        Bundle bundleHf = new Bundle();
        bundleHf.putInt("id",mUserId);
        hf.setArguments(bundleHf);

        fragmentArrayList.add(hf);


        HistoryProductFragment historyProductFragment = new HistoryProductFragment();
        Bundle bundleHp = new Bundle();
        bundleHp.putInt("id",mUserId);
        bundleHp.putInt("PARAM_HISTORY_TYPE",3);
        historyProductFragment.setArguments(bundleHp);
        fragmentArrayList.add(historyProductFragment);

        return fragmentArrayList;
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int userId) {
        if(userInfo!=null){
            this.mUserInfo = userInfo;
            int commentNum = userInfo.getUserCommentNum();
            int likeNum = userInfo.getUserLikeNum();
            int productNum,articleNum;
            // The user's own account shows the Total counts; any other account shows the plain
            // counts.
            if(userInfo.getId()==AppAcountCache.getLoginUserId()){
                productNum = userInfo.getUserProductNumTotal();
                articleNum = userInfo.getUserArticleNumTotal();
            }else {
                productNum = userInfo.getUserProductNum();
                articleNum = userInfo.getUserArticleNum();
            }

            // Retitles the existing tabs with their counts. For example, 12 works gives the title
            // "作品12".
            mTablayout.setViewPager(mViewPager, getNames(productNum,articleNum,commentNum,likeNum));
            //关注文字
            mTextViewFollowNum.setText(""+userInfo.getUserFollowNum());
            //粉丝文字
            mTextViewFansNum.setText(""+userInfo.getUserFansNum());
            //获赞文字
            mTextViewPraiseNum.setText(""+userInfo.getUserPraiseNum());

            //认证

            if(!TextUtils.isEmpty(userInfo.getUserAuth())){
                mTextViewAuth.setText("会员："+userInfo.getUserAuth());
                mTextViewAuth.setVisibility(View.VISIBLE);
            }else {
                mTextViewAuth.setVisibility(View.GONE);
            }

            if(userInfo.getUserMedalNum()>0){
                mTextViewMedal.setText("奖章："+userInfo.getUserMedalNum()+"枚>");
                mTextViewMedal.setVisibility(View.VISIBLE);
            }else {
                mTextViewMedal.setVisibility(View.GONE);
            }

            //所在位置
            mTextViewLocation.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(userInfo.getUserLocation())){
                mTextViewLocation.setText("位置："+userInfo.getUserLocation());
            }else {
                mTextViewLocation.setText("位置：未添加");
            }



            //个人简介
            mTextViewIntroduce.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(userInfo.getUserSign())){
                mTextViewIntroduce.setText(userInfo.getUserSign());
            }else {
                mTextViewIntroduce.setText("未添加");
            }

            // The reply can arrive after the screen has been left, so the avatar image is loaded
            // only while the host activity exists and is not finishing.
            if(getActivity()!=null&&!getActivity().isFinishing()){
                mImageViewPerson.setImageUrlAddV(userInfo);
            }
        }
    }

    /**
     * The order must match getFragments so that each count lands on its own tab.
     */
    public String[] getNames(int productNum,int articleNum,int commentNum,int likeNum){
        String[] data = new String[]{
                "作品"+productNum,"文稿"+articleNum,"评论"+commentNum,"喜欢"+likeNum,
        };
        return data;
    }

    /**
     * Only a toast is shown; the header keeps its previous values.
     */
    @Override
    public void onGetUserInfoError(String msg) {
        ToastUtil.show(msg);
    }
}
