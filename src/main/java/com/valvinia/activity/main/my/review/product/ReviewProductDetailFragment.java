/*
 * Shows one product under review: it plays the product's audio with a synced lyric view, and lets
 * a logged-in reviewer grade, follow, comment, share, change the channel or background, and
 * approve, reject or delete the product. initView reads the "productInfo" argument into mPoemInfo,
 * fills the views, and asynchronously fetches the linked article into mArticleInfo. onLazyLoad and
 * onShowView start playback, and onHideView pauses it. Most click handlers first pass
 * checkNetEnableLogined, then call a singleton net controller or excuteUpdateProductStatusInfo,
 * which posts an encrypted form request and reacts to the status it sent. Results from the topic
 * search, background picker and description editor come back through onActivityResult, routed by
 * request code.
 */
package com.valvinia.activity.main.my.review.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.bobomee.android.mentions.edit.listener.InsertData;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseFragmentPlay;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.valvinia.activity.mention.tag.TopicTag;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.play.dialog.CommentListDialog;
import com.valvinia.activity.play.dialog.GradeDialog;
import com.valvinia.activity.play.dialog.ShareDialog;
import com.valvinia.activity.play.musicproduct.MusicProductActivity;
import com.valvinia.activity.search.topic.TopicSearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.OpenProductDetailInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.RichTextManager;
import com.valvinia.manager.net.ArticleController;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.manager.net.GradeNetController;
import com.valvinia.manager.net.PlayNetController;
import com.valvinia.manager.net.PraiseNetController;
import com.valvinia.manager.net.ProductController;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.GradeUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ReviewCount;
import com.valvinia.util.ShotUtil;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.bean.constant.TopicToConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment registers itself as the ShareDialog listener, so the share target picked in the
 * dialog arrives in onClickItem.
 */
public class ReviewProductDetailFragment extends BaseFragmentPlay implements ShareDialog.ShareDialogListener{

    /**
     * Request codes for activities started from here; the description editor uses 101 inline, so
     * onActivityResult can tell all three results apart.
     */
    private static final int REQUEST_GET_IMAGE_BG_CODE = 2;
    private static final int REQUEST_GET_TOPIC_CODE = 4;

    /**
     * Null until excuteGetArticleById succeeds; every reader checks for null, so article-related
     * follow-ups are skipped until the fetch returns.
     */
    private ArticleInfo mArticleInfo;
    /**
     * The product on screen, taken from the fragment arguments in initView. It is replaced by the
     * server's copy after grading, and the channel picker changes its type locally. Most click
     * handlers dereference it without a null check, so they rely on initView having found it.
     */
    private ProductUserInfo mPoemInfo;

    @BindView(R.id.iv_pause)
     public ImageView mPauseButton;
    @BindView(R.id.iv_head_image)
     public ImageView mHeadImageView;
    @BindView(R.id.tv_person_name)
     public TextView mTextViewName;
    @BindView(R.id.tv_mp3)
     public TextView mTextViewMusic;
    @BindView(R.id.tv_channel_name)
     public TextView mTextViewChannel;
    @BindView(R.id.tv_rerecommends)
     public TextView mTextViewRecommends;
    @BindView(R.id.tv_follow_me)
     public TextView mTextViewFollow;
    @BindView(R.id.tv_praise)
     public TextView mTextViewPraise;
    @BindView(R.id.tv_comment)
     public TextView mTextViewComment;
    @BindView(R.id.tv_all_bg)
     public ImageView mAllBG;

    @BindView(R.id.au_lrcView)
     public LrcView mLrcView;
    /**
     * Holds the reviewer's recommendation text. Its formatted text is sent as
     * productEditorRecommends, and its inserted TopicTag spans are registered as topics after
     * approval.
     */
    @BindView(R.id.edit_text_content)
     public MentionEditText mEditText;
    //话题，查询话题
    @OnClick(R.id.button_topic)
    public void onTopicOnClick(View view){
        // Opens topic search with topicRequestType 1; the chosen TopicInfo returns under
        // REQUEST_GET_TOPIC_CODE and is inserted into mEditText as a tag.
        Intent intent = new Intent(getActivity(), TopicSearchActivity.class);
        intent.putExtra("topicRequestType", 1);
        startActivityForResult(intent,REQUEST_GET_TOPIC_CODE);
    }

