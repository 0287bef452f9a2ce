/*
 * Multi-type RecyclerView adapter that draws SearchInfo search results. The constructor ties each
 * item type to a row layout. convert switches on the holder's view type and fills that layout from
 * the matching payload: article, product, topic or user. The keyword in mKeyWord is passed with
 * article and product titles and authors to CMStringFormat.setGoToStoreTextColors.
 * BaseMultiItemQuickAdapter takes each row's type from the SearchInfo item itself.
 */
package com.valvinia.activity.search.gloable;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.SearchConstants;
import com.valvinia.manager.ChannelListData;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.AvatarImageView;

import java.util.List;

/**
 * 搜素选项适配器
 */
public class SearchQuickAdapter extends BaseMultiItemQuickAdapter<SearchInfo, BaseViewHolder> {
    public static final String TAG = "SearchQuickAdapter";

    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    /**
     * Registered with its own layout in the constructor; convert has no case for it, so it reaches
     * the default branch and nothing is filled.
     */
    public static final int ITEM_VIEW_AD_TU_TWO = 4;


    /**
     * Only set through setKeyWord, so it stays null until that is called.
     */
    private String mKeyWord;
    private Activity mActivity;
    
    public SearchQuickAdapter(Activity activity, List<SearchInfo> data) {
        super(data);
        mActivity = activity;

        // Each layout must contain the view ids that its show method uses, such as iv_img and
        // tv_title.
        addItemType(SearchConstants.SearchType.SEARCH_TYPE_ARTICLE, R.layout.fragment_article_item);
        addItemType(SearchConstants.SearchType.SEARCH_TYPE_PRODUCT, R.layout.activity_news_read_item_normal);
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.fragment_user_article_item_normal);
        addItemType(SearchConstants.SearchType.SEARCH_TYPE_TOPIC, R.layout.activity_album_item_normal);
        addItemType(SearchConstants.SearchType.SEARCH_TYPE_USER, R.layout.fragment_follow_item_normal);

