/*
 * Shows one image at full size: once the view is built, the URL stored in the arguments under
 * IMG_URL is loaded into the bound ImageView through GlideUtils. The view is also given the
 * shared-element transition name TRANSIT_PIC. Lazy loading does nothing here.
 */
package com.valvinia.activity.images;

import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.util.LogUtils;
import com.valvinia.util.glide.GlideUtils;

/**
 * 图片预览
 */

public class BigImageFragment extends BaseFragment {
    public static final String TRANSIT_PIC = "picture";
    public static final String IMG_URL = "imgUrl";

    /**
     * Public so the generated binding class can assign it directly.
     */
    @BindView(R.id.picture)
    public ImageView mImageView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_big_image;
    }

    @Override
    public void initView(View rootView) {
        loadData();
    }

    @Override
    public void onLazyLoad() {

    }

    protected void loadData() {
        // The arguments must carry IMG_URL before the view is created, because it is read here and
        // nowhere else.
        String imgUrl = getArguments().getString(IMG_URL);
        ViewCompat.setTransitionName(mImageView, TRANSIT_PIC);
        GlideUtils.load(getActivity(), imgUrl, mImageView);
        LogUtils.e(TAG,"imgUrl="+imgUrl);
    }
}
