/*
 * Binds each ArticleInfo to a single row layout showing its title, text, author, counts, images
 * and channel. When the list is the user's own, it also shows a review-status label and makes the
 * status and more controls clickable. Clicks on those controls and on the channel label are
 * registered here and handled by the fragment's child-click listener.
 */
package com.valvinia.activity.main.detail.userarticle;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class UserArticleQuickAdapter extends BaseMultiItemQuickAdapter<ArticleInfo, BaseViewHolder> {

    public static final int ITEM_VIEW_NORMAL_TYPE = 0;

    public static final int ITEM_VIEW_AD_TU_TWO = 4;

    private Activity mActivity;
    private boolean mIsMySelf = false;
    public static final String TAG = "UserArticleQuickAdapter";

    public UserArticleQuickAdapter(Activity activity, List<ArticleInfo> data) {
        super(data);
        mActivity = activity;
        // The view type comes from each item. Only type 0 is given a layout here.
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.fragment_user_article_item_normal);

    }

    public void setIsMySelf(boolean mIsMySelf) {
        this.mIsMySelf = mIsMySelf;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleInfo item) {
        // Items of any other view type are bound with nothing.
        switch (helper.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (item != null) {
                    showNewsBaseInfo(helper, item);
                }
                break;
        }
    }

    private void showNewsBaseInfo(BaseViewHolder helper, ArticleInfo item) {
        if (null == item) {
            return;
        }
        // One font, chosen per article, is applied to the title, the content and the
        // article-author text.
        DiscoFontManager.getInstance().setTextViewTypeface(item.getArticleFontId(), helper.getView(R.id.tv_title),
                helper.getView(R.id.tv_content), helper.getView(R.id.tv_article_author));
        GlideUtils.loadRound(mContext, item.getArticleOriginHead(), helper.getView(R.id.iv_img));
        String author = item.getArticleAuthor();
        helper.setText(R.id.tv_time, StringFormatUtil.getShortTime(item.getArticleCreateTimeStamp()));
        helper.setText(R.id.tv_title, item.getArticleTitle());
        helper.setText(R.id.tv_content, item.getArticleContent());
        helper.setText(R.id.tv_author, item.getArticleOriginName());
        // An empty or null author shows the placeholder "佚名" instead of a blank line.
        helper.setText(R.id.tv_article_author, TextUtils.isEmpty(author) ? "佚名" : author);
        helper.setText(R.id.tv_text_num, item.getArticleContentNum() + "字");
        helper.setText(R.id.tv_product_num, item.getArticleReadTimes() + "作品");
        // The image is cleared when there is no background image, so a recycled row does not keep
        // the previous article's picture.
        if (!TextUtils.isEmpty(item.getArticleBgImage())) {
            GlideUtils.load(mContext, item.getArticleBgImage(), helper.getView(R.id.iv_img_right));
        } else {
            ((ImageView) helper.getView(R.id.iv_img_right)).setImageDrawable(null);
        }
        String channelTitle = ChannelListData.getInstance().getChannelTitleByCode(item.getArticleType());
        // Rows whose channel code has no title hide the label. The click listener is registered
        // only for visible labels, so the fragment's channel branch fires only for rows that have
        // one.
        if (TextUtils.isEmpty(channelTitle)) {
            helper.setGone(R.id.tv_channel_name, false);
        } else {
            helper.setGone(R.id.tv_channel_name, true);
            helper.setText(R.id.tv_channel_name, channelTitle);
            helper.addOnClickListener(R.id.tv_channel_name);
        }
        // On lists that are not the user's own, the status, more and error views are not touched
        // here, and neither status nor more is made clickable.
        if (mIsMySelf) {
            helper.setGone(R.id.tv_more, true);
            helper.addOnClickListener(R.id.tv_status);
            helper.addOnClickListener(R.id.tv_more);
            TextView tvStatus = helper.getView(R.id.tv_status);
            // Status mapping: 2 is published, 1 is under review with its label hidden, 3 is
            // failed, and anything else is taken down. Statuses 3 and above show the articleOther1
            // text in the error view, and the label is selected for every status except under
            // review.
            if (item.getArticleStatus() == 2) {//成功审核
                tvStatus.setSelected(true);
                tvStatus.setText("已发布");
                helper.setGone(R.id.tv_status, true);
                helper.setGone(R.id.tv_error, false);
            } else if (item.getArticleStatus() == 1) {//审核中
                tvStatus.setSelected(false);
                tvStatus.setText("审核中");
                helper.setGone(R.id.tv_status, false);
                helper.setGone(R.id.tv_error, false);
            } else if (item.getArticleStatus() == 3) {//审核失败
                tvStatus.setSelected(true);
                tvStatus.setText("未通过");
                helper.setGone(R.id.tv_status, true);
                helper.setGone(R.id.tv_error, true);
                helper.setText(R.id.tv_error, item.getArticleOther1());
            } else {
                helper.setGone(R.id.tv_status, true);
                tvStatus.setSelected(true);
                tvStatus.setText("已下架");
                helper.setGone(R.id.tv_error, true);
                helper.setText(R.id.tv_error, item.getArticleOther1());
            }
        }
    }
}
