/*
 * Lets the logged-in user pick one of their own articles and hands the choice back to the calling
 * activity as a result. onCreate builds a one-page ViewPager holding an article list fragment
 * flagged for sharing, then asks UserNetController for the user's profile. On success the tab
 * title is rebuilt with the article count appended. setProductInfoResultFinish puts the chosen
 * article's id and info into an OK result and closes the screen.
 */
package com.valvinia.activity.main.chat.chat.activity.toshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valvinia.R;
import com.valvinia.activity.background.MyFragmentPagerAdapter;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.main.detail.userarticle.UserArticleFragment;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleToShareActivity extends BaseAppCompatActivity implements View.OnClickListener, UserNetController.UserNetListener {
    private static final String TAG = "ArticleToShareActivity";
    public static final String PARAM_IS_FOR_SHARE = "PARAM_IS_FOR_SHARE";
    private int mUserId;
    private ViewPager mViewPager;
    private SlidingScaleTabLayout mTablayout;
    private List<Fragment> fragments;
    private UserInfo mUserInfo;

    /**
     * Launches the picker for a result; the chosen article comes back to the caller's
     * onActivityResult under this requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ArticleToShareActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_to_share);
        TextView toolbarTitle = findViewById(R.id.tv_title);
        // Read before initTab, since getFragments copies mUserId into the fragment arguments;
        // calling initTab earlier would pass the field's default 0.
        mUserId = AppAcountCache.getLoginUserId();

        String userName  = AppAcountCache.getLoginUserName();
        toolbarTitle.setText(userName);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mTablayout = findViewById(R.id.uc_tablayout);
        // With a single page the strip is hidden, but it stays bound to the pager so the later
        // setViewPager call in onGetUserInfoSuccess still applies.
        mTablayout.setVisibility(View.GONE);
        mViewPager = findViewById(R.id.uc_viewpager);
        // Listeners are attached before initTab so tab and pager are kept in step from the first
        // binding.
        initListener();
        initTab();

        // Asynchronous; this activity is the listener, so the reply lands in onGetUserInfoSuccess
        // or onGetUserInfoError.
        UserNetController.getInstance().excuteGetUserInfoById(mUserId, this);
    }




    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void initListener() {
        // Tapping a tab moves the pager; the page listener below does the reverse, keeping both in
        // step.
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTablayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initTab() {
        fragments = getFragments();
        // One title for the one fragment; the count is missing until the profile reply arrives.
        String[] names = new String[]{"文稿"};
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, names);
        mViewPager.setAdapter(adapter);
        mTablayout.setViewPager(mViewPager, names);

    }

    /**
     * Appends the count to the title, e.g. 12 gives the title followed by "12"; one entry to match
     * the single page.
     */
    public String[] getNames(int userArticleNum){
        return new String[]{
                "文稿"+userArticleNum,
        };
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int requestCode) {
        // A null profile is ignored and the title keeps its count-free text.
        if(userInfo!=null) {
            mUserInfo = userInfo;
            int userCommentNum = userInfo.getUserCommentNum();
            int userLikeNum = userInfo.getUserLikeNum();
            int userArticleNum;
            // The total count is used when the returned profile is the logged-in user's own; any
            // other id gets the plain count.
            if(userInfo.getId()== AppAcountCache.getLoginUserId()) {
                int userProductNumTotal = userInfo.getUserProductNumTotal();
                userArticleNum = userInfo.getUserArticleNumTotal();
            }
            else {
                int userProductNum = userInfo.getUserProductNum();
                userArticleNum = userInfo.getUserArticleNum();

            }
            int finalUserArticleNum = userArticleNum;
            // Only the tab text changes here; the adapter and its fragment stay as built in
            // initTab.
            mTablayout.setViewPager(mViewPager, getNames(finalUserArticleNum));
            LogUtils.e(TAG, " userInfo.getUserSign()=" + userInfo.getUserSign());


        }

    }

    /**
     * Arguments carry the user id under "id" and PARAM_IS_FOR_SHARE set to true, which marks the
     * list as a share picker.
     */
    public List<Fragment> getFragments() {
        List<Fragment> mfragments = new ArrayList<>();
        Fragment userArticleFragment = new UserArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", mUserId);
        bundle.putBoolean(PARAM_IS_FOR_SHARE, true);
        userArticleFragment.setArguments(bundle);
        mfragments.add(userArticleFragment);
        return mfragments;
    }


    @Override
    public void onGetUserInfoError(String message) {
        // On a failed profile request the tab keeps its initial title and only a toast is shown.
        ToastUtil.showError("网络出错", message);
    }

    /**
     * Sets RESULT_OK with extras "articleId" and "articleInfo", then finishes; putExtra only
     * accepts ArticleInfo if it is Parcelable or Serializable.
     */
    public void setProductInfoResultFinish(int articleId, ArticleInfo articleInfo){
        Intent intent = new Intent();
        intent.putExtra("articleId", articleId);
        intent.putExtra("articleInfo", articleInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