    //继续播放
    @OnClick(R.id.iv_pause)
    public void onPauseOnClick(View view){
        // Hiding the button matches the lyric-view toggle, which treats a visible pause button as
        // the paused state.
        view.setVisibility(View.GONE);
        DiscoPlayerManager.getInstance().resume();
    }

    //点击原文
    @OnClick(R.id.tv_record)
    public void onRecordOnClick(View view){
        // The article screen opens only once mArticleInfo has arrived; a tap before that does
        // nothing, and a tap while offline only shows the network error toast.
        if (PhoneManager.getInstance().checkNetworkEnable()){
            if (mArticleInfo != null) {
                mEditText.getFormatCharSequence().toString();
                ReviewArticleDetailActivity.startActivity(getActivity(), mArticleInfo);
            }
        }else{
            ToastUtil.showNetError();
        }
    }

    //打分
    @OnClick(R.id.tv_praise)
    public void onPraiseOnClick(View view){
        if (!checkNetEnableLogined()) return;

        // The same article-status-1 test is repeated after a successful grade, to forward the
        // reviewer to the article.
        boolean mIsOriginal = mArticleInfo != null && mArticleInfo.getArticleStatus() == 1;

        GradeDialog.getInstance().showDialog(getActivity(),mPoemInfo, mIsOriginal,new GradeDialog.GradeDialogListener(){
            @Override
            public void onClick(float grade,int currQualityFlag) {//本人点击，打分红心点亮
                // A quality flag of 0 sends no quality update; any other value is pushed for this
                // product and author.
                if (currQualityFlag != 0) {
                    ProductController.getInstance().updateProductQualityFlags(mPoemInfo.getProductId(),
                            mPoemInfo.getProductUserId(), currQualityFlag);
                    LogUtils.e(TAG, "GradeDialog qualityFlag=" + currQualityFlag);
                }

                // For example, a grade of 75 selects the heart and sends a praise, while 59
                // deselects it and sends an unpraise, so every grade also sets the praise state.
                boolean isPraised = grade>=60;//60分以上认定为赞，点红心
                view.setSelected(isPraised);

                //点赞
                PraiseNetController.getInstance().excuteProductPraise(mPoemInfo.getProductId(),isPraised,mPoemInfo.getProductUserId());
                // Stores the praise state under a key built from the product id, for example
                // "product_is_priased12" for product 12, so that initView can restore the heart on
                // the next visit.
                PersistTool.saveBoolean("product_is_priased" + mPoemInfo.getProductId(),isPraised);

                //保存并向服务器汇报评分
                GradeNetController.getInstance().excuteAddGradeInfo(AppAcountCache.getLoginUserId(),mPoemInfo, grade, new GradeNetController.GradeListener() {
                    @Override
                    public void onMarkGrade(ProductUserInfo updatedProduct) {
                        if (updatedProduct !=null) {
                            ToastUtil.show("打分成功");
                            mPoemInfo = updatedProduct;
                            mTextViewPraise.setText(GradeUtil.getProductShowTextByGradeValue(mPoemInfo.getProductGrade(),"打分",true));
                            if (mArticleInfo != null && mArticleInfo.getArticleStatus() == 1) {
                                ToastUtil.show("此文稿未审核，请审核");
                                mEditText.getFormatCharSequence().toString();
                                ReviewArticleDetailActivity.startActivity(getActivity(), mArticleInfo);
                            }
                        }
                    }
                });
            }
        });
    }

