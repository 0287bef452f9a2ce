/*
 * Binds a mixed list of comment rows and ad rows, picking each row's layout by its view type. For
 * a comment row it registers child click targets and fills in the avatar, reply count, name, time
 * and praise label. It also fills the content, with any quoted parent comment appended after it,
 * and shows the delete button only on the viewer's own comments. Ad rows only look up their
 * container view. Hosting code handles clicks through the adapter's item-child listeners.
 */
package com.valvinia.activity.play.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.app.AppAcountCache;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.RichTextManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class CommentMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<UserCommentInfo, BaseViewHolder> {
    public static final int ITEM_VIEW_COMMENT = 1; // 评论

    /**
     * Ad row view types. Each is mapped to its own layout in the constructor, and their values
     * stay clear of the comment type 1.
     */
    public static final int ITEM_VIEW_AD_BANNER = 101;
    public static final int ITEM_VIEW_AD_TU_TOP = 102;
    public static final int ITEM_VIEW_AD_TU_TWO = 103;
    public static final int ITEM_VIEW_AD_TU_THREE = 104;

    /**
     * Log tag passed to LogUtils. The html debug line in convert uses the same text as a literal.
     */
    public static final String TAG = "NewMultipleItemQuickAdapter";
    /**
     * Kept for RichTextManager and SpanStringUtils. The avatar load uses the base adapter's
     * mContext instead.
     */
    private Activity mActivity;

    /**
     * Every view type that convert handles is registered here. With BaseMultiItemQuickAdapter, an
     * item's type selects its layout, so a type without a matching addItemType call has no layout
     * to inflate.
     */
    public CommentMultipleItemQuickAdapter(Activity activity, List<UserCommentInfo> data) {
        super(data);
        mActivity=activity;
        addItemType(ITEM_VIEW_COMMENT, R.layout.activity_new_reading_item_commnet);
        addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner);
        addItemType(ITEM_VIEW_AD_TU_TOP, R.layout.activity_new_reading_item_commnet_tu_top);
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.activity_new_reading_item_commnet_tu_two);
        addItemType(ITEM_VIEW_AD_TU_THREE, R.layout.activity_new_reading_item_commnet_tu_three);
    }


    /**
     * A count of zero shows the label "赞" rather than "0", and any other count shows the number,
     * for example 5 gives "5". The selected state carries isLink, so the view can style a liked
     * row. A null view is ignored.
     */
    public void showPraiseTextView(boolean isLink, TextView textView, int praiseNum) {
        if (textView != null) {
            if (praiseNum == 0) {
                textView.setText("赞");
            } else {
                textView.setText(praiseNum + "");
            }
            textView.setSelected(isLink);
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, UserCommentInfo dataInfo) {
        int type = helper.getItemViewType();
        switch (type) {
            case ITEM_VIEW_COMMENT:
                if (dataInfo != null) {
                    // Only ids registered here reach the item-child click listener. tv_content
                    // gets a long-click listener instead of a click listener.
                    helper.addOnClickListener(R.id.tv_like_count)
                            .addOnClickListener(R.id.tv_reply)
                            .addOnClickListener(R.id.iv_avatar)
                            .addOnClickListener(R.id.tv_delete)
                            .addOnClickListener(R.id.layout_item)
                            .addOnClickListener(R.id.tv_name);
                    helper.addOnLongClickListener(R.id.tv_content);

                    String iconUrl = dataInfo.getUserHeadImage();
                    // When the URL is empty no image is loaded, so the ImageView keeps whatever it
                    // showed before.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        GlideUtils.loadRound(mContext, iconUrl, (ImageView) helper.getView(R.id.iv_avatar));
                    }

                    int replayTims = dataInfo.getCommentReplayTimes();
                    // A count of 0 renders just "回复", and 3 renders "3回复".
                    helper.setText(R.id.tv_reply, (replayTims == 0 ? "" : replayTims) + "回复");

                    helper.setText(R.id.tv_name, dataInfo.getUserName());
                    // When the date is null, tv_time is not set for this row.
                    if (dataInfo.getCommentData() != null) {
                        helper.setText(R.id.tv_time, StringFormatUtil.getShortTime(dataInfo.getCommentData()) + "·");
                    }

                    LogUtils.d("NewMultipleItemQuickAdapter", "html =" + dataInfo.getCommentContentHtml());

                    showPraiseTextView(dataInfo.isChecked(), helper.getView(R.id.tv_like_count), dataInfo.getCommentPraiseTimes());

                    TextView contentTextView = helper.getView(R.id.tv_content);
                    // Html content takes priority over plain content. If both are empty, neither
                    // branch sets tv_content.
                    if (!TextUtils.isEmpty(dataInfo.getCommentContentHtml())) {
                        StringBuilder contentBuilder = new StringBuilder();
                        contentBuilder.append(dataInfo.getCommentContentHtml());

                        // The "@name" range starts two characters past the reply text, skipping
                        // the "//" that comes before "@". In this branch the range only reaches
                        // the log line.
                        int userNameSelectableStart = dataInfo.getCommentContentHtml().length() + 2;
                        int userNameSelectableEnd = userNameSelectableStart;
                        if (!TextUtils.isEmpty(dataInfo.getCommentFatherContentHtml())) {
                            try {
                                // The parent comment is parsed from its stored string into a
                                // UserCommentInfo. If parsing or reading the name throws, nothing
                                // is appended and only the reply's own text is shown.
                                UserCommentInfo dataInfoFather = JsonParserManager.parserUserCommentInfoo(dataInfo.getCommentFatherContentHtml());
                                contentBuilder.append("//@" + dataInfoFather.getUserName() + ":" + dataInfoFather.getCommentContentHtml());
                                userNameSelectableEnd += dataInfoFather.getUserName().length() + 1;
                                LogUtils.e(TAG, "fatherNameLength=" + userNameSelectableEnd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // RichTextManager renders the combined html string into the view.
                        RichTextManager.getInstance().setText(mActivity, contentTextView, contentBuilder.toString());

                    } else if (!TextUtils.isEmpty(dataInfo.getCommentContent())) {
                        StringBuilder contentBuilder = new StringBuilder();
                        contentBuilder.append(dataInfo.getCommentContent());
                        // Worked example: for content "hi", start = 2 + 2 = 4, which is the index
                        // of "@" in "hi//@bob:…". With parent name "bob", end = 4 + 3 + 1 = 8, so
                        // indices 4 to 7 cover "@bob".
                        int userNameSelectableStart = dataInfo.getCommentContent().length() + 2;
                        int userNameSelectableEnd = userNameSelectableStart;

                        if (!TextUtils.isEmpty(dataInfo.getCommentFatherContent())) {
                            try {
                                // On a parse failure the end stays equal to the start, so the
                                // guard below adds no highlight.
                                UserCommentInfo dataInfoFather = JsonParserManager.parserUserCommentInfoo(dataInfo.getCommentFatherContent());
                                contentBuilder.append("//@" + dataInfoFather.getUserName() + ":" + dataInfoFather.getCommentContent());
                                userNameSelectableEnd += dataInfoFather.getUserName().length() + 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Converts the text into a SpannableString with emotion images, and
                            // the highlight span is laid over that result.
                            SpannableString spannableString = SpanStringUtils.getEmotionContent(1, mActivity,
                                    helper.getView(R.id.tv_content), contentBuilder.toString());

                            // 高亮 "@用户名" 部分
                            if (userNameSelectableStart >= 0 && userNameSelectableEnd <= spannableString.length() && userNameSelectableStart < userNameSelectableEnd) {
                                // SPAN_INCLUSIVE_EXCLUSIVE colors characters from start up to, but
                                // not including, end.
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#575d8f")), userNameSelectableStart, userNameSelectableEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            helper.setText(R.id.tv_content, spannableString);
                        } else {
                            // No parent comment, so the emotion-converted reply is shown without a
                            // highlight.
                            helper.setText(R.id.tv_content, SpanStringUtils.getEmotionContent(1, mActivity,
                                    helper.getView(R.id.tv_content), contentBuilder.toString()));
                        }
                    }


                    // Ownership is decided by comparing the logged-in account's avatar URL with
                    // the comment's avatar URL.
                    if (AppAcountCache.getLoginHeadUrl().equals(dataInfo.getUserHeadImage())) {
                        helper.setVisible(R.id.tv_delete, true);
                    } else {
                        helper.setVisible(R.id.tv_delete, false);
                    }

                }

                break;
            // The ad cases only fetch the container and its child count. They add nothing to the
            // row.
            case ITEM_VIEW_AD_BANNER: {
                RelativeLayout frameLayout = helper.getView(R.id.adcontainer);
            }
            break;
            case ITEM_VIEW_AD_TU_TOP: {
                RelativeLayout frameLayout = helper.getView(R.id.adcontainer);
                int n = frameLayout.getChildCount();
            }
            break;
            // With no break, TU_TWO rows also run the TU_THREE block below and write its log line.
            case ITEM_VIEW_AD_TU_TWO: {
                RelativeLayout frameLayout = helper.getView(R.id.adcontainer);
                int n = frameLayout.getChildCount();
            }
            // falls through
            case ITEM_VIEW_AD_TU_THREE: {
                LogUtils.e(TAG, "show ad ITEM_VIEW_AD_TU_THREE");
                RelativeLayout frameLayout = helper.getView(R.id.adcontainer);
                int n = frameLayout.getChildCount();
            }
            break;
            // Types not listed here are left untouched.
            default:
                break;
        }

    }
}
