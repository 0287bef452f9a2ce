/*
 * Binds SampleInfo rows into a multi-type list and maps each view type number to its own row
 * layout. Only type 0 rows get data here: the title, read count, like count and character count.
 * When review mode is on, those rows also show a review panel, and its three buttons report clicks
 * through the adapter's child-click listener.
 */
package com.valvinia.activity.oral;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.SampleInfo;

import java.util.List;

public class SampleQuickAdapter extends BaseMultiItemQuickAdapter<SampleInfo, BaseViewHolder> {
    public final static String TAG = "SampleQuickAdapter";
    private Activity mActivity;
    public final static int ITEM_VIEW_AD_BANNER = 101;
    public final static int ITEM_VIEW_AD_TU_TOP = 102;
    public final static int ITEM_VIEW_AD_WEN_TOP = 103;
    public final static int ITEM_VIEW_AD_TU_TWO = 104;
    public final static int ITEM_VIEW_AD_TU_THREE = 106;
    /**
     * Read each time a type 0 row is bound, so setIsReview must be called before rows bind; rows
     * already on screen keep their old look until they are bound again.
     */
    private boolean mIsReview;

    public void setIsReview(boolean isReview) {
        this.mIsReview = isReview;
    }

    public SampleQuickAdapter(Activity activity, List<SampleInfo> data) {
        super(data);
        mActivity = activity;
        // Type 0 is the plain sample row. Types 11 to 13 and the ad constants get layouts, but
        // convert binds no data to them.
        addItemType(0, R.layout.activity_sample_item_normal);

        addItemType(11, R.layout.activity_news_read_item_right_pic);
        addItemType(12, R.layout.activity_news_read_item_center_pic);
        addItemType(13, R.layout.activity_news_read_item_3_pics);

        addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner);
        addItemType(ITEM_VIEW_AD_TU_TOP, R.layout.activity_new_reading_item_commnet_tu_top);
        addItemType(ITEM_VIEW_AD_WEN_TOP, R.layout.activity_new_reading_item_commnet_wen_top);
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.activity_new_reading_item_commnet_tu_two);
        addItemType(ITEM_VIEW_AD_TU_THREE, R.layout.activity_new_reading_item_commnet_tu_three);
    }

    @Override
    protected void convert(BaseViewHolder helper, SampleInfo item) {
        int itemType = helper.getItemViewType();
        if (itemType == 0) {
            if (item != null) {
                helper.setText(R.id.tv_title, item.getSampleContent());
                helper.setText(R.id.tv_read_times, item.getSampleTimesUsed() + "读次");
                helper.setText(R.id.tv_praise_num, item.getSampleTimesLiked() + "赞");
                // Counts the chars of the content string, so a 12-character sample shows 12
                // followed by the unit.
                helper.setText(R.id.tv_word_num, item.getSampleContent().length() + "字");
            }
            if (mIsReview) {
                // With true, the holder makes the review panel visible; outside review mode the
                // call is skipped and the layout's own visibility stands.
                helper.setGone(R.id.layout_review, true);
                helper.addOnClickListener(R.id.button1);
                helper.addOnClickListener(R.id.button2);
                helper.addOnClickListener(R.id.button3);
            }
        }
    }


}
