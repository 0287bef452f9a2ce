/*
 * Binds a mixed feed of ProductUserInfo rows into list rows, picking a layout by each row's type
 * code and filling it from the row's own fields or from a nested object. The constructor maps each
 * type code to a layout. convert then switches on the holder's view type. For articles, users,
 * topics, races and specials it Base64-decodes getTargetObjectJson, parses the JSON with
 * FastJsonHelper into the matching bean and passes it to a show method; works are filled straight
 * from the row. Because row views are recycled, the show methods set both the shown and the hidden
 * state of optional views.
 */
package com.valvinia.activity.main.product;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.ad.QQAdUtil;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.FansUserInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.RaceInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.bean.ZhuantiListInfo;
import com.valvinia.bean.constant.MedalConstants;
import com.valvinia.encrypt.Base64;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.RichTextManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.AvatarImageView;

import java.util.List;

/**
 * The ad codes (101 to 152) lie apart from the content codes 0, 1, 2, 4, 8, 16 and 1024. A code
 * needs a layout in the constructor and a case in convert before its rows get filled.
 */
public class ProductMultipleQuickAdapter extends BaseMultiItemQuickAdapter<ProductUserInfo, BaseViewHolder> {
    public static final String TAG = "ProductMultipleQuickAdapter";
    //广告类型
    public static final int ITEM_VIEW_AD_BANNER = 101; //横幅

    public static final int ITEM_VIEW_AD_TU_TOP = 102; //顶部一张图
    public static final int ITEM_VIEW_AD_WEN_TOP = 103;//顶部文字

    public static final int ITEM_VIEW_AD_TU_TWO = 104;//顶部左右部2张图

    public static final int ITEM_VIEW_AD_TX_TWO_IMAGES = 151;  //文字左右两张图
    public static final int ITEM_VIEW_AD_TU_THREE = 106; //底三张图
    public static final int ITEM_VIEW_AD_TEXT_IMAGE = 152;//文字后台一图


    /**
     * Kept for image loading, fonts, rich text and the QQ ad; the other image loads use mContext
     * from the base adapter.
     */
    private Activity mActivity;

    //不显示频道名称
    private boolean mIsNoShowChannel = false;

    /**
     * Rows already on screen keep their old label until they are bound again, so a change needs a
     * refresh of the list.
     */
    public void setIsNoShowChannel(boolean isNoShowChannel) {
        mIsNoShowChannel = isNoShowChannel;
    }

