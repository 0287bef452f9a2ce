/*
 * Lets the logged-in user pick a product to share from four tabbed lists and returns the pick to
 * the calling activity. onCreate binds a four-page ViewPager to a visible sliding tab strip, then
 * requests the user's profile from UserNetController. When the profile arrives, the four tab
 * titles are rebuilt with counts appended. setProductInfoResultFinish puts the chosen product's id
 * and info into an OK result and closes the screen. The tab titles, the fragment list and the
 * getNames output must all stay in the same order and length.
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
import com.valvinia.activity.main.detail.userproduct.UserProductFragment;
import com.valvinia.activity.main.my.comment.HistoryCommentFragment;
import com.valvinia.activity.main.my.history.HistoryProductFragment;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductToShareActivity extends BaseAppCompatActivity implements View.OnClickListener, UserNetController.UserNetListener {
    private static final String TAG = "ProductToShareActivity";
    public static final String PARAM_IS_FOR_SHARE = "PARAM_IS_FOR_SHARE";
    private int mUserId;
    private ViewPager mViewPager;
    private SlidingScaleTabLayout mTablayout;
    private List<Fragment> fragments;
    private UserInfo mUserInfo;

    /**
     * Launches the picker for a result; the chosen product reaches the caller's onActivityResult
     * under this requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProductToShareActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_to_share);
        TextView toolbarTitle = findViewById(R.id.tv_title);
        // Must be set before initTab, because getFragments writes mUserId into every fragment's
        // arguments.
        mUserId = AppAcountCache.getLoginUserId();

        String userName  = AppAcountCache.getLoginUserName();
        toolbarTitle.setText(userName);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);
        initListener();
        // Listeners go on before initTab so tab and pager are synced from the first binding.
        initTab();

        // Asynchronous; replies come back to onGetUserInfoSuccess or onGetUserInfoError on this
        // activity.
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
        // Tab taps move the pager and page swipes highlight the tab, so either control drives the
        // other.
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
        // Four titles in the same order as the four fragments from getFragments; counts are added
        // once the profile loads.
        String[] names = new String[]{"作品", "收藏", "评论", "喜欢"};
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, names);
        mViewPager.setAdapter(adapter);
        mTablayout.setViewPager(mViewPager, names);

    }

    /**
     * Position-for-position with the fragments, e.g. (3, 5, 2, 7) yields the four titles followed
     * by 3, 5, 2 and 7; the article count fills the second tab.
     */
    public String[] getNames(int userProductNum, int userArticleNum, int userCommentNum, int userLikeNum){
        return new String[]{
                "作品"+userProductNum,
                "收藏"+userArticleNum,
                "评论" + userCommentNum,
                "喜欢" + userLikeNum
        };
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int requestCode) {
        // A null profile leaves the count-free titles in place.
        if(userInfo!=null) {
            mUserInfo = userInfo;
            int userCommentNum = userInfo.getUserCommentNum();
            int userLikeNum = userInfo.getUserLikeNum();
            int userProductNum;
            int userArticleNum;
            // Totals are used when the returned profile belongs to the logged-in user; otherwise
            // the plain product and article counts.
            if(userInfo.getId()== AppAcountCache.getLoginUserId()) {
                userProductNum = userInfo.getUserProductNumTotal();
                userArticleNum = userInfo.getUserArticleNumTotal();
            }
            else {
                userProductNum = userInfo.getUserProductNum();
                userArticleNum = userInfo.getUserArticleNum();

            }
            // Rebinds only the titles; the adapter and fragments built in initTab are kept.
            mTablayout.setViewPager(mViewPager, getNames(userProductNum, userArticleNum, userCommentNum, userLikeNum));
            LogUtils.e(TAG, " userInfo.getUserSign()=" + userInfo.getUserSign());


        }

    }

    /**
     * Each fragment gets its own Bundle with the user id under "id" and PARAM_IS_FOR_SHARE true;
     * the list order fixes tab order.
     */
    public List<Fragment> getFragments() {
        List<Fragment> mfragments = new ArrayList<>();
        Fragment userProductFragment = new UserProductFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", mUserId);
        bundle.putBoolean(PARAM_IS_FOR_SHARE, true);
        userProductFragment.setArguments(bundle);
        mfragments.add(userProductFragment);
        // This fragment's history type is set through setHistoryType(1) rather than through its
        // arguments.
        Fragment userLikeProductFragment = new HistoryProductFragment();
        ((HistoryProductFragment) userLikeProductFragment).setHistoryType(1);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id", mUserId);
        bundle1.putBoolean(PARAM_IS_FOR_SHARE, true);
        userLikeProductFragment.setArguments(bundle1);
        mfragments.add(userLikeProductFragment);
        // Third page, matched with the comment-count title.
        Fragment userCommentFragment = new HistoryCommentFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("id", mUserId);
        bundle2.putBoolean(PARAM_IS_FOR_SHARE, true);
        userCommentFragment.setArguments(bundle2);
        mfragments.add(userCommentFragment);
        // The fourth page reuses HistoryProductFragment, with its type passed as
        // "PARAM_HISTORY_TYPE" 3 in the arguments.
        Fragment loveProductFragment = new HistoryProductFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("id", mUserId);
        bundle3.putBoolean(PARAM_IS_FOR_SHARE, true);
        bundle3.putInt("PARAM_HISTORY_TYPE", 3);
        loveProductFragment.setArguments(bundle3);
        mfragments.add(loveProductFragment);
        return mfragments;
    }


    @Override
    public void onGetUserInfoError(String message) {
        // A failed profile request only shows a toast; the titles keep their initial text.
        ToastUtil.showError("网络出错", message);
    }

    /**
     * Sets RESULT_OK with extras "productId" and "productInfo", then finishes so the caller
     * receives them.
     */
    public void setProductInfoResultFinish(int productId, ProductUserInfo productUserInfo){
        Intent intent = new Intent();
        intent.putExtra("productId", productId);
        intent.putExtra("productInfo", productUserInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
