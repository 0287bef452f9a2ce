/*
 * Binds OralInfo rows to list cells whose layout depends on each item's type. The constructor
 * registers nine type-to-layout pairs, and convert fills views only for type 0, the plain-text
 * layout; items of the other registered types get their layout inflated but no text set here. The
 * public ITEM_VIEW_AD constants hold the same numbers as the last five registered types.
 */
package com.valvinia.activity.oral;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.activity.oral.play.info.OralInfo;

import java.util.List;

public class OralQuickAdapter extends BaseMultiItemQuickAdapter<OralInfo, BaseViewHolder> {

    public static final String TAG = "OralQuickAdapter";
    private Activity mActivity;

    public static final int ITEM_VIEW_AD_BANNER = 101;//广告
    public static final int ITEM_VIEW_AD_TU_TOP = 102;
    public static final int ITEM_VIEW_AD_WEN_TOP = 103;
    public static final int ITEM_VIEW_AD_TU_TWO = 104;
    public static final int ITEM_VIEW_AD_TU_THREE = 106;

    private int mShowMode;

    public void setShowMode(int mshowMode) {
        this.mShowMode = mshowMode;
    }

    public OralQuickAdapter(Activity activity, List<OralInfo> data) {
        super(data);
        this.mActivity = activity;
        addItemType(0, R.layout.activity_oral_item_normal); //普通话口语纯文本
        addItemType(11, R.layout.activity_news_read_item_right_pic);
        addItemType(12, R.layout.activity_news_read_item_center_pic);
        addItemType(13, R.layout.activity_news_read_item_3_pics);
        addItemType(101, R.layout.activity_new_reading_item_commnet_banner);
        addItemType(102, R.layout.activity_new_reading_item_commnet_tu_top);
        addItemType(103, R.layout.activity_new_reading_item_commnet_wen_top);
        addItemType(104, R.layout.activity_new_reading_item_commnet_tu_two);
        addItemType(106, R.layout.activity_new_reading_item_commnet_tu_three);
    }

    @Override
    protected void convert(BaseViewHolder helper, OralInfo item) {
        // The view type is the one BaseMultiItemQuickAdapter chose from the item's own type when
        // it created the holder.
        int type = helper.getItemViewType();
        if (type == 0) { //普通话口语纯文本
            if (item != null) {
                helper.setText(R.id.tv_title, item.getOralRefText());
                // Each count is shown with a unit suffix; for example a play count of 12 becomes
                // "12听次".
                helper.setText(R.id.tv_read_times, item.getOralTimesPlay() + "听次");
                helper.setText(R.id.tv_praise_num, item.getOralTimesLiked() + "赞");
                helper.setText(R.id.tv_comment_num, item.getOralTimesComment() + "评论");
                helper.setText(R.id.tv_fen_num, item.getOralOverall() + "分");
            }
        }
    }
}
