/*
 * Binds comment-history rows to a single normal layout, filling product details, counters and the
 * comment text. The comment text has two paths: the HTML field is joined with a quoted parent
 * comment and handed to the rich text renderer, while the plain field goes through emotion
 * conversion and, when a parent is quoted, gets its "@name" coloured. Parent comments arrive as
 * JSON strings, and a parse failure drops the quote without stopping the bind.
 */
package com.valvinia.activity.main.my.comment;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.activity.play.dialog.UserCommentInfo;
import com.valvinia.bean.ProductCommentUserInfo;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.RichTextManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class HistoryCommentMultipleQuickAdapter extends BaseMultiItemQuickAdapter<ProductCommentUserInfo, BaseViewHolder> {

    /**
     * Only this type is registered with a layout, and convert binds only this type.
     */
    public final static int ITEM_VIEW_NORMAL_TYPE = 0;

    /**
     * 广告图文Item
     */
    public final static int ITEM_VIEW_AD_TU_TWO = 4;

    public static final String TAG = "HistoryCommentMultipleQuickAdapter";
    /**
     * 上下文
     */
    private Activity mActivity;

    public HistoryCommentMultipleQuickAdapter(Activity activity, List<ProductCommentUserInfo> data) {
        super(data);
        this.mActivity = activity;
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.fragment_history_comment_item_normal);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProductCommentUserInfo shareCommentInfo) {
        // Rows of any other view type and null items are not bound here.
        switch (baseViewHolder.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (shareCommentInfo != null) {
                    showNewsBaseInfo(baseViewHolder, shareCommentInfo);
                }
                break;
        }
    }

    /**
     * 显示公共的部分
     *
     * @param baseViewHolder
     * @param commentInfo
     */
    private void showNewsBaseInfo(BaseViewHolder baseViewHolder, ProductCommentUserInfo commentInfo) {
        if (commentInfo != null) {
            GlideUtils.loadRound(mContext, commentInfo.getProductIconUrl(), baseViewHolder.getView(R.id.iv_img));
            String productArticleAuthor = commentInfo.getProductArticleAuthor();
            // The article author falls back to a fixed placeholder when empty; counters become
            // text by string concatenation.
            baseViewHolder.setText(R.id.tv_title, commentInfo.getProductArticleTitle())
                    .setText(R.id.tv_author, commentInfo.getProductUserName())
                    .setText(R.id.tv_article_author, TextUtils.isEmpty(productArticleAuthor) ? "佚名" : productArticleAuthor)
                    .setText(R.id.tv_read_times, "" + commentInfo.getProductPlayTimes())
                    .setText(R.id.tv_replay_times, "" + commentInfo.getProductCommentTimes())
                    .setText(R.id.tv_praise_times, "" + commentInfo.getProductPraiseTimes())
                    .setText(R.id.tv_time, StringFormatUtil.getShortTime(commentInfo.getCommentData()));

            LogUtils.e(TAG, "getProductFontId=" + commentInfo.getProductFontId() + " getCommentContent=" + commentInfo.getCommentContent());

            // Applies the product's font to the title and the article author.
            DiscoFontManager.getInstance().setTextViewTypeface(commentInfo.getProductFontId(), baseViewHolder.getView(R.id.tv_title), baseViewHolder.getView(R.id.tv_article_author));
            TextView textView = baseViewHolder.getView(R.id.tv_comment);
            // The HTML field takes priority; the plain field is used only when the HTML one is
            // empty, and when both are empty the comment view is not set.
            if (!TextUtils.isEmpty(commentInfo.getCommentContentHtml())) {
                StringBuilder sb = new StringBuilder();
                sb.append(commentInfo.getCommentContentHtml());
                // In this path the length is only logged, not used for styling.
                int nameLength = commentInfo.getCommentContentHtml().length() + 2;
                if (!TextUtils.isEmpty(commentInfo.getCommentFatherContentHtml())) {
                    try {
                        // A parse failure, or a parent without a name, lands in the catch and
                        // leaves only the own comment.
                        UserCommentInfo userCommentInfo = JsonParserManager.parserUserCommentInfoo(commentInfo.getCommentFatherContentHtml());
                        sb.append("//@" + userCommentInfo.getUserName() + ":" + userCommentInfo.getCommentContentHtml());
                        LogUtils.e(TAG, "fatherNameLength=" + (nameLength + userCommentInfo.getUserName().length() + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                RichTextManager.getInstance().setText(mActivity, textView, sb.toString());
            } else if (!TextUtils.isEmpty(commentInfo.getCommentContent())) {
                StringBuilder sb = new StringBuilder();
                sb.append(commentInfo.getCommentContent());

                // The quote starts two characters after the own text, where "//" ends and "@"
                // begins, and nameLength grows to the end of "@name". Example: own text "hi" and
                // parent name "Ann" give "hi//@Ann:..." with start 4 and end 8, which covers
                // "@Ann".
                int nameLength = commentInfo.getCommentContent().length() + 2;
                if (!TextUtils.isEmpty(commentInfo.getCommentFatherContent())) {
                    try {
                        UserCommentInfo userCommentInfo = JsonParserManager.parserUserCommentInfoo(commentInfo.getCommentFatherContent());
                        sb.append("//@" + userCommentInfo.getUserName() + ":" + userCommentInfo.getCommentContent());
                        nameLength += userCommentInfo.getUserName().length() + 1;
                        LogUtils.e(TAG, "fatherNameLength=" + nameLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SpannableString spannableString = SpanStringUtils.getEmotionContent(1, mActivity,
                            baseViewHolder.getView(R.id.tv_content), sb.toString());
                    // highlight the "@name" part of the quoted parent comment
                    int endIndex = nameLength;
                    // The span is applied only when its end lies within the converted text and
                    // past its start; after a failed parse start equals end, so nothing is
                    // coloured.
                    if (commentInfo.getCommentContent().length() + 2 >= 0 && endIndex <= spannableString.length() && commentInfo.getCommentContent().length() + 2 < endIndex) {
                        spannableString.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#575d8f")),
                                commentInfo.getCommentContent().length() + 2, endIndex,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    baseViewHolder.setText(R.id.tv_comment, spannableString);
                } else {
                    // Without a quoted parent the own comment is shown with emotion conversion
                    // only.
                    baseViewHolder.setText(R.id.tv_comment, SpanStringUtils.getEmotionContent(1, mActivity,
                            baseViewHolder.getView(R.id.tv_content), sb.toString()));
                }
            }
        }
    }
}
