/*
 * Binds each ImageInfo to a grid cell built from new_text_image: Glide loads the image URL into
 * the icon, and the close view is hidden in every cell.
 */
package com.valvinia.activity.imagebase;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ImageInfo;
import com.valvinia.util.glide.GlideUtils;

public class ImageQuickAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {
    public static final String TAG = "ImageQuickAdapter";
    /**
     * Context passed to Glide for each image load.
     */
    private Activity mActivity;

    public ImageQuickAdapter(Activity activity) {
        super(R.layout.new_text_image);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageInfo item) {
        ImageView imageView = helper.getView(R.id.text_item_app_icon);
        GlideUtils.load(mActivity, item.getImageUrl(), imageView);
        // In this adapter library, setGone with false sets the view to GONE, so no cell shows a
        // close button.
        helper.setGone(R.id.text_view_close, false);

    }
}
