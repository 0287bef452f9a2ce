/*
 * Binds ArticleInfo items to two row layouts chosen by each item's type: a normal article row and
 * an ad row. Article rows show title, content, author, word count with duration and usage count,
 * and load an optional background image; ad rows hand their container to QQAdUtil.
 */
package com.valvinia.activity.main.article;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.ad.QQAdUtil;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class ArticleAdapter extends BaseMultiItemQuickAdapter<ArticleInfo, BaseViewHolder>{

  private Activity mActivity;
  public static final int ITEM_VIEW_ARTICLE_NORMAL = 0;

  public ArticleAdapter(Activity activity, List<ArticleInfo> infoList) {
    super(infoList);
    mActivity = activity;
    // Each type returned by ArticleInfo.getItemType must be registered here, or the base adapter
    // has no layout to inflate for it.
    addItemType(ITEM_VIEW_ARTICLE_NORMAL, R.layout.fragment_article_item);
    // 152为图文广告项
    addItemType(152, R.layout.activity_news_read_item_normal_ad_text_imge);
  }

  @Override
  protected void convert(BaseViewHolder holder, ArticleInfo item) {
    if (item == null) {
      return;
    }
    // The collection button is registered as a child click on every row, so taps on it reach the
    // adapter's item-child listener instead of the item click listener.
    holder.addOnClickListener(R.id.tv_collection);
    ImageView imgView = holder.getView(R.id.iv_img);
    if (item.getItemType() == ITEM_VIEW_ARTICLE_NORMAL) {
      String articleAuthor = item.getArticleAuthor();
      DiscoFontManager.getInstance().setTextViewTypeface(item.getArticleFontId(),
          holder.getView(R.id.tv_title), holder.getView(R.id.tv_content));
      holder.setText(R.id.tv_title, item.getArticleTitle());
      holder.setText(R.id.tv_content, item.getArticleContent());
      holder.setText(R.id.tv_author, TextUtils.isEmpty(articleAuthor) ? "佚名" : articleAuthor);
      // For example 120 words gives "120字 " followed by whatever
      // StringFormatUtil.getProductTimeLength makes of the lyric length.
      holder.setText(R.id.tv_text_num, item.getArticleContentNum() + "字" + " " + StringFormatUtil.getProductTimeLength(item.getArticleLrcLength()));
      holder.setText(R.id.tv_used_times, item.getArticleReadTimes() + "作品");

      if (!TextUtils.isEmpty(item.getArticleBgImage())) {
        //加载图片
        GlideUtils.load(mContext, item.getArticleBgImage(), imgView);
      } else {
        // Clearing the image when there is none keeps a recycled row from showing the previous
        // article's picture.
        imgView.setImageDrawable(null);
      }
    } else if (item.getItemType() == 152) {
      ViewGroup adcontainer = holder.getView(R.id.adcontainer);
      QQAdUtil.showImageText(mActivity, adcontainer);
    }
  }

}
