/*
 * Renders the rows of the recent-history list through BaseMultiItemQuickAdapter, which picks a
 * layout from each item's view type. Only the normal type is given a layout, and convert fills
 * only rows of that type. showNewsBaseInfo loads the images, shows or hides the channel label,
 * fills the text fields, applies the product font and marks liked entries.
 */
package com.valvinia.activity.main.my.history;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ProductUserHistoryInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

/**
 * 个人主页--最近的历史记录列表Adapter
 */
public class HistoryMultipleQuickAdapter extends BaseMultiItemQuickAdapter<ProductUserHistoryInfo, BaseViewHolder> {
    //普通文本
    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    public static final int ITEM_VIEW_AD_TU_TWO = 4;
    private Activity mActivity;

    public static final String TAG = "HistoryMultipleQuickAdapter";

    public HistoryMultipleQuickAdapter(Activity activity, List<ProductUserHistoryInfo> data) {
        super(data);
        mActivity = activity;
        // Binds view type 0 to the single row layout; convert leaves rows of any other type
        // unfilled.
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.fragment_history_product_item_normal);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ProductUserHistoryInfo item) {
        switch (holder.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (item != null) {
                    showNewsBaseInfo(holder, item);
                }
                break;
            default:
                break;
        }
    }

    private void showNewsBaseInfo(BaseViewHolder holder, ProductUserHistoryInfo item) {
        if (item == null) {
            return;
        }
        ImageView avatar = holder.getView(R.id.iv_img);
        // The avatar is loaded with the base adapter's mContext, while the product background
        // below uses the activity given to the constructor.
        GlideUtils.loadRound(mContext, item.getProductIconUrl(), avatar);

        String channelName = ChannelListData.getInstance().getChannelTitleByCode(item.getProductType());
        // setGone with false hides the channel label when the product type has no channel title;
        // true shows it and sets the text.
        if (TextUtils.isEmpty(channelName)) {
            holder.setGone(R.id.tv_channel_name, false);
        } else {
            holder.setGone(R.id.tv_channel_name, true);
            holder.setText(R.id.tv_channel_name, channelName);
        }
        ImageView productImage = holder.getView(R.id.iv_product_bg);
        GlideUtils.load(mActivity, item.getProductBgImage(), productImage);

        String author = item.getProductArticleAuthor();
        // The history time is used only when it is positive; for example, a history time of 0
        // shows the praise time instead.
        long timeData = item.getHistoryData() > 0 ? item.getHistoryData() : item.getPraiseData();
        holder.setText(R.id.tv_title, item.getProductArticleTitle())
                .setText(R.id.tv_user_name, item.getProductUserName())
                .setText(R.id.tv_author, TextUtils.isEmpty(author) ? "佚名" : author)
                .setText(R.id.tv_read_times, "" + item.getProductPlayTimes())
                .setText(R.id.tv_replay_times, "" + item.getProductCommentTimes())
                .setText(R.id.tv_praise_times, "" + item.getProductPraiseTimes())
                .setText(R.id.tv_time, StringFormatUtil.getShortTime(timeData));
        // The product's font is applied to both the author and title views.
        DiscoFontManager.getInstance().setTextViewTypeface(item.getProductFontId(),
                holder.getView(R.id.tv_author),
                holder.getView(R.id.tv_title));

        // A history type of 2 puts the praise-count view into its selected state; every other type
        // clears it, which resets recycled rows.
        boolean isPraised = item.getHistoryType() == 2;
        holder.getView(R.id.tv_praise_times).setSelected(isPraised);
    }

}
