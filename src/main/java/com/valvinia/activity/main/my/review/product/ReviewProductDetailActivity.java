/*
 * Shows product details as swipeable pages: each ProductUserInfo in the launching intent becomes
 * one ReviewProductDetailFragment in a ViewPager, which opens at the requested position. The two
 * static startActivity helpers write the "productList" and "productPosition" extras. parserIntent
 * reads them back both when the activity is created and when a new intent reaches an existing
 * instance. Audio in the shared AudioPlayerManager is stopped when the activity is destroyed.
 */
package com.valvinia.activity.main.my.review.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.base.BaseFragmentPlay;
import com.valvinia.activity.play.PlayPagerAdapter;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.play.AudioPlayerManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ReviewProductDetailActivity extends BaseAppCompatActivity {
    private String TAG = "ReviewProductDetailActivity";
    private ViewPager mViewPager;
    /**
     * Holds one fragment per product, in list order. It is shared by the pager adapter and the
     * page listener, and parserIntent clears and refills it on every parse.
     */
    private List<BaseFragmentPlay> listfragment;


    /**
     * The list travels as a parcelable extra. productPosition is the page shown first and is not
     * range-checked here.
     */
    public static void startActivity(Activity activity, ArrayList<ProductUserInfo> productList, int productPosition) {
        Intent intent = new Intent(activity, ReviewProductDetailActivity.class);
        intent.putParcelableArrayListExtra("productList", productList);
        intent.putExtra("productPosition", productPosition);
        activity.startActivity(intent);
    }

    /**
     * Wraps one product in a one-item list at position 0, so both entry points take the same
     * parsing path.
     */
    public static void startActivity(Activity activity, ProductUserInfo productInfo) {
        ArrayList<ProductUserInfo> productList = new ArrayList<>();
        productList.add(productInfo);
        startActivity(activity, productList, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        StatusBarUtil.changeStatusBarTextColor(this, false);
        // Must exist before parserIntent runs below, because that method clears and fills it.
        listfragment = new ArrayList<>();
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("PlayPoemFragment3", "onPageSelected() position=" + position);
                // The guard keeps position + 1 inside the list: with 3 fragments, selecting page 2
                // skips the lookup.
                if (listfragment.size() > position + 1) {
                    BaseFragmentPlay poemFragment = listfragment.get(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        parserIntent(getIntent());
        LogUtils.e(TAG, "onCreate()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.parserIntent(intent);
        LogUtils.e(TAG, "onNewIntent()");
    }

    /**
     * The extras alone decide the pages. A missing bundle or an empty list leaves the pager with
     * an empty adapter at item 0.
     */
    private void parserIntent(Intent intent){
        int productPosition = 0;
        Bundle bundle = intent.getExtras();
        // Clearing first means a later intent replaces the earlier pages rather than adding to
        // them.
        listfragment.clear();
        if(bundle!=null){
            ArrayList<ProductUserInfo> productList = bundle.getParcelableArrayList("productList");
            productPosition = bundle.getInt("productPosition", 0);
            if(productList!=null && productList.size()>0){
                for(int position = 0; position < productList.size(); position ++){
                    ProductUserInfo productUserInfo = productList.get(position);
                    ReviewProductDetailFragment productFragment = new ReviewProductDetailFragment();
                    Bundle product = new Bundle();
                    // Each fragment gets its own product as an argument under the "productInfo"
                    // key.
                    product.putParcelable("productInfo", productUserInfo);
                    productFragment.setArguments(product);
                    listfragment.add(productFragment);
                    LogUtils.e(TAG, "productInfo() getProductArticleTitle=" + productUserInfo.getProductArticleTitle());
                }
            }
        }
        // A fresh adapter is built over the refilled list on every parse and swapped into the
        // pager.
        PlayPagerAdapter mAdapter = new PlayPagerAdapter(getSupportFragmentManager(), ReviewProductDetailActivity.this, listfragment);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // This runs after the adapter is set, so the position refers to the new pages. ViewPager
        // clamps a value outside the page range to the nearest valid page.
        mViewPager.setCurrentItem(productPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback started from any detail page stops when this activity goes away.
        AudioPlayerManager.getInstance().stop();
    }

}