    //评论
    @OnClick(R.id.tv_comment)
    public void onCommentOnClick(View view){
        if (!checkNetEnableLogined()) return;

        // Tells the comment dialog whether the viewer owns the product; the current comment count
        // and product id are passed along with it.
        boolean isMyPoem = (AppAcountCache.getLoginUserId() == mPoemInfo.getProductUserId());
        //弹出评论列表
        CommentListDialog.getInstance().showDialog((AppCompatActivity)getActivity(),true,isMyPoem,mPoemInfo.getProductCommentTimes(),
                mPoemInfo.getProductId(),0,null);

    }
    //点击音乐 打开音详情
    @OnClick(R.id.tv_mp3)
    public void onMusicOnClick(View view){
        // Playback is paused before the music detail screen opens, so the product audio does not
        // keep running behind it.
        DiscoPlayerManager.getInstance().pause();
        MusicProductActivity.startActivity(getActivity(),mPoemInfo.getProductMusicId());
    }
    //分享
    @OnClick(R.id.tv_share)
    public void onShareOnClick(View view){
        if (!checkNetEnableLogined()) return;

        // Passes this fragment as the listener; the chosen share target comes back in onClickItem.
        ShareDialog.getInstance().showDialog(getActivity(),mPoemInfo,this);

    }

    //关注作者
    @OnClick(R.id.tv_follow_me)
    public void onFollowClick(View view) {
        if (!checkNetEnableLogined()) return;

        // The new state is the opposite of the view's current selection: an unselected button
        // follows, a selected one unfollows. The button and label change right after the request
        // is issued, without waiting for its result.
        boolean isFollow = !view.isSelected();
        //关注
        FansNetController.getInstance().executeFollowInfo(isFollow,
                AppAcountCache.getLoginUserId(), mPoemInfo.getProductUserId());
        view.setSelected(isFollow);
        mTextViewFollow.setText(isFollow ? "已关注" : "关注");
    }
    //描述
    @OnClick(R.id.tv_desc)
    public void onDESCClick(View view){
        if (PhoneManager.getInstance().checkNetworkEnable()){
            DiscoPlayerManager.getInstance().pause();
            mEditText.getFormatCharSequence().toString();
            Intent intent = new Intent(getActivity(),ArticleProductNewActivity.class);
            // Opens the article editor for the product's article with request code 101; a
            // RESULT_OK return closes the hosting activity in onActivityResult.
            intent.putExtra("articleId", mPoemInfo.getProductArticleId());
            startActivityForResult(intent,101);
        }else{
            ToastUtil.showNetError();
        }
    }

    //点击昵称 头像，进入作者详情
    @OnClick(R.id.tv_person_name)
    public void onPersonNameClick(View view){
        startUserDetail();
    }
    @OnClick(R.id.iv_head_image)
    public void onPersonHeadClick(View view){
        startUserDetail();
    }
    /**
     * Shared by the name and avatar clicks; it pauses playback before opening the author's page by
     * name and user id.
     */
    private void startUserDetail(){
        DiscoPlayerManager.getInstance().pause();
        UserDetailActivity.startActivity(getActivity(),mPoemInfo.getProductUserName(),mPoemInfo.getProductUserId());
    }

    @OnClick(R.id.tv_back)
    public void onBackClick(View view){
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_review_product;
    }

    @OnClick(R.id.button0)//点赞
    public void button0(View view) {
        if (!checkNetEnableLogined()) return;
        // Reuses the grading flow with mTextViewPraise as the view, so the heart state updates on
        // the praise label rather than on this button.
        onPraiseOnClick(mTextViewPraise);
    }
    @OnClick(R.id.button1)//审核通过
    public void button1(View view) {
        if (!checkNetEnableLogined()) return;
        // Sends status 2 without a reason; on success this branch may open grading and registers
        // the inserted topics.
        excuteUpdateProductStatusInfo(mPoemInfo.getProductId(),2,mPoemInfo.getProductType(), null);
    }
    @OnClick(R.id.button2)//审核未通过
    public void button2(View view) {
        if (!checkNetEnableLogined()) return;
        //显示弹窗dialog
        DictinonaryController.getInstance()
                .excuteGetDictionaryInfo(21, new DictinonaryController.DictinonaryGetListener() {
                    @Override
                    public void onGetDictinonaryOK(final List<DictionaryInfo> list, int total, int... more) {
                        EaseDialogUtil.showReviewListDialog(getActivity(), list,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                },
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //审核不通过
                                        excuteUpdateProductStatusInfo(mPoemInfo.getProductId(),3,mPoemInfo.getProductType(), list.get(position).getDictionaryValue());
                                    }
                                });
                    }

