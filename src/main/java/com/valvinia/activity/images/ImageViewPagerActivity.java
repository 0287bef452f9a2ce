/*
 * Shows a list of image URLs full screen in a ViewPager, one BigImageFragment per URL. The layout
 * is built in code and given ids, and ButterKnife then fills the view fields. Each page change
 * updates the "n/m" text, and the save action loads the current URL's bitmap with Glide and
 * inserts it into the media store.
 */
package com.valvinia.activity.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Full-screen pictures: one page per image URL (a BigImageFragment), swiped through, with "n/m"
 * under them; "保存" puts the picture shown into the phone's gallery.
 */
public class ImageViewPagerActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener {

    private static final String PARAM_URLS = "PARAM_URLS";
    private static final String PARAM_INDEX = "PARAM_INDEX";

    ViewPager mVpPics;
    TextView mTvIndicator;
    TextView mTvSave;

    private ArrayList<String> mUrls = new ArrayList<>();
    private Unbinder mUnbinder;

    /**
     * Opens the viewer with a single picture at index 0.
     */
    public static void startActivity(Activity activity, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        startActivity(activity, urls, 0);
    }

    public static void startActivity(Activity activity, ArrayList<String> urls, int index) {
        // A null activity or an empty or null list starts nothing.
        if (activity == null || urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, ImageViewPagerActivity.class);
        intent.putStringArrayListExtra(PARAM_URLS, urls);
        intent.putExtra(PARAM_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before ButterKnife.bind, so that the views built here, with
        // their ids, already exist when ButterKnife looks for them.
        setContentView(buildContentView());
        mUnbinder = ButterKnife.bind(this);

        ArrayList<String> urls = getIntent().getStringArrayListExtra(PARAM_URLS);
        if (urls != null) {
            mUrls = urls;
        }
        // Clamps the index into the list: index 5 with 3 URLs becomes 2, and −1 becomes 0. An
        // empty list also gives 0, because max wins over size − 1 = −1.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(PARAM_INDEX, 0), mUrls.size() - 1));
        mVpPics.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page gets a new fragment with its URL in the arguments, so that
                // FragmentStatePagerAdapter can recreate it from saved state.
                BigImageFragment fragment = new BigImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString(BigImageFragment.IMG_URL, mUrls.get(position));
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return mUrls.size();
            }
        });
        mVpPics.addOnPageChangeListener(this);
        // Jumps without animation; the indicator is then set by hand for the first page shown.
        mVpPics.setCurrentItem(index, false);
        showIndicator(index);
    }

    private View buildContentView() {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(this);
        // The ids let ButterKnife.bind find these views in the content view.
        pager.setId(R.id.vp_pics);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView back = textButton("返回", density);
        back.setId(R.id.tv_back);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        backParams.topMargin = (int) (24 * density);
        root.addView(back, backParams);

        TextView indicator = textButton("", density);
        indicator.setId(R.id.tv_indicator);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        TextView save = textButton("保存", density);
        save.setId(R.id.tv_save);
        root.addView(save, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    private TextView textButton(String text, float density) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (16 * density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private void showIndicator(int position) {
        // Position 0 of 3 shows "1/3"; with a single picture the indicator is hidden.
        mTvIndicator.setText((position + 1) + "/" + mUrls.size());
        mTvIndicator.setVisibility(mUrls.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** 保存: the picture shown goes into the gallery. */
    public void onViewClicked() {
        if (mUrls.isEmpty()) {
            return;
        }
        // The pager's current item is the index into mUrls, since both follow the same list.
        saveToAlbum(this, mUrls.get(mVpPics.getCurrentItem()));
    }

    /** The picture at url goes into the gallery, with a toast saying whether it did. */
    public static void saveToAlbum(final Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Glide ties this request to the activity's lifecycle, so the request is cleared if the
        // activity is destroyed before loading ends.
        Glide.with(activity).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // insertImage returns the new item's URI as a string, or null when the insert
                // fails; the title is made unique with the current time in milliseconds.
                String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), resource,
                        "IMG_" + System.currentTimeMillis(), null);
                ToastUtil.show(saved != null ? "已保存到相册" : "保存失败");
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtil.show("保存失败");
            }

            // Nothing to clear here, because the bitmap is not kept after it has been inserted.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** 返回 */
    public void onImage1Click(View view) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        // mUnbinder stays null if onCreate failed before bind, hence the check.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
