/*
 * Hosts the app's five main tabs in a CustomViewPager driven by a BottomBarLayout. onCreate sets
 * up the status bar and layout, builds the fragment list and binds adapter and bar. It then
 * schedules a startup check two seconds later and sends logged-in users without a phone number to
 * login. Tapping tab 0 or 1 again spins its icon and posts a TabRefreshEvent on EventBus; a
 * matching TabRefreshCompletedEvent stops the spin. EventBus registration is tied to
 * onStart/onStop, and the latest touch-down position is recorded for other code to read.
 */
package com.valvinia.activity.main.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.NormalActivityManager;
import com.valvinia.activity.main.article.ArticleFragment;
import com.valvinia.activity.main.chat.entity.BottomBarLayoutEvent;
import com.valvinia.activity.main.find.FindFragment;
import com.valvinia.activity.main.home.HomeFragment;
import com.valvinia.activity.main.my.MyFragment;
import com.valvinia.activity.mi.MiConversationFragment;
import com.valvinia.activity.record.RecordStep2Activity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.manager.maindata.MainDataTool;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MainBaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    /**
     * Both views are assigned in onCreate and are null before it runs.
     */
    CustomViewPager mVpContent;
    BottomBarLayout mBottomBarLayout;

    private MainTabAdapter mTabAdapter;
    /**
     * List order defines tab positions: 0 home, 1 article, 2 find, 3 conversation, 4 my; the
     * listener's position checks rely on this order.
     */
    private List<BaseFragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, 10, null);
        StatusBarUtil.changeStatusBarTextColor(this,false);
        setContentView(R.layout.activity_main);
        mVpContent = findViewById(R.id.vp_content);
        mBottomBarLayout = findViewById(R.id.bottom_bar);
        // initData must run first because initListener builds the adapter from mFragments.
        initData();
        initListener();

        //延迟两秒执行启动检查
        mBottomBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainDataTool.getInstance().appCheckMain(MainActivity.this);
            }
        },2000);

        //有登录判断是否有绑定手机号
        if(AppAcountCache.getLoginIsLogined() && TextUtils.isEmpty(AppAcountCache.getLoginPhone())){
            // The second argument 1 is passed to LoginActivity's own starter unchanged.
            LoginActivity.startLoginActivity(this,1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button1){
            // A view with id button1 opens RecordStep2Activity through NormalActivityManager; any
            // other id is ignored.
            NormalActivityManager.startActivity(MainActivity.this, RecordStep2Activity.class);
        }

    }

    public void initData() {
        // Capacity 5 matches the five fragments added below.
        mFragments = new ArrayList<>(5);
        mFragments.add(new HomeFragment());

        mFragments.add(new ArticleFragment());

        mFragments.add(new FindFragment());

        mFragments.add(new MiConversationFragment());

        mFragments.add(new MyFragment());

    }

    public void initListener() {
        mTabAdapter = new MainTabAdapter(mFragments, getSupportFragmentManager());
        mVpContent.setAdapter(mTabAdapter);
        // The limit equals the fragment count (5), so no main tab is destroyed when the user
        // switches away.
        mVpContent.setOffscreenPageLimit(mFragments.size());
        mBottomBarLayout.setViewPager(mVpContent);
        mBottomBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {

            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int position, int oldPosition) {
                LogUtils.e(TAG, mBottomBarLayout.getCurrentItem()+"position=" + position);
                // Position 3 (conversation) opens LoginActivity for logged-out users, but the tab
                // selection itself is not blocked.
                if (position == 3) {
                    if(!AppAcountCache.getLoginIsLogined()){
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }

                // An equal position means the tab that is already current was tapped again.
                if(mBottomBarLayout.getCurrentItem() == position){//当前点击和之前是同一条就只进行刷新操作
                    // tabPos is the string form of the position ("0" or "1"); subscribers use it
                    // to decide which list to refresh.
                    if(position == 0 || position == 1){
                        String tabPos = "0";
                        if(position == 0) {
                            tabPos = "0";
                        } else {
                            tabPos = "1";
                        }

                        //未登录时发送刷新事件
                        if(!AppAcountCache.getLoginIsLogined()){
                            postTabRefreshEvent(bottomBarItem, position, tabPos);
                        }

                    }

                } else {//当前点击和之前不同,就不做刷新操作
                    // On a real switch, both spinners on tabs 0 and 1 are cancelled, whichever one
                    // was running.
                    BottomBarItem bottomBarItem2 = mBottomBarLayout.getBottomItem(0);
                    cancelTabLoading(bottomBarItem2);//取消动画,如果有的话
                    BottomBarItem bottomBarItem3 = mBottomBarLayout.getBottomItem(1);
                    cancelTabLoading(bottomBarItem3);
                }
            }
        });
    }

    /**
     * Starts the spinner first, then posts the event; the spin lasts until a
     * TabRefreshCompletedEvent for this tab arrives while it is still current.
     */
    private void postTabRefreshEvent(BottomBarItem bottomBarItem, int position, String tabPos) {
        startLoading(bottomBarItem);
        EventBus.getDefault().post(new TabRefreshEvent(tabPos));
    }

    private void cancelTabLoading(BottomBarItem bottomBarItem2) {
        // Only an animation attached to the icon is cancelled; an idle icon returns null and is
        // left as is.
        Animation animation = bottomBarItem2.getImageView().getAnimation();
        if(animation != null){//停止旋转动画
            animation.cancel();
        }
    }


    /**
     * Delivered on the main thread so it can touch views. The spinner is stopped only when the
     * completed index matches the tab shown now; otherwise the tab switch has already cancelled
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCompletedEvent(TabRefreshCompletedEvent eventBean) {
        if(eventBean != null){
            if(eventBean.getMainTabIndex() == 0 && mBottomBarLayout.getCurrentItem() == 0){
                BottomBarItem bottomBarItem = mBottomBarLayout.getBottomItem(0);
                cancelTabLoading(bottomBarItem);

                //设置icon正常
                bottomBarItem.setStatus(true);
            } else if(eventBean.getMainTabIndex() == 1 && mBottomBarLayout.getCurrentItem() == 1) {
                BottomBarItem bottomBarItem = mBottomBarLayout.getBottomItem(1);
                cancelTabLoading(bottomBarItem);

                //设置icon正常
                bottomBarItem.setStatus(true);
            }

        }
    }

    /**
     * 安排或刷新底边栏未读消息数量 *
     * @param remindBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBottomBarLayout(BottomBarLayoutEvent remindBean) {
        // The layout null check covers events delivered before onCreate has assigned the bar.
        if (remindBean != null && mBottomBarLayout != null) {
            mBottomBarLayout.setUnread(remindBean.getPosition(), remindBean.getUnreadNum());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so events posted while the activity is
        // stopped are not delivered here.
        registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG,"onResume() isNeedSplash="+LangduApplication.isNeedSplash);
        // The static flag is cleared before posting, so one raised flag yields exactly one splash
        // launch, 10 ms later.
        if (LangduApplication.isNeedSplash) {
            LangduApplication.isNeedSplash = false;
            //延迟打开启动页
            mBottomBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.startActivity(MainActivity.this);
                }
            },10);
        }

    }

    /**
     * Returns true only when the network is available and the user is logged in. Otherwise it
     * either opens LoginActivity or shows the network-error toast, then returns false.
     */
    public boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if(AppAcountCache.getLoginIsLogined()){

                return true;
            } else {
                startActivity(new Intent(this,LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Updated on every ACTION_DOWN in dispatchTouchEvent, before any child view sees the event, so
     * these hold the screen position of the most recent first-finger press.
     */
    public float rawX = 0;
    public float rawY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }


}
