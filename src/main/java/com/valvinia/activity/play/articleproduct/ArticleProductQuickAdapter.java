/*
 * Binds ProductUserInfo entries to the product row layout for the article product list. Each row
 * shows the avatar, a short time with optional auth text, the user name coloured by auth status,
 * and play and praise counts. When ranking mode is on, rows also show a rank: medal icons for the
 * first three positions and a number for the rest. The fragment sets ranking mode once, before the
 * adapter is attached.
 */
package com.valvinia.activity.play.articleproduct;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.views.AvatarImageView;

import java.util.List;

public class ArticleProductQuickAdapter extends BaseMultiItemQuickAdapter<ProductUserInfo, BaseViewHolder> {
    public static final String TAG = "ArticleProductQuickAdapter";
    /**
     * 作品为排行作品
     */
    private boolean mIsProductRank;
    private Activity mActivity;

    /**
     * 普通类型
     */
    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    public static final int ITEM_VIEW_AD_TU_TWO = 4;

    public ArticleProductQuickAdapter(Activity activity, List<ProductUserInfo> data) {
        super(data);
        mActivity = activity;
        // Only view type 0 gets a layout here; each item's own item type chooses its row.
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.activity_article_product_item);
    }

    /**
     * 设置作品为排行榜作品
     */
    public void setIsProductRank(boolean value) {
        mIsProductRank = value;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductUserInfo item) {
        // Rows of any other view type are left unbound.
        switch (helper.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (item != null) {
                    showProductBaseInfo(helper, item);
                }
                break;
        }
    }

    /**
     * 显示作品信息
     */
    private void showProductBaseInfo(BaseViewHolder helper, ProductUserInfo item) {

        //没有数据返回
        if (item == null || helper == null || getData() == null || getData().size() <= 0)
            return;

        // The rank comes from the layout position; a holder not yet laid out reports -1 and is
        // skipped.
        int curPosition = helper.getLayoutPosition();
        if (curPosition < 0)
            return;

        AvatarImageView imageView = helper.getView(R.id.iv_img);
        imageView.setImageUrlAddV(item);

        // Status 2 appends the auth text after the time with " · " and colours the name red; every
        // other status shows the time alone in the normal text colour.
        int userType = item.getUserAuthStatus();
        //时间
        String str = StringFormatUtil.getShortTime(item.getProductDate());
        //作品没有认证信息的显示时间
        if (userType == 2) {
            helper.setText(R.id.tv_user_introduce, str + " · " + item.getUserAuth());
            helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.app_red));
        } else {
            helper.setText(R.id.tv_user_introduce, str);
            helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.text_text));
        }

        //作品为排行作品显示序号
        if (mIsProductRank) {
            //第1名
            if (curPosition == 0) {
                // The text is emptied so only the medal icon is visible.
                helper.setText(R.id.tv_no, "");
                CMAndroidViewUtil.setTextViewLeftDrawable(helper.getView(R.id.tv_no),
                        R.mipmap.play_fragment_desc_icon1);
            } else if (curPosition == 1) {//第2名
                helper.setText(R.id.tv_no, "");
                CMAndroidViewUtil.setTextViewLeftDrawable(helper.getView(R.id.tv_no),
                        R.mipmap.play_fragment_desc_icon2);
            } else if (curPosition == 2) {//第3名
                helper.setText(R.id.tv_no, "");
                CMAndroidViewUtil.setTextViewLeftDrawable(helper.getView(R.id.tv_no),
                        R.mipmap.play_fragment_desc_icon3);
            } else {
                //清空图标
                ((TextView) helper.getView(R.id.tv_no)).setCompoundDrawables(null, null,
                        null, null);
                // Shows the position plus one, e.g. layout position 4 shows "5".
                helper.setText(R.id.tv_no, "" + (curPosition + 1));
            }

        } else {
            // Passing false hides the rank view entirely when ranking mode is off.
            helper.setGone(R.id.tv_no, false);
        }

        // Counts are shown with a unit suffix appended, e.g. 12 plays shows "12播放".
        helper.setText(R.id.tv_play_times, item.getProductPlayTimes() + "播放")
                .setText(R.id.tv_user_name, item.getProductUserName())
                .setText(R.id.tv_praise_times, item.getProductPraiseTimes() + "赞");

    }

}