                    @Override
                    public void onGetDictinonaryError(String errorDesc) {

                    }
            },0);

    }

    @OnClick(R.id.button3)//删除作品
    public void button3(View view) {
        if (!checkNetEnableLogined()) return;

        // Status 5 is sent only after the reviewer confirms the dialog that names the product
        // title.
        EaseDialogUtil.showConfirmDialog(getActivity(), "你确定要删除作品《" + mPoemInfo.getProductArticleTitle() + "》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuteUpdateProductStatusInfo(mPoemInfo.getProductId(),5,mPoemInfo.getProductType(), null);
            }
        });
    }
    @OnClick(R.id.button4)//选择背景图
    public void button4(View view) {
        if (!checkNetEnableLogined()) return;

        // Opens the image picker seeded with the product title; the chosen URL returns under
        // REQUEST_GET_IMAGE_BG_CODE.
        Intent intent = ImageBaseActivity.getStartIntent(getActivity(), mPoemInfo.getProductArticleTitle());
        startActivityForResult(intent, REQUEST_GET_IMAGE_BG_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used by onDESCClick. On Activity.RESULT_OK the hosting activity
        // closes.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {// 跳转 描述 成功
            getActivity().finish();
            return;
        }
        // A background result is applied only when it is a non-empty http URL. The view is updated
        // locally before the server call, and any other value is ignored without feedback. The
        // return keeps a background result from reaching the topic branch.
        if ((resultCode == Activity.RESULT_OK) && requestCode == REQUEST_GET_IMAGE_BG_CODE) {//选择背景图
            if (data != null) {
                String imageUrl = data.getStringExtra("PARAM_IMAGE_URL");
                if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                    GlideUtils.load(getActivity(), imageUrl, mAllBG);
                    executeUpdateProductBg(mPoemInfo.getProductId(), imageUrl);
                }
            }
            return;
        }
        if (requestCode == REQUEST_GET_TOPIC_CODE && resultCode == Activity.RESULT_OK) {//添加话题
            if (data != null) {
                // Inserts the topic's keyword and id as a tag span; excuteUpdateProductStatusInfo
                // reads these spans back through getInsertData after approval.
                TopicInfo topicInfo = data.getParcelableExtra("topicInfo");
                if (topicInfo != null) {
                    TopicTag tag = new TopicTag(topicInfo.getTopicKeyWord(),topicInfo.getTopicId());
                    mEditText.insert(tag);
                }
            }
        }

    }

    @OnClick(R.id.tv_channel_name)//所属频道
    public void onChannelName(View view) {
        if (!checkNetEnableLogined()) return;

        // Preselects the current channel title in the list. Choosing a name updates the label and
        // the type code on mPoemInfo only; no request is made here, and the new type reaches the
        // server with the next status update as productType.
        String channelTitle = ChannelListData.getInstance().getChannelTitleByCode(mPoemInfo.getProductType());
        final String[] channelNames = ChannelListData.getInstance().getChannelNames();
        SingleDialogUtil.showListDialogToChose(getActivity(), channelNames, channelTitle, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = channelNames[position];
                if (!TextUtils.isEmpty(name)) {
                    mTextViewChannel.setText(name);
                    int code = ChannelListData.getInstance().getChannelCodeByTitle(name);
                    mPoemInfo.setProductType(code);
                } else {
                    mTextViewChannel.setText("未找到类型");
                }
            }
        });

    }

    /**
     * Returns true only when the network is available and the user is logged in. Otherwise it
     * shows the network error or opens the login screen and returns false, and callers then simply
     * return.
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public void onClickItem(int position) {
        // Only position 0 is handled; other share targets do nothing in this fragment.
        if (position == 0) {//微信分享
            shareToMiniProgram();
        }
    }

    private void shareToMiniProgram() {
        // A snapshot bitmap of the background view is used as the share image, together with the
        // product data.
        Bitmap bitmap = ShotUtil.getViewBp(mAllBG);
        ShareUtils.getInstance().shareToWXMiniProgram(bitmap,mPoemInfo,false);
    }

    @Override
    public void initView(View root) {
        // The lyric toggle is attached even without a product, but everything after the null check
        // below depends on mPoemInfo and is skipped when the argument is missing.
        Bundle bd = getArguments();
        if (bd != null) {
            mPoemInfo = bd.getParcelable("productInfo");
        }

        mLrcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause button's visibility doubles as the play state. If it is visible, a tap
                // resumes and hides it; otherwise a tap pauses and shows it.
                if (mPauseButton.getVisibility() == View.VISIBLE) {
                    mPauseButton.setVisibility(View.GONE);
                    DiscoPlayerManager.getInstance().resume();
                } else {
                    DiscoPlayerManager.getInstance().pause();
                    mPauseButton.setVisibility(View.VISIBLE);
                }
            }
        });

        if (mPoemInfo == null)
            return;

        // Restores the heart from the locally stored flag; onLazyLoad may later overwrite it with
        // the server's praiseIsPraised.
        boolean priased = PersistTool.getBoolean("product_is_priased" + mPoemInfo.getProductId(), false);
        mTextViewPraise.setSelected(priased);

        int commentTimes = mPoemInfo.getProductCommentTimes();

        mTextViewPraise.setText(GradeUtil.getProductShowTextByGradeValue(mPoemInfo.getProductGrade(),"打分",true));
        // A count of 0 shows the plain label "评论"; a positive count is shown as formatted by
        // StringFormatUtil.
        mTextViewComment.setText(commentTimes > 0 ? "" + StringFormatUtil.getShowTimes(commentTimes) : "评论");

        if (!TextUtils.isEmpty(mPoemInfo.getProductBgImage())) {
            GlideUtils.load(getActivity(), mPoemInfo.getProductBgImage(), mAllBG, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        }
        if (!TextUtils.isEmpty(mPoemInfo.getProductIconUrl())) {
            GlideUtils.load(getActivity(), mPoemInfo.getProductIconUrl(), mHeadImageView);
        }

        // The follow button is hidden on the viewer's own product. Otherwise its initial state
        // comes from FansNetController, and the play-count response in onLazyLoad refreshes it.
        if (mPoemInfo.getProductUserId() == AppAcountCache.getLoginUserId()) {
            mTextViewFollow.setVisibility(View.GONE);
        } else {
            boolean isFollowed = (FansNetController.getInstance().isFollowProductUserId(mPoemInfo.getProductUserId()));
            mTextViewFollow.setSelected(isFollowed);
            mTextViewFollow.setText(!isFollowed ? "关注" : "已关注");
        }

        mTextViewName.setText(mPoemInfo.getProductUserName());
        mTextViewMusic.setVisibility(View.GONE);

        //设置歌词视图的颜色和字号
        mLrcView.getLrcSetting()
                .setTimeTextSize(40)
                .setNormalRowColor(Color.parseColor("#efefef"))
                .setSelectLineColor(Color.parseColor("#ffffff"))
                .setSelectLineTextSize(25)
                .setHeightRowColor(Color.parseColor("#eaf366"))
                .setNormalRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 18))
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 20))
                .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 20))
                .setTimeTextColor(Color.parseColor("#ffffff"))
                .setTrySelectRowColor(Color.parseColor("#fc5660"));
        // The chained settings above take effect only after this commit.
        mLrcView.commitLrcSettings();

        // Dragging the lyrics to a row seeks the player to that row's time.
        mLrcView.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow row, long time) {
                LogUtils.e(TAG, "onSeek() removeMessages");
                DiscoPlayerManager.getInstance().seek(time);
            }
        });

        LogUtils.e(TAG, "onLazyLoad() =" + this);
        // Parses the product's lyric text into timed rows; a null or empty result leaves the lyric
        // view without data.
        List<LrcRow> lists = new LrcDataBuilder().Build(mPoemInfo.getProductArticleLrcText());
        if (lists != null && lists.size() > 0) {
            mLrcView.setLrcData(lists);
        }

        // A type code with no matching channel shows "未找到类型" instead of an empty label.
        String channelTitle = ChannelListData.getInstance().getChannelTitleByCode(mPoemInfo.getProductType());
        if (!TextUtils.isEmpty(channelTitle)) {
            mTextViewChannel.setText(channelTitle);
        } else {
            mTextViewChannel.setText("未找到类型");
        }

        if (!TextUtils.isEmpty(mPoemInfo.getProductRecommendation())) {
            mTextViewRecommends.setVisibility(View.VISIBLE);
            RichTextManager.getInstance().setTextColorWhite(getActivity(),mTextViewRecommends, mPoemInfo.getProductRecommendation());
        }

        // The article is fetched asynchronously; until this succeeds, mArticleInfo stays null and
        // the article follow-ups are skipped. On failure the error description is shown as a
        // toast.
        ArticleController.getInstance().excuteGetArticleById(mPoemInfo.getProductArticleId(), new ArticleController.ArticleInfoListener() {
            @Override
            public void onGetArticleInfoSuccess(ArticleInfo articleInfo) {
                mArticleInfo = articleInfo;
            }

            @Override
            public void onGetArticleInfoError(String des) {
                ToastUtil.show(des);
            }
        });
    }

    @Override
    public void onShowView() {
        // Each time the page is shown, the lyrics rewind to the first row and playback starts
        // again from the product file URL.
        if (mLrcView != null) {
            mLrcView.seekToFirst();
        }
        start();
    }

    @Override
    public void onHideView() {
        DiscoPlayerManager.getInstance().pause();
        LogUtils.e(TAG, "onHideView() removeMessages");
    }

    @Override
    public void onLazyLoad() {
        start();
        if (mPoemInfo != null && PhoneManager.getInstance().checkNetworkEnable()) {
            //播放一次
            PlayNetController.getInstance().excuteAdd1Play(mPoemInfo.getProductId(),mPoemInfo.getProductUserId(), new PlayNetController.PlayListener() {
                @Override
                public void onGetOpenProductDetailInfo(OpenProductDetailInfo productDetailInfo) {
                    if (productDetailInfo != null) {
                        mTextViewFollow.setSelected(productDetailInfo.isFollow);
                        mTextViewFollow.setText(productDetailInfo.isFollow ? "已关注" : "关注");
                        mTextViewPraise.setSelected(productDetailInfo.praiseIsPraised);
                    }
                }
            });
        }

    }

    /**
     * Does nothing without a product; otherwise it hands the product's file URL to the shared
     * player.
     */
    private void start() {
        if (mPoemInfo != null) {
            DiscoPlayerManager.getInstance().play(mPoemInfo.productFileUrl);
        }
    }

    /**
     * Sends a status change with the product id, type and optional reason. The editor text is
     * captured once, so the same value is sent and later copied into the article. When retCode is
     * "0000", playback pauses and the follow-up depends on status: 5 shows a toast; 3 forwards to
     * article review when the article status is 1; 2 may open grading and registers topic tags.
     */
    private void excuteUpdateProductStatusInfo(int productId, final int status, int productType, String review_desc) {
        // The local review counter is incremented before the request, whatever the outcome.
        ReviewCount.addReviewProductOneTime();
        final String articleReviewEditorRecommend = mEditText.getFormatCharSequence().toString();

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramsJson = okHttpManager.buildRequstParamJson();
        try {
            paramsJson.put("productId", productId);
            paramsJson.put("productType", productType);
            paramsJson.put("productStatus", status);
            // The reason and the recommendation are added only when non-empty, so approval and
            // deletion, which pass a null reason, omit productOther1.
            if (!TextUtils.isEmpty(review_desc)) {
                paramsJson.put("productOther1", review_desc);
            }
            if (!TextUtils.isEmpty(articleReviewEditorRecommend)) {
                paramsJson.put("productEditorRecommends", articleReviewEditorRecommend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> mCallback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx response is only logged; the reviewer sees no message.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> appDataAppBean = response.body();
                // Comparing against the constant first means a null retCode falls into the error
                // branch.
                if ("0000".equals(appDataAppBean.retCode)) {
                    DiscoPlayerManager.getInstance().pause();
                    if (status == 5) {//删除作品
                        ToastUtil.show("删除成功");
                    } else if (status == 3) {//审核不过
                        ToastUtil.show("更新未过成功");
                        if (mArticleInfo != null && mArticleInfo.getArticleStatus() == 1) {
                            ToastUtil.show("此文稿未审核，请审核");
                            mArticleInfo.setArticleEditorRecommend(articleReviewEditorRecommend);//审核推荐
                            ReviewArticleDetailActivity.startActivity(getActivity(), mArticleInfo);
                        }
                    } else if (status == 2) {
                        ToastUtil.show("更新通过成功");
                        // Grading opens only when still logged in and online, when the activity is
                        // alive and not finishing, and when the oral score is above 80. For
                        // example, 85 opens the dialog and 80 does not.
                        if (checkNetEnableLogined()) {//口语评分高于80时弹出打分
                            if (getActivity() != null && !getActivity().isFinishing() && mPoemInfo.getProductOralOverall() > 80) {
                                onPraiseOnClick(mTextViewPraise);
                            }
                        }

                        //添加话题到服务器
                        Map<ForegroundColorSpan, InsertData> insetDatas = mEditText.getInsertData();
                        // Walks all inserted spans and registers only TopicTag entries, linking
                        // each topic id to this product with normal status; other kinds of
                        // inserted data are skipped.
                        if (insetDatas != null && insetDatas.size() > 0) {
                            Iterator iter = insetDatas.values().iterator();
                            while (iter.hasNext()) {
                                InsertData mentionData = (InsertData) iter.next();
                                if(mentionData instanceof TopicTag) {
                                    TopicTag tag = (TopicTag) mentionData;
                                    TopicToController.getInstance().excuteAddTopicToInfo(tag.getTopicId(),
                                            TopicToConstants.TopicToType.TOPIC_TO_TYPE_PRODUCT,mPoemInfo.getProductId(),0,TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, null);
                                }
                            }
                        }
                    }
                } else {
                    // Any other retCode shows the server's retMsg.
                    ToastUtil.showError(appDataAppBean.retMsg, "error");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        // Parameters are encrypted before being wrapped in a form body. The call is enqueued only
        // when the API returns one, and the callback above handles the result asynchronously.
        paramsJson = RequRespUtil.encryptReqJson(paramsJson);
        RequestBody paramsBody = okHttpManager.buildRequestFormBody(paramsJson.toString());
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().reviewUpdateProductStatus(paramsBody);
        if (call != null) {
            call.enqueue(mCallback);//异步调用请求网络
        }
    }

    /**
     * Uses the same request pattern as the status update. Because the picker result already loaded
     * the image into the view, a failed update leaves the new background on screen.
     */
    private void executeUpdateProductBg(int productId, String bgImageUrl) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramsJson = okHttpManager.buildRequstParamJson();
        try {
            paramsJson.put("productId", productId);
            paramsJson.put("productBgImage", bgImageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> mCallback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> appDataAppBean = response.body();
                // Only the success code produces feedback; other retCodes are ignored silently.
                if ("0000".equals(appDataAppBean.retCode)) {
                    ToastUtil.show("更新背景图成功");

                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        paramsJson = RequRespUtil.encryptReqJson(paramsJson);
        RequestBody paramsBody = okHttpManager.buildRequestFormBody(paramsJson.toString());
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().updateProductBgImage(paramsBody);
        if (call != null) {
            call.enqueue(mCallback);//异步调用请求网络
        }
    }
}
