/*
 * Full-screen player that pages through a list of recordings, one PlayPoemFragment per item.
 * Callers start it with the static helpers, which put the list and a start index into the intent.
 * onCreate and onNewIntent both pass the intent to parserIntent, which removes fragments left from
 * an earlier list, builds one fragment per item and installs a fresh adapter. Leaving the screen
 * pauses one player in onStop and stops both players in onDestroy.
 */
package com.valvinia.activity.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.base.BaseFragmentPlay;
import com.valvinia.activity.main.main.SplashActivity;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.play.AudioPlayerManager;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlayPoemActivity extends BaseAppCompatActivity {

    private String TAG ="PlayPoemActivity";
    private ViewPager mViewPager;
    private ProgressBar mProgressBar;
    /**
     * Shared between parserIntent, which clears and refills it, and the adapter, which reads it by
     * reference, so it must be rebuilt before a new adapter is set.
     */
    private List<BaseFragmentPlay> listfragment =new ArrayList<>();

    /**
     * The extras keys productList and productPosition must match the keys parserIntent reads.
     */
    public static void startActivity(Activity activity, ArrayList<ProductUserInfo> productList, int position) {
        Intent intent = new Intent(activity, PlayPoemActivity.class);
        intent.putParcelableArrayListExtra("productList", productList);
        intent.putExtra("productPosition",position);
        activity.startActivity(intent);
    }

    /**
     * Wraps the single item in a one-element list and opens it at index 0.
     */
    public static void startActivity(Activity activity,ProductUserInfo bean) {
        ArrayList<ProductUserInfo> list=new ArrayList<ProductUserInfo>();
        list.add(bean);
        startActivity(activity,list,0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        //保持屏幕常亮性
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        StatusBarUtil.changeStatusBarTextColor(this,false);
        mProgressBar = findViewById(R.id.progress_loading);
        mViewPager =  findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int position) {
                LogUtils.e("PlayPoemFragment3","onPageSelected() position="+position);
                // The size check keeps position+1 inside the list, so selecting the last page
                // reads nothing.
                if(listfragment.size()>position+1){
                    BaseFragmentPlay baseFragmentPlay = listfragment.get(position+1);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // mViewPager must be looked up before this call, because parserIntent reads and replaces
        // its adapter.
        parserIntent(getIntent());
        LogUtils.e(TAG,"onCreate()");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the whole page set rather than adding to it.
        parserIntent(intent);
        LogUtils.e(TAG,"onNewIntent()");
    }

    private void parserIntent(Intent intent) {
        ArrayList<ProductUserInfo> productList = null;
        int productPosition=0;
        Bundle bundle = intent.getExtras();
        // Only runs when an earlier list was shown; FragmentPagerAdapter finds existing fragments
        // by their position tag, so leftovers would be shown in place of the new pages.
        if (mViewPager.getAdapter() != null) {
            mViewPager.setAdapter(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (BaseFragmentPlay old : listfragment) {
                if (old.isAdded() || old.isDetached()) {
                    transaction.remove(old);
                }
            }
            // Committed synchronously so the removals finish before the new adapter creates pages;
            // allowing state loss lets this run even after the activity saved its state.
            transaction.commitNowAllowingStateLoss();
        }
        listfragment.clear();
        // With no extras or an empty list the pager gets an empty adapter and the position stays
        // 0.
        if (bundle != null) {
            productList = bundle.getParcelableArrayList("productList");
            productPosition = bundle.getInt("productPosition",0);

            if (productList!=null&&productList.size()>0) {
                for (int i = 0; i < productList.size(); i++) {
                    ProductUserInfo bean = productList.get(i);
                    PlayPoemFragment  fragment = new PlayPoemFragment();
                    Bundle bundle1=new Bundle();
                    bundle1.putParcelable("productInfo",bean);
                    fragment.setArguments(bundle1);
                    listfragment.add(fragment);
                }
            }
        }


        PlayPagerAdapter playPagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), this, listfragment);
        mViewPager.setAdapter(playPagerAdapter);
        playPagerAdapter.notifyDataSetChanged();
        // Must follow setAdapter so the pages exist to jump to; for example, position 3 in a list
        // of 5 opens the fourth item.
        mViewPager.setCurrentItem(productPosition);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //用户关闭时同步停止播放服务
        AudioPlayerManager.getInstance().stop();
        DiscoPlayerManager.getInstance().stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // One-shot flag on the application: the first resume that sees it clears it before opening
        // the splash screen, so later resumes skip it.
        if(LangduApplication.isNeedSplash){
            LangduApplication.isNeedSplash =false;
            SplashActivity.startActivity(this);
        }
    }

    /**
     * true hides the loading bar with GONE, false shows it; public so code outside this activity
     * can toggle it.
     */
    public void setLoadingViewGone(boolean hide) {
        mProgressBar.setVisibility(hide?  View.GONE:View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the Disco player is paused when the screen is hidden; AudioPlayerManager is stopped
        // only in onDestroy.
        DiscoPlayerManager.getInstance().pause();
    }
}
