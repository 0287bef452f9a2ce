/*
 * Adapter for search results that picks a layout from each SearchInfo's item type: 2 shows an
 * article, 1 shows a product, and 4 uses a further layout with nothing bound to it. convert
 * branches on the holder's view type and passes the nested ArticleInfo or ProductInfo to a helper
 * that fills the row. Channel labels are resolved through ChannelListData from the product's type
 * code.
 */
package com.valvinia.activity.search;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class SearchQuickAdapter extends BaseMultiItemQuickAdapter<SearchInfo, BaseViewHolder> {

    public static final String TAG = "SearchQuickAdapter";
    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    public static final int ITEM_VIEW_AD_TU_TWO = 4;
    private Activity mActivity;

    /**
     * Registers layouts by the same type codes that SearchActivity checks on click (2 article, 1
     * product).
     */
    public SearchQuickAdapter(Activity activity, List<SearchInfo> data) {
        super(data);
        this.mActivity = activity;
        addItemType(2, R.layout.fragment_article_item);
        addItemType(1, R.layout.activity_news_read_item_normal);
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.fragment_user_article_item_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchInfo item) {
        // The view type is the item type the layout was registered under. Type 4 falls through
        // with no binding, so its layout keeps its defaults.
        switch (helper.getItemViewType()) {
            case 2:
                if (item != null) {
                    showArticleBaseInfo(helper, item.getArticleInfo());
                }
                break;
            case 1:
                if (item != null) {
                    showProductBaseInfo(helper, item.getProductInfo());
                }
                break;
            case ITEM_VIEW_AD_TU_TWO:

                break;
        }
    }

    private void showArticleBaseInfo(BaseViewHolder helper, ArticleInfo articleInfo) {
        // Registers tv_collection as a child click, which goes to the adapter's child click
        // listener rather than the item click.
        helper.addOnClickListener(R.id.tv_collection);
        ImageView iv_img = helper.getView(R.id.iv_img);
        if (articleInfo != null) {
            String author = articleInfo.getArticleAuthor();
            helper.setText(R.id.tv_title, articleInfo.getArticleTitle())
                    .setText(R.id.tv_content, articleInfo.getArticleContent())
                    .setText(R.id.tv_author, TextUtils.isEmpty(author) ? "佚名" : author)
                    .setText(R.id.tv_text_num, articleInfo.getArticleContentNum() + "字");
            // The background is loaded only for a non-empty URL.
            if (!TextUtils.isEmpty(articleInfo.getArticleBgImage())) {
                GlideUtils.load(mContext, articleInfo.getArticleBgImage(), iv_img);
            }

        }
    }

    private void showProductBaseInfo(BaseViewHolder helper, ProductInfo productInfo) {
        if (productInfo != null) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            // Unlike the article image, the icon is requested without checking the URL first.
            GlideUtils.loadRectangle(mContext, productInfo.getProductIconUrl(), iv_img);

            String author = productInfo.getProductUserName();
            helper.setText(R.id.tv_title, productInfo.getProductArticleTitle())
                    .setText(R.id.tv_author, TextUtils.isEmpty(author) ? "佚名" : author)
                    .setText(R.id.tv_content, productInfo.getProductArticleContent())
                    .setText(R.id.tv_time_length, StringFormatUtil.getProductTimeLength(productInfo.getProductTimeLength()))
                    .setText(R.id.tv_play_times, productInfo.getProductPlayTimes() + "播放")
                    .setText(R.id.tv_praise_times, productInfo.getProductPraiseTimes() + "赞");

            //set label type
            String type = ChannelListData.getInstance().getChannelTitleByCode(productInfo.getProductType());
            LogUtils.e(TAG, "type=" + productInfo.getProductType() + " name=" + type);
            // An empty channel title hides the label; setGone with true shows it and false hides
            // it.
            if (TextUtils.isEmpty(type)) {
                helper.setGone(R.id.tv_channel_name, false);
            } else {
                helper.setGone(R.id.tv_channel_name, true);
                helper.setText(R.id.tv_channel_name, type);
            }

        }
    }

}
