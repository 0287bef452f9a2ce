/*
 * Binds product entries to grid cells, each showing a background image, a title, a rank and an
 * author. Only the normal view type is registered, and convert binds only that type.
 */
package com.valvinia.activity.play.musicproduct;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class MusicProductQuickAdapter extends BaseMultiItemQuickAdapter<ProductUserInfo, BaseViewHolder> {

    public final static String TAG = "MusicProductQuickAdapter";
    public final static int ITEM_VIEW_NORMAL_TYPE = 0;   //普通


    public final static int ITEM_VIEW_AD_TU_TWO = 4;     //广告

    private Activity mActivity;

    public MusicProductQuickAdapter(Activity activity, List<ProductUserInfo> data) {
        super(data);

        mActivity = activity;

        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.music_product_item_normal);

    }


    @Override
    protected void convert(BaseViewHolder helper, ProductUserInfo item) {
        int itemViewType = helper.getItemViewType();
        // Rows of any other type, such as ITEM_VIEW_AD_TU_TWO, get no binding here.
        if (itemViewType == ITEM_VIEW_NORMAL_TYPE && item != null) {
            showProductBaseInfo(helper, item);
        }


    }

    private void showProductBaseInfo(BaseViewHolder helper, ProductUserInfo item) {
        if (item != null) {
            // The rank comes from the item's index in the data list, so the first item reads
            // "NO.1". indexOf matches by equals, so equal items all show the number of the first
            // match.
            int position = getData().indexOf(item);
            ImageView imageView = helper.getView(R.id.tv_all_bg);
            GlideUtils.load(mContext, item.getProductBgImage(), imageView);
            String productUserName = item.getProductUserName();
            // An empty or null author name falls back to a fixed placeholder text.
            helper.setText(R.id.tv_title, item.getProductArticleTitle())
                    .setText(R.id.tv_no, "NO." + (position + 1))
                    .setText(R.id.tv_author, TextUtils.isEmpty(productUserName) ? "佚名" : productUserName);
        }
    }


}
