/*
 * Binds TopicInfo rows for the topic search list. Only view type 0 has a registered layout, and
 * convert fills only rows of that type through showTopicInfo. A row shows the topic name with the
 * current keyword highlighted, an optional content line and an optional background image. In
 * manager mode it also registers child click listeners for three buttons. The keyword and the
 * manager flag are set from outside and take effect the next time a row is bound.
 */
package com.valvinia.activity.search.topic;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.TopicInfo;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class TopicSearchQuickAdapter extends BaseMultiItemQuickAdapter<TopicInfo, BaseViewHolder> {

    public static final String TAG = "TopicSearchQuickAdapter";

    public static final int ITEM_VIEW_NORMAL_TYPE = 0; // 普通
    public static final int ITEM_VIEW_AD_TU_TWO = 4;


    private Activity mActivity;
    private String mKeyWord;



    private boolean mIsManager;

    public void setIsManager(boolean isManager) {
        mIsManager = isManager;
    }

    public TopicSearchQuickAdapter(Activity activity, List<TopicInfo> data) {
        super(data);
        this.mActivity = activity;
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.activity_topic_item_normal);
    }


    /**
     * Does not refresh rows on its own; only rows bound after this call use the new keyword.
     */
    public void setKeyWord(String keyWord){
        this.mKeyWord = keyWord;

    }

    @Override
    protected void convert(BaseViewHolder helper, TopicInfo item) {
        switch (helper.getItemViewType()){
            case ITEM_VIEW_NORMAL_TYPE:// 普通 显示
                if (item != null){
                    showTopicInfo(helper,item);
                }
                break;
        }
    }

    private void showTopicInfo(BaseViewHolder helper, TopicInfo item) {
        ImageView imageView =helper.getView(R.id.iv_img);
        if (null != item){
            // The title is built from the topic name and the stored keyword, so the text that
            // matches what the user typed is shown in its own colour.
            helper.setText(R.id.tv_title, CMStringFormat.setGoToStoreTextColors(item.getTopicName() , mKeyWord));
            if(TextUtils.isEmpty(item.getTopicContent())){
                // With this library's setGone, false sets the view to GONE and true makes it
                // visible, so rows without content take no space.
                helper.setGone(R.id.tv_content,false);
            }else {
                helper.setGone(R.id.tv_content,true);
                helper.setText(R.id.tv_content , item.getTopicContent());
            }
            // Without an image URL, the image view is cleared.
            if (TextUtils.isEmpty(item.getTopicTopBgImage())){
                // Needed because row views are reused, so the picture from an earlier row would
                // otherwise stay on this one.
                imageView.setImageDrawable(null);
            }else {
                GlideUtils.load(mContext,item.getTopicTopBgImage(),imageView);
            }
        }

        // Clicks on the three buttons go to the adapter's item-child click listener, not to the
        // item click listener.
        if (mIsManager) {
            helper.addOnClickListener(R.id.button1);
            helper.addOnClickListener(R.id.button2);
            helper.addOnClickListener(R.id.button3);
        }
    }



}
