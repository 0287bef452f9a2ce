/*
 * Binds TopicInfo entries to rows of a multi-type RecyclerView adapter in which only item type 0
 * has a layout. convert skips null items, registers the collection child view for clicks, and for
 * type 0 calls showTopicInfoBaseInfo, which loads the header image and fills in the title, intro
 * and three counters.
 */
package com.valvinia.activity.main.topic.topic;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.TopicInfo;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class TopicAdapter extends BaseMultiItemQuickAdapter<TopicInfo, BaseViewHolder> {

    public static final int ITEM_VIEW_ARTICLE_NORMAL = 0;
    private Activity mActivity;

    public TopicAdapter(Activity mActivity, List<TopicInfo> data) {
        super(data);
        this.mActivity = mActivity;
        // Type 0 is the only type mapped to a layout here, and convert leaves rows of any other
        // type unfilled.
        addItemType(ITEM_VIEW_ARTICLE_NORMAL, R.layout.activity_album_item_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicInfo item) {
        if (item != null) {
            // Registered on every bound row, so taps on tv_collection reach the adapter's
            // item-child click listener.
            helper.addOnClickListener(R.id.tv_collection);
            switch (item.getItemType()) {
                case ITEM_VIEW_ARTICLE_NORMAL:
                    showTopicInfoBaseInfo(helper, item);
                    break;
                default:
                    break;
            }
        }
    }

    private void showTopicInfoBaseInfo(BaseViewHolder helper, TopicInfo item) {
        if (item != null) {
            GlideUtils.loadRectangle(mContext, item.getTopicTopHeadImage(), helper.getView(R.id.iv_img));

            helper.setText(R.id.tv_title, item.getTopicName())
                    .setText(R.id.tv_content, item.getTopicIntroduce())
                    .setText(R.id.tv_play_times, CMStringFormat.formatWan(item.getTopicReadTimes())  + "阅读")
                    .setText(R.id.tv_praise_times, item.getTopicProductNum() + "作品")
                    .setText(R.id.tv_article_num, item.getTopicArticleNum() + "文稿");
            // Passing false hides the channel-name view, so rows in this list never show it.
            helper.setGone(R.id.tv_channel_name, false);
        }
    }
}