    /**
     * Types 16 and 1024 share one layout, since both fill only tv_name and tv_title (1024 also
     * sets iv_avatar).
     */
    public ProductMultipleQuickAdapter(Activity activity, List<ProductUserInfo> data) {
        super(data);
        this.mActivity = activity;
        addItemType(0, R.layout.activity_news_read_item_normal_big);
        addItemType(1, R.layout.fragment_article_item);
        addItemType(2, R.layout.fragment_follow_item_normal);
        addItemType(4, R.layout.activity_album_item_normal);
        addItemType(8, R.layout.activity_race_item_normal);
        addItemType(16, R.layout.activity_product_zhuanti_item);
        addItemType(1024, R.layout.activity_product_zhuanti_item);

        addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner);
        addItemType(ITEM_VIEW_AD_TU_TOP, R.layout.activity_new_reading_item_commnet_tu_top);
        addItemType(ITEM_VIEW_AD_WEN_TOP, R.layout.activity_new_reading_item_commnet_wen_top);
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.activity_new_reading_item_commnet_tu_two);
        addItemType(ITEM_VIEW_AD_TU_THREE, R.layout.activity_new_reading_item_commnet_tu_three);
        addItemType(ITEM_VIEW_AD_TX_TWO_IMAGES, R.layout.activity_news_read_item_normal_ad_two_imges);
    }


    @Override
    protected void convert(BaseViewHolder helper, ProductUserInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                //作品
                showProductUserInfo(helper,item);
                break;
            case 1:
                //文章
                if(item!=null&&item.getTargetObjectJson()!=null){
                    // The payload is Base64 text of JSON; the decoded bytes become a String in the
                    // platform default charset before parsing, and the show methods do nothing
                    // when the parsed bean is null.
                    String productBase64EncodeStr = new String(Base64.decode(item.getTargetObjectJson()));
                    ArticleInfo articleInfo = FastJsonHelper.parserJsonToObject(productBase64EncodeStr, ArticleInfo.class);
                    showArticleInfo(helper,articleInfo,item);
                }
                break;
            case 2:
                //主播
                if(item!=null&&item.getTargetObjectJson()!=null){
                    String productBase64EncodeStr = new String(Base64.decode(item.getTargetObjectJson()));
                    FansUserInfo fansUserInfo = FastJsonHelper.parserJsonToObject(productBase64EncodeStr, FansUserInfo.class);
                    showUserInfo(helper,fansUserInfo);
                }
                break;
            case 4:
                //话题
                if(item!=null&&item.getTargetObjectJson()!=null) {
                    String productJsonOK = new String(Base64.decode(item.getTargetObjectJson()));
                    TopicInfo topicInfo = FastJsonHelper.parserJsonToObject(productJsonOK, TopicInfo.class);
                    showTopicInfoBaseInfo(helper,topicInfo,item);
                }
                break;
            case 8:
                //比赛活动
                if(item!=null&&item.getTargetObjectJson()!=null){
                    String productBase64EncodeStr = new String(Base64.decode(item.getTargetObjectJson()));
                    RaceInfo raceInfo = FastJsonHelper.parserJsonToObject(productBase64EncodeStr, RaceInfo.class);
                    showRaceInfoBaseInfo(helper,raceInfo);
                }
                break;
            case 16:
                //专题
                if(item!=null&&item.getTargetObjectJson()!=null) {
                    String productJsonOK = new String(Base64.decode(item.getTargetObjectJson()));
                    // Logs the decoded special JSON at error level under TAG.
                    LogUtils.e(TAG, "zhuanti " + "targetJsonOK=" + productJsonOK);
                    ZhuantiListInfo zhuantiListInfo = FastJsonHelper.parserJsonToObject(productJsonOK, ZhuantiListInfo.class);
                    // The special's name is wrapped in hashes, so a name of "诗歌" shows as "#诗歌#".
                    if (zhuantiListInfo != null) {
                        helper.setText(R.id.tv_name, "#" + zhuantiListInfo.getZhuantiName() + "#")
                                .setText(R.id.tv_title, zhuantiListInfo.getZhuantiTitle());
                    }
                }
                break;
            case ITEM_VIEW_AD_WEN_TOP:
                RelativeLayout relativeLayoutWenTop = helper.getView(R.id.adcontainer);
                int childCountWenTop = relativeLayoutWenTop.getChildCount();
                break;
            case ITEM_VIEW_AD_TU_TWO:
            case ITEM_VIEW_AD_TU_THREE:
                RelativeLayout adcontainer = helper.getView(R.id.adcontainer);
                int childCount2 = adcontainer.getChildCount();
                break;
            case ITEM_VIEW_AD_TX_TWO_IMAGES:
                // QQAdUtil builds the two-image ad inside adcontainer, using the activity rather
                // than the adapter context.
                QQAdUtil.showTwoImage(mActivity, helper.getView(R.id.adcontainer));
                break;
            case 1024:
                //不支持的类型，提示升级
                GlideUtils.loadRound(mContext, R.mipmap.acitivty_adapter_item_app_update, helper.getView(R.id.iv_avatar));
                helper.setText(R.id.tv_name, "显示失败")
                        .setText(R.id.tv_title, "本软件升级，才可以正常显示");
        }
    }

    /**
     * Fills a topic row. The read count goes through CMStringFormat.formatWan, and the product and
     * article counts get unit suffixes. The pin flag comes from the outer ProductUserInfo, not
     * from the topic bean.
     */
    private void showTopicInfoBaseInfo(BaseViewHolder helper, TopicInfo topicInfo,ProductUserInfo item) {
        if(topicInfo!=null){
            GlideUtils.loadRectangle(mContext,topicInfo.getTopicTopHeadImage(),helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_title, topicInfo.getTopicName())
                    .setText(R.id.tv_content, topicInfo.getTopicIntroduce())
                    .setText(R.id.tv_play_times, CMStringFormat.formatWan(topicInfo.getTopicReadTimes()) + "阅读")
                    .setText(R.id.tv_praise_times, topicInfo.getTopicProductNum() + "作品")
                    .setText(R.id.tv_article_num, topicInfo.getTopicArticleNum()+"文稿");
            helper.setGone(R.id.tv_channel_name, false);
            //是否置顶
            if (item.getIsTopObject() > 0) {
                //设置为置顶
                helper.setGone(R.id.tv_channel_name, true);
                helper.setText(R.id.tv_channel_name, "置顶");
            }else{
                helper.setGone(R.id.tv_channel_name, false);
                helper.setText(R.id.tv_channel_name, "话题");
            }
        }
    }

    /**
     * Fills a race row with its name, introduction and product count, and sets the channel label
     * to "比赛活动".
     */
    private void showRaceInfoBaseInfo(BaseViewHolder helper, RaceInfo raceInfo) {
        if(raceInfo!=null){
            helper.setText(R.id.tv_title, raceInfo.getRaceName())
                    .setText(R.id.tv_content, raceInfo.getRaceIntroduce())
                    .setText(R.id.tv_play_times, raceInfo.getRaceProductNum() + "作品");
            helper.setGone(R.id.tv_channel_name, false);
            helper.setGone(R.id.tv_channel_name, true);
            helper.setText(R.id.tv_channel_name, "比赛活动");
        }
    }

    /**
     * Fills a user row; the fan count is turned into text by appending an empty string.
     */
    private void showUserInfo(BaseViewHolder helper, FansUserInfo item) {
        if(item!=null){
            GlideUtils.loadRound(mContext,item.getUserHeadImage(),helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_title, item.getUserName())
                    .setText(R.id.tv_fans_num, item.getUserFansNum() + "");
            // An empty signature hides tv_introduce, so a recycled row never keeps the previous
            // user's signature.
            if (TextUtils.isEmpty(item.getUserSign())) {
                helper.setGone(R.id.tv_introduce, false);
            } else {
                helper.setGone(R.id.tv_introduce,true);
                helper.setText(R.id.tv_introduce, item.getUserSign());
            }
            // Status 1 gives "已关注" and status 3 gives "互相关注", both with the button selected. Any
            // other value, such as 0 or 2, gives "关注" with the button unselected.
            int fansStatus = item.getFansStatus();
            if (fansStatus == 1) {
                helper.getView(R.id.tv_follow_me).setSelected(true);
                helper.setText(R.id.tv_follow_me, "已关注");
            } else if (fansStatus == 3) {
                helper.getView(R.id.tv_follow_me).setSelected(true);
                helper.setText(R.id.tv_follow_me, "互相关注");
            } else {
                helper.getView(R.id.tv_follow_me).setSelected(false);
                helper.setText(R.id.tv_follow_me, "关注");
            }
            // Taps on the follow button reach the adapter's child-click listener, which must carry
            // out the follow action.
            helper.addOnClickListener(R.id.tv_follow_me);
        }
    }

    /**
     * Fills an article row; the pin flag is read from the outer row passed as productUserInfo.
     */
    private void showArticleInfo(BaseViewHolder helper, ArticleInfo item, ProductUserInfo productUserInfo) {
        if (item == null) {
            return;
        }
        // Taps on tv_collection reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_collection);
        ImageView iv_img = helper.getView(R.id.iv_img);
        String articleAuthor = item.getArticleAuthor();
        helper.setText(R.id.tv_title,item.getArticleTitle());
        helper.setText(R.id.tv_content,item.getArticleContent());
        // An empty or null author is shown as "佚名".
        helper.setText(R.id.tv_author, TextUtils.isEmpty(articleAuthor) ? "佚名" : articleAuthor);
        helper.setText(R.id.tv_text_num, item.getArticleContentNum() + "字");
        helper.setText(R.id.tv_used_times, item.getArticleReadTimes() + "作品");
        if (!TextUtils.isEmpty(item.getArticleBgImage())) {
            GlideUtils.load(mContext, item.getArticleBgImage(), iv_img);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous article's
            // picture.
            iv_img.setImageDrawable(null);
        }
        if (productUserInfo.getIsTopObject()>0) {
            //设置为置顶
            helper.setGone(R.id.tv_channel_name, true);
            helper.setText(R.id.tv_channel_name, "置顶");
        }else{
            helper.setGone(R.id.tv_channel_name, false);
        }
    }

    /**
     * Fills a work row straight from the ProductUserInfo, with no nested JSON.
     */
    private void showProductUserInfo(BaseViewHolder helper, ProductUserInfo item) {
        if (item == null) {
            return;
        }
        //作品头像
        helper.addOnClickListener(R.id.iv_img)
                .addOnClickListener(R.id.tv_user_name);
        //用户信息
        AvatarImageView iv_img = helper.getView(R.id.iv_img);
        iv_img.setImageUrlAddV(item);
        int userAuthStatus = item.getUserAuthStatus();
        String productShortTime = StringFormatUtil.getShortTime(item.getProductDate());
        // Only auth status 2 adds a title after the short time, joined by " · ". That title is the
        // medal title from MedalConstants, or getUserAuth when the medal title is empty. The name
        // also turns red. Every other status shows only the time with the normal text color, and
        // both branches set the color because rows are reused.
        if (userAuthStatus == 2) {
            String userTitleByType = MedalConstants.getUserTitleByType(item.getUserMedalType());
            String title = "";
            if (TextUtils.isEmpty(userTitleByType)) {
                title = item.getUserAuth();
            } else {
                title = userTitleByType;
            }
            helper.setText(R.id.tv_user_introduce, productShortTime + " · " + title);
            helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.app_red));
        } else {
            helper.setText(R.id.tv_user_introduce, productShortTime);
            helper.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.text_text));
        }
        //作品背景图
        ImageView iv_product_bg = helper.getView(R.id.iv_product_bg);
        GlideUtils.load(mActivity, item.getProductBgImage(), iv_product_bg, R.mipmap.ic_default);
        // Applies the work's chosen font to both the title and the author views.
        DiscoFontManager.getInstance().setTextViewTypeface(item.getProductFontId(), helper.getView(R.id.tv_title), helper.getView(R.id.tv_author));
        String productArticleAuthor = item.getProductArticleAuthor();
        helper.setText(R.id.tv_title, item.getProductArticleTitle())
                .setText(R.id.tv_user_name, item.getProductUserName())
                .setText(R.id.tv_author, TextUtils.isEmpty(productArticleAuthor) ? "佚名" : "作者：" + productArticleAuthor);

        helper.setText(R.id.tv_time_length, StringFormatUtil.getProductTimeLength(item.getProductTimeLength()))
                .setText(R.id.tv_play_times, item.getProductPlayTimes() + "播放");

        helper.setText(R.id.tv_praise_times, item.getProductPraiseTimes() + "赞");

        helper.addOnClickListener(R.id.layout_grade);
        // A positive overall score shows the grade, prefixed "获奖作品：" when the work has a medal and
        // "智能打分：" otherwise. For example, score 86 with medal id 0 gives "智能打分：86". A score of 0
        // or less hides the grade and clears the comment.
        if (item.getProductOralOverall() > 0) {
            helper.setGone(R.id.tv_grade, true);
            String title = "智能打分：";
            if (item.getProductMedalId() > 0)
                title = "获奖作品：";
            helper.setText(R.id.tv_grade, title + item.getProductOralOverall());
            // The length test uses the full evaluation, which must be longer than two characters,
            // but the text shown is the brief form.
            if (!TextUtils.isEmpty(item.getProductOralEvaluate()) && item.getProductOralEvaluate().length() > 2) {
                helper.setText(R.id.tv_grade_evaluate, "AI评语：" + item.getProductOralEvaluateBrief());
            } else {
                helper.setText(R.id.tv_grade_evaluate, "");
            }
        } else {
            helper.setGone(R.id.tv_grade, false);
            helper.setText(R.id.tv_grade_evaluate, "");
        }

        //频道
        int productType = item.getProductType();
        ChannelListData channelListData = ChannelListData.getInstance();
        String channelTitleByCode = channelListData.getChannelTitleByCode(productType);
        if (!TextUtils.isEmpty(channelTitleByCode) && !mIsNoShowChannel) {
            helper.setGone(R.id.tv_channel_name, true);
            helper.setText(R.id.tv_channel_name, channelTitleByCode);
        } else {
            helper.setGone(R.id.tv_channel_name, false);
        }
        //是否置顶
        if (item.getIsTopObject() > 0) {
            //设置为置顶
            helper.setGone(R.id.tv_channel_name, true);
            helper.setText(R.id.tv_channel_name, "置顶");
        }
        //编辑推荐
        String productRecommendation = item.getProductRecommendation();
        String productEditorRecommends = item.getProductEditorRecommends();
        TextView textView = helper.getView(R.id.tv_recommend);
        if (!TextUtils.isEmpty(productRecommendation)) {
            helper.setGone(R.id.tv_recommend, true);
            RichTextManager.getInstance().setText(mActivity, textView, productRecommendation);
        } else if (!TextUtils.isEmpty(productEditorRecommends)) {
            helper.setGone(R.id.tv_recommend, true);
            RichTextManager.getInstance().setText(mActivity, textView, "小编推荐：" + productEditorRecommends);
        } else {
            helper.setGone(R.id.tv_recommend, false);
        }

    }
}
