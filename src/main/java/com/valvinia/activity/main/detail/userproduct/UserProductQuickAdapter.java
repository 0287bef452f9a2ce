/*
 * Binds ProductUserInfo items into list rows; only view type 0 has a layout, so rows of any other
 * type are left unbound. For each row, convert passes the item to showNewsBaseInfo, which loads
 * images with GlideUtils, takes the channel label from ChannelListData, applies the product font
 * and fills counts, time and a grade line. After setIsMySelf(true), binding also shows owner
 * controls and a status label. Taps on the channel, grade, status and more views are registered as
 * child clicks, which the host receives through the adapter's item-child click listener.
 */
package com.valvinia.activity.main.detail.userproduct;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class UserProductQuickAdapter extends BaseMultiItemQuickAdapter<ProductUserInfo, BaseViewHolder> {
    public static final String TAG = "UserProductQuickAdapter";
    public static final int ITEM_VIEW_NORMAL_TYPE = 0;//常规文章
    public static final int ITEM_VIEW_AD_TU_TWO = 4;
    private Activity mActivity;
    /**
     * Read only at bind time, so rows that are already bound keep their old look until they are
     * bound again.
     */
    private boolean mIsMySelf = false;

    public UserProductQuickAdapter(Activity activity, List<ProductUserInfo> data) {
        super(data);
        mActivity = activity;
        // Items whose getItemType returns any other value have no layout registered here.
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.fragment_history_product_item_normal);
    }

    public void setIsMySelf(boolean isMySelf){
        mIsMySelf = isMySelf;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductUserInfo item) {
        switch (helper.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (item == null) {
                    return;
                }
                showNewsBaseInfo(helper, item);
                break;
        }
    }

    /**
     * 显示新闻的基本信息
     */
    private void showNewsBaseInfo(BaseViewHolder helper, ProductUserInfo item) {
        if (item == null) {
            return;
        }
        ImageView imageView = helper.getView(R.id.iv_img);
        // The icon is loaded rounded using the adapter's inherited context, while the background
        // below is loaded using the Activity.
        GlideUtils.loadRound(mContext, item.getProductIconUrl(), imageView);

        String title = ChannelListData.getInstance().getChannelTitleByCode(item.getProductType());
        // setGone(id, true) makes a view visible and false sets it GONE; the channel tag and its
        // click listener appear only when the product type maps to a non-empty title.
        if (!TextUtils.isEmpty(title)) {
            helper.setGone(R.id.tv_channel_name, true).setText(R.id.tv_channel_name, title);
            helper.addOnClickListener(R.id.tv_channel_name);
        } else {
            helper.setGone(R.id.tv_channel_name, false);
        }

        ImageView iv_product_bg = helper.getView(R.id.iv_product_bg);
        GlideUtils.load(mActivity, item.getProductBgImage(), iv_product_bg);

        helper.setText(R.id.tv_time_length, StringFormatUtil.getProductTimeLength(item.getProductTimeLength()));
        DiscoFontManager.getInstance().setTextViewTypeface(item.getProductFontId(), helper.getView(R.id.tv_title), helper.getView(R.id.tv_author));
        String author = item.getProductArticleAuthor();
        // An empty author falls back to a fixed placeholder; counts are joined to an empty string
        // so that setText receives a String, since an int argument would be taken as a string
        // resource id.
        helper
                .setText(R.id.tv_title, item.getProductArticleTitle())
                .setText(R.id.tv_user_name, item.getProductUserName())
                .setText(R.id.tv_author, TextUtils.isEmpty(author) ? "佚名" : author)
                .setText(R.id.tv_read_times, "" + item.getProductPlayTimes())
                .setText(R.id.tv_replay_times, "" + item.getProductCommentTimes())
                .setText(R.id.tv_praise_times, "" + item.getProductPraiseTimes())
                .setText(R.id.tv_time, StringFormatUtil.getShortTime(item.getProductDate()));
        // Holders are reused across rows, so the error line is hidden first; only the rejected and
        // taken-down branches show it again.
        helper.setGone(R.id.tv_error, false);

        helper.addOnClickListener(R.id.layout_grade);
        // A grade shows only for a positive score. For example, medal id 3 with score 85 gives the
        // award prefix plus 85, while medal id 0 gives the scoring prefix.
        if(item.getProductOralOverall() > 0){
            helper.setGone(R.id.tv_grade, true);
            String grade = (item.getProductMedalId() > 0 ? "获奖作品：" : "智能打分：") + item.getProductOralOverall();

            helper.setText(R.id.tv_grade, grade);
            // The brief comment shows only when the full evaluation is longer than two characters;
            // otherwise the line is cleared so that a recycled row does not keep an earlier
            // comment.
            if(!TextUtils.isEmpty(item.getProductOralEvaluate()) && item.getProductOralEvaluate().length() > 2){
                helper.setText(R.id.tv_grade_evaluate, "AI评语：" + item.getProductOralEvaluateBrief());
            } else {
                helper.setText(R.id.tv_grade_evaluate, "");
            }
        } else {
            helper.setGone(R.id.tv_grade, false);
            helper.setText(R.id.tv_grade_evaluate, "");
        }

        if(mIsMySelf){
            helper.setGone(R.id.tv_more, true);
            helper.addOnClickListener(R.id.tv_status);
            helper.addOnClickListener(R.id.tv_more);
            TextView tv_status = helper.getView(R.id.tv_status);
            // Status 0 is a draft with a tap-to-publish hint, unselected; 2 or 6 is published,
            // selected; 1 is under review, with its text set but the view hidden; 3 is rejected,
            // with the reason from getProductOther1 in the error line; any other value is shown as
            // taken down, with the same reason line.
            if(item.getProductStatus() == 0){
                tv_status.setSelected(false);
                tv_status.setText("草稿(点击可发布)");
                helper.setGone(R.id.tv_status, true);
            } else if(item.getProductStatus() == 2 || item.getProductStatus() == 6){
                tv_status.setSelected(true);
                tv_status.setText("已发布");
                helper.setGone(R.id.tv_status, true);
            } else if(item.getProductStatus() == 1){
                tv_status.setSelected(false);
                tv_status.setText("审核中");
                helper.setGone(R.id.tv_status, false);
            } else if(item.getProductStatus() == 3){
                tv_status.setSelected(true);
                tv_status.setText("未通过");
                helper.setGone(R.id.tv_status, true);
                helper.setGone(R.id.tv_error, true).setText(R.id.tv_error, item.getProductOther1());
            } else {
                helper.setGone(R.id.tv_status, true);
                tv_status.setSelected(true);
                tv_status.setText("已下架");
                helper.setGone(R.id.tv_error, true).setText(R.id.tv_error, item.getProductOther1());
            }
        }
    }

}