        // item 的点击事件通过 setOnItemClickListener 设置
    }

    /**
     * Affects only rows bound after the call; no notify is issued, so visible rows are not
     * redrawn.
     */
    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchInfo item) {
        // The view type equals the item type registered in the constructor, so each case matches
        // one addItemType call.
        int type = helper.getItemViewType();
        switch (type) {
            case SearchConstants.SearchType.SEARCH_TYPE_ARTICLE:
                if (item != null) {
                    showArticleBaseInfo(helper, item.getArticleInfo());
                }
                break;
            case SearchConstants.SearchType.SEARCH_TYPE_PRODUCT:
                if (item != null) {
                    showProductBaseInfo(helper, item.getProductUserInfo());
                }
                break;
            case SearchConstants.SearchType.SEARCH_TYPE_TOPIC:
                if (item != null) {
                    showTopicInfoBaseInfo(helper, item.getTopicInfo());

                }
                break;
            case SearchConstants.SearchType.SEARCH_TYPE_USER:
                if (item != null) {
                    showUserBaseInfo(helper, item.getUserInfo());
                }
                break;
            default:
                break;
        }
    }

    private void showUserBaseInfo(BaseViewHolder helper, UserInfo userInfo) {
        if (userInfo != null) {
            ImageView userHeadImage = helper.getView(R.id.iv_img);
            // Fan count is turned into text by concatenation; a sign-in text that is empty hides
            // the introduce view.
            GlideUtils.loadRound(mContext, userInfo.getUserHeadImage(), userHeadImage);

            helper.setText(R.id.tv_title, userInfo.getUserName())
                    .setText(R.id.tv_fans_num, userInfo.getUserFansNum() + "");

            // 简介信息
            String userIntroduce = userInfo.getUserSign();
            if (TextUtils.isEmpty(userIntroduce)) {
                // In this adapter setGone(id, false) makes the view GONE, and true makes it
                // visible.
                helper.setGone(R.id.tv_introduce, false);
            } else {
                helper.setGone(R.id.tv_introduce, true);
                helper.setText(R.id.tv_introduce, userIntroduce);
            }

            // 关注人
            helper.setGone(R.id.tv_follow_me, false);
        }
    }

    /**
     * 显示专辑基本信息
     * @param helper
     * @param topicInfo
     */
    private void showTopicInfoBaseInfo(BaseViewHolder helper, TopicInfo topicInfo) {
        if (topicInfo != null) {
            // 设置专辑背景图片
            ImageView topicBgImgView = helper.getView(R.id.iv_img);
            GlideUtils.loadRectangle(mContext, topicInfo.getTopicTopHeadImage(), topicBgImgView);

            // 文本信息
            String topicName = topicInfo.getTopicName();

            helper.setText(R.id.tv_title, topicName)
                    .setText(R.id.tv_content, topicInfo.getTopicContent())
                    .setText(R.id.tv_play_times, CMStringFormat.formatWan(topicInfo.getTopicReadTimes()) + "阅读")
                    .setText(R.id.tv_praise_times, topicInfo.getTopicProductNum() + "作品")
                    .setText(R.id.tv_article_num, topicInfo.getTopicArticleNum() + "文稿");


            // Channel label is hidden for every topic row.
            helper.setGone(R.id.tv_channel_name, false);
        }
    }

    private void showArticleBaseInfo(BaseViewHolder helper, ArticleInfo articleInfo) {
        // Registered even when articleInfo is null; taps on tv_collection go to the adapter's
        // item-child click listener, not the item click.
        helper.addOnClickListener(R.id.tv_collection);

        ImageView bgImgView = helper.getView(R.id.iv_img);
        if (articleInfo != null) {
            String author = articleInfo.getArticleAuthor();
            helper.setText(R.id.tv_title, CMStringFormat.setGoToStoreTextColors(articleInfo.getArticleTitle(), mKeyWord));
            helper.setText(R.id.tv_content, articleInfo.getArticleContent());
            // An empty author shows the fixed placeholder, which is passed as plain text without
            // the keyword styling.
            helper.setText(R.id.tv_author, TextUtils.isEmpty(author) ? "佚名" : CMStringFormat.setGoToStoreTextColors(author, mKeyWord));
            helper.setText(R.id.tv_text_num, articleInfo.getArticleContentNum() + "字");

            if (!TextUtils.isEmpty(articleInfo.getArticleBgImage())) {
                GlideUtils.load(mContext, articleInfo.getArticleBgImage(), bgImgView);
            } else {
                // Clears the image so a recycled row does not keep the previous row's picture.
                bgImgView.setImageDrawable(null);
            }
        }
    }

    private void showProductBaseInfo(BaseViewHolder helper, ProductUserInfo productUserInfo) {
        if (productUserInfo != null) {
            AvatarImageView userIconView = helper.getView(R.id.iv_img);
            // The badge uses the logged-in account's user type from AppAcountCache, not a value
            // from the product.
            userIconView.setImageUrlAddV(productUserInfo.getProductIconUrl(), true, AppAcountCache.getUserType());

            String author = productUserInfo.getProductUserName();
            String title = productUserInfo.getProductArticleTitle();
            helper.setText(R.id.tv_title, CMStringFormat.setGoToStoreTextColors(title, mKeyWord));
            helper.setText(R.id.tv_author, TextUtils.isEmpty(author) ? "佚名" : CMStringFormat.setGoToStoreTextColors(author, mKeyWord));
            helper.setText(R.id.tv_content, productUserInfo.getProductArticleContent());
            helper.setText(R.id.tv_time_length, StringFormatUtil.getProductTimeLength(productUserInfo.getProductTimeLength()));
            helper.setText(R.id.tv_play_times, productUserInfo.getProductPlayTimes() + "播放");
            helper.setText(R.id.tv_praise_times, productUserInfo.getProductPraiseTimes() + "赞");

            // Channel title is looked up by the product's type code; an empty result hides the
            // channel label.
            String type = ChannelListData.getInstance().getChannelTitleByCode(productUserInfo.getProductType());
            LogUtils.e(TAG, "type=" + productUserInfo.getProductType() + " name=" + type);
            if (TextUtils.isEmpty(type)) {
                helper.setGone(R.id.tv_channel_name, false);
            } else {
                helper.setGone(R.id.tv_channel_name, true);
                helper.setText(R.id.tv_channel_name, type);
            }
        }
    }
}
