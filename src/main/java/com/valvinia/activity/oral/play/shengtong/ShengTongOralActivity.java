/*
 * Shows the stored scoring result of one recorded oral reading. It parses the result JSON from the
 * OralInfo extra into a ShengTongResultInfo, fills a header with the overall score, the remark and
 * four score rings, and lists each sentence through ShengTongOralSentenceAdapter. Playback goes
 * through the shared DiscoPlayerManager singleton, which calls back into this activity from
 * onCreate until onDestroy. mIsPlaySub records whether the whole recording or one sentence span is
 * playing, and the callbacks use it to pick which button to update and when to stop. Praise and
 * comment actions must first pass checkNetEnableLogined.
 */
package com.valvinia.activity.oral.play.shengtong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.my.medal.MedalListActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.play.dialog.CommentDialogFragment;
import com.valvinia.activity.play.dialog.CommentListDialog;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.constant.MedalConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.PraiseNetController;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.AvatarImageView;
import com.valvinia.views.CircularProgressView;

/**
 * Acts as the player listener and the single click handler for every clickable view in this
 * screen; onClick dispatches on the view id.
 */
public class ShengTongOralActivity extends BaseActivity implements DiscoPlayerManager.DiscoPlayerManagerListener, View.OnClickListener{

    private OralInfo mOralInfo;
    private ProductUserInfo mProductUserInfo;
    private RecyclerView mRecyclerView;
    private ShengTongOralSentenceAdapter mOralSentenceAdapter;

    /**
     * The whole-recording play button, whose label and icon follow the playback state.
     */
    private TextView play_ok_button;
    /**
     * The last sentence play button tapped in the list. It is null until the first tap, so
     * onPlayStart and onPlayFinish check for null before changing its icon.
     */
    private TextView play_ok_button_item;
    private CircularProgressView mCircularProgressViewLiuli;
    private CircularProgressView mCircularProgressViewFayin;
    private CircularProgressView mCircularProgressViewTone;
    private CircularProgressView mCircularProgressViewRhythm;
    private TextView tv_fen_num_liuli;
    private TextView tv_fen_num_fayin;
    private TextView tv_fen_num_tone;
    private TextView tv_fen_num_rhythm;
    private TextView mTextViewPraise;
    private TextView mTextViewComment;

    /**
     * The root layout, captured as a bitmap when the user shares.
     */
    public View mAllView;


    /**
     * onCreate dereferences both extras without a null check, so both oralInfo and productInfo
     * must be non-null.
     */
    public static void startActivity(Activity fromActivity, OralInfo oralInfo, ProductUserInfo productInfo) {
        Intent intent = new Intent(fromActivity, ShengTongOralActivity.class);
        intent.putExtra("oralInfo", oralInfo);
        intent.putExtra("productInfo", productInfo);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_oral_view_shentong);
        StatusBarUtil.setLightMode(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.play_ok_button).setOnClickListener(this);

        findViewById(R.id.layout_user).setOnClickListener(this);
        findViewById(R.id.iv_share_icon).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.iv_medal_icon).setOnClickListener(this);

        mTextViewPraise = findViewById(R.id.tv_praise);
        mTextViewPraise.setOnClickListener(this);
        mTextViewComment = findViewById(R.id.tv_comment);
        mTextViewComment.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_back)).setText("诗词作品AI智能打分评语");

        mAllView = findViewById(R.id.rl_all);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this);

        // Read under the same keys that startActivity writes.
        mOralInfo = getIntent().getParcelableExtra("oralInfo");
        mProductUserInfo = getIntent().getParcelableExtra("productInfo");

        play_ok_button = findViewById(R.id.play_ok_button);
        play_ok_button.setOnClickListener(this);


        // The product's font id is passed so that every word in the list renders in that font.
        mOralSentenceAdapter = new ShengTongOralSentenceAdapter(this, mProductUserInfo.getProductFontId());
        mRecyclerView.setAdapter(mOralSentenceAdapter);
        // Load-more is disabled, and loadMoreEnd is called once the data is added, so the list
        // never asks for further pages.
        mOralSentenceAdapter.setEnableLoadMore(false);
        mOralSentenceAdapter.bindToRecyclerView(mRecyclerView);
        mOralSentenceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reached when a sentence's play button is tapped, because the adapter registers
                // that view with addOnClickListener. If anything is playing, including
                // whole-recording playback, the tap only stops it. Otherwise it plays the span
                // from getStart to getEnd.
                ShengTongSentenceInfo sentenceInfo = mOralSentenceAdapter.getItem(position);
                if(sentenceInfo != null){
                    if(DiscoPlayerManager.getInstance().isPlaying()){
                        DiscoPlayerManager.getInstance().stop();
                    } else {
                        startPlay(true, sentenceInfo.getStart(), sentenceInfo.getEnd());
                    }
                }
                // The tapped view is remembered so the player callbacks can swap its icon. The
                // main button's icon is reset to the play icon.
                play_ok_button_item = (TextView) view;
                CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_play_icon);
            }
        });
        // Registers for player callbacks; onDestroy removes this registration.
        DiscoPlayerManager.getInstance().setListener(this);

        // The header is inflated without a parent. It is attached to the list only through
        // setHeaderView, and only when the result parses.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_play_oral_view_shengtong_top, null);
        mCircularProgressViewFayin = view.findViewById(R.id.progress_circular_fayin);
        mCircularProgressViewLiuli = view.findViewById(R.id.progress_circular_liuli);
        mCircularProgressViewTone = view.findViewById(R.id.progress_circular_tone);
        mCircularProgressViewRhythm = view.findViewById(R.id.progress_circular_rhythm);
        tv_fen_num_liuli = view.findViewById(R.id.tv_fen_num_liuli);
        tv_fen_num_fayin = view.findViewById(R.id.tv_fen_num_fayin);
        tv_fen_num_tone = view.findViewById(R.id.tv_fen_num_tone);
        tv_fen_num_rhythm = view.findViewById(R.id.tv_fen_num_rhythm);

        // If parsing yields null, the list gets no sentences and no header, but the rest of the
        // screen is still filled.
        ShengTongResultInfo resultInfo = FastJsonHelper.getShengTongResultInfoByResultJson(mOralInfo.getOralResult());
        if(resultInfo != null){
            mOralSentenceAdapter.addData(resultInfo.getSentences());
            mOralSentenceAdapter.loadMoreEnd();
            TextView textView;
            textView = view.findViewById(R.id.tv_total_overall);
            textView.setText("总体评分:"+resultInfo.getOverall());
            textView = view.findViewById(R.id.tv_total_evaluate);
            textView.setText("评语:"+mOralInfo.getOralOther1());

            // Each ring animates to its score with the same second argument of 2000, while the
            // matching text shows the raw number.
            mCircularProgressViewFayin.setProgress(resultInfo.getPronunciation(), 2000);
            mCircularProgressViewLiuli.setProgress(resultInfo.getFluency(), 2000);
            mCircularProgressViewTone.setProgress(resultInfo.getTone(), 2000);
            mCircularProgressViewRhythm.setProgress(resultInfo.getRhythm(), 2000);
            tv_fen_num_fayin.setText(resultInfo.getPronunciation() + "");
            tv_fen_num_liuli.setText(resultInfo.getFluency() + "");
            tv_fen_num_tone.setText(resultInfo.getTone() + "");
            tv_fen_num_rhythm.setText(resultInfo.getRhythm() + "");
            mOralSentenceAdapter.setHeaderView(view);
        }

        // A count above zero is shown formatted; zero or less shows the placeholder word instead.
        int praiseTimes = mProductUserInfo.getProductPraiseTimes();
        int commentTimes = mProductUserInfo.getProductCommentTimes();
        mTextViewPraise.setText(praiseTimes > 0 ? StringFormatUtil.getShowTimes(praiseTimes) : "点赞");
        mTextViewComment.setText(commentTimes > 0 ? StringFormatUtil.getShowTimes(commentTimes)+"" : "评论");
        // The praised state is kept locally per product under "product_is_priased" plus the
        // product id, the same key the praise click writes.
        boolean isPraised = PersistTool.getBoolean("product_is_priased"+mProductUserInfo.getProductId(), false);
        mTextViewPraise.setSelected(isPraised);
        // The medal view is shown only for a type above zero. Its icon loads asynchronously, and
        // on error the label simply stays without a top drawable.
        if(mProductUserInfo.getProductMedalType() > 0){
            TextView textViewMedal = findViewById(R.id.iv_medal_icon);
            textViewMedal.setVisibility(View.VISIBLE);
            textViewMedal.setText(MedalConstants.getMedalNameByType(mProductUserInfo.getProductMedalType()));
            GlideUtils.loadBitmap(MedalConstants.getRIdByType(mProductUserInfo.getProductMedalType()), new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    CMAndroidViewUtil.setTextViewTopDrawable(textViewMedal, bitmap, R.mipmap.play_fragment_share_icon);
                }

                @Override
                public void loadError(String error) {

                }
            });
        }
        // The file is prepared only when the link is non-empty; startPlay applies the same check
        // before playing.
        String file = mOralInfo.getOralFileLink();
        if(!TextUtils.isEmpty(file)){
            DiscoPlayerManager.getInstance().prepare(file);
        }

        ((AvatarImageView) findViewById(R.id.iv_img)).setImageUrlAddV(mProductUserInfo);
        ((TextView) findViewById(R.id.tv_user_name)).setText(mProductUserInfo.getProductUserName());
        // The intro line joins the user's auth text and medal title with " · ".
        String  userTitle = MedalConstants.getUserTitleByType(mProductUserInfo.getUserMedalType());
        ((TextView) findViewById(R.id.tv_user_introduce)).setText(mProductUserInfo.getUserAuth()+" · "+userTitle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.play_ok_button:
                // Acts as a toggle: a tap while playing stops playback and restores the idle label
                // and icon, and otherwise plays the whole file. The pause label and icon are set
                // later, in onPlayStart.
                if(DiscoPlayerManager.getInstance().isPlaying()) {
                    DiscoPlayerManager.getInstance().stop();
                    play_ok_button.setText("播放录音");
                    CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_play_icon);
                } else {
                    startPlay(false, 0, 0);
                }
                break;
            case R.id.tv_record:
                // Playback is paused before the record screen opens, and that screen is started
                // for a result with request code 101.
                DiscoPlayerManager.getInstance().pause();
                Intent intent = new Intent(this, ArticleProductNewActivity.class);
                intent.putExtra("articleId", mProductUserInfo.getProductArticleId());
                startActivityForResult(intent, 101);
                break;
            case R.id.iv_share_icon:
                // The snapshot is taken at click time, so it shows whatever the screen currently
                // displays.
                Bitmap bitmap = BitmapUtil.getViewBitmap(mAllView);
                ShareUtils.getInstance().shareToWXMiniProgramOral(bitmap, mProductUserInfo);
                break;
            case R.id.iv_medal_icon:
                ProxyActivityManager.getInstance().startActivity(this, MedalListActivity.class,  mProductUserInfo.getProductUserId(), mProductUserInfo.getProductMedalId());
                break;
            case R.id.tv_comment:
                // Commenting requires network, a login and at least one published product of the
                // user's own; a total of 0 shows a toast and returns.
                if(checkNetEnableLogined()){
                    if(AppAcountCache.getUserProductNumTotal() == 0){
                        ToastUtil.show("发布1个作品后才可评论");
                        return;
                    }
                    // Compares the logged-in id with the author's id so the dialog knows whether
                    // this is the viewer's own product.
                    boolean isCurrentUser = AppAcountCache.getLoginUserId() == mProductUserInfo.getProductUserId();
                    CommentListDialog.getInstance().showDialog(this, true, isCurrentUser
                            , mProductUserInfo.getProductCommentTimes(), mProductUserInfo.getProductId(), 0, null);
                    // Each comment sent from the dialog is also forwarded to the author as a chat
                    // message with a prefix added; the listener returns true.
                    CommentListDialog.getInstance().setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
                        @Override
                        public boolean onSendComment(String content, String replyToName, int replyPosition, String extraContent, String extra, MentionEditText editText) {
                            sendProductContentToChat("评论："+content);
                            return true;
                        }
                    });
                }
                break;
            case R.id.layout_user:
                UserDetailActivity.startActivity(this, mProductUserInfo.getProductUserName(), mProductUserInfo.getProductUserId());
                break;
            case R.id.tv_praise:
                if(checkNetEnableLogined()){
                    // The selected state is toggled first, and the persisted flag and the network
                    // request both read the toggled value, so all three agree.
                    view.setSelected(!view.isSelected());
                    PersistTool.saveBoolean("product_is_priased"+mProductUserInfo.getProductId(), view.isSelected());
                    PraiseNetController.getInstance().excuteProductPraise(mProductUserInfo.getProductId(),
                            view.isSelected(), mProductUserInfo.getProductUserId());
                    if(mProductUserInfo != null){
                        // Selecting shows StringFormatUtil.addOneShowTimes of the count loaded
                        // with the product. Unselecting shows that loaded count again, or the
                        // placeholder when it is zero.
                        if(view.isSelected()){//赞+1
                            int praiseTimes = mProductUserInfo.getProductPraiseTimes();
                            mTextViewPraise.setText(StringFormatUtil.addOneShowTimes(praiseTimes));
                            mProductUserInfo.setProductPraiseTimes(praiseTimes);
                        } else {
                            int praiseTimes = mProductUserInfo.getProductPraiseTimes();
                            mTextViewPraise.setText(praiseTimes > 0 ? StringFormatUtil.getShowTimes(praiseTimes) : "点赞");
                        }
                    }
                    // Only a new praise notifies the author over chat; removing a praise sends
                    // nothing.
                    if(view.isSelected()){
                        sendProductContentToChat("点赞：我点赞了你的作品");
                    }
                }
                break;
        }
    }



    /**
     * 检查网络状态和是否登陆
     */
    private boolean checkNetEnableLogined(){
        // The network is checked first, so a logged-out user who is offline gets only the network
        // toast and no login screen. The method returns true only when both checks pass.
        if(!PhoneManager.getInstance().checkNetworkEnable()){// 确定网络是否可用
            ToastUtil.showNetError();
        } else if(AppAcountCache.getLoginIsLogined()){// 确定用户是否登陆
            return true;
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        return false;
    }

    /**
     * Resolves the author's message account from the user id as a string, then sends the product
     * card followed by the text message with the given content.
     */
    private void sendProductContentToChat(String content){
        MiChatInfo chatAccount = new MiChatInfo(mProductUserInfo.getProductUserName(), mProductUserInfo.getUserHeadImage(),
                MiChatManager.getInstance().getMsgAccountByUserId(""+mProductUserInfo.getProductUserId()), false);
        MiChatManager.getInstance().sendProductMsg(mProductUserInfo, chatAccount);
        MiChatManager.getInstance().sendMsgAccountAdd(MiChatManager.getInstance().getMsgAccountByUserId(""+mProductUserInfo.getProductUserId()),
                mProductUserInfo.getProductUserName(), mProductUserInfo.getUserHeadImage(), content);
    }

    /**
     * Hold the bounds of the tapped sentence in its own units. They are scaled by 10 whenever they
     * are compared with player positions.
     */
    private int mSeekStart;
    private int mSeekEnd;

    /**
     * Set by every startPlay call. It decides whether the callbacks drive the main button or the
     * remembered sentence button, and whether onPlayProgress enforces an end bound.
     */
    private boolean mIsPlaySub;
    /**
     * Always starts the file from its beginning, then seeks for a sentence. For example, start 150
     * and end 420 give seek(1500) after 100 ms, and onPlayProgress stops once the position passes
     * 4200. The seek is posted even when the link is empty, and it reads mSeekStart when it runs.
     */
    private void startPlay(boolean isPlaySub, int start, int end){
        mIsPlaySub = isPlaySub;
        String file = mOralInfo.getOralFileLink();
        if(!TextUtils.isEmpty(file)){
            DiscoPlayerManager.getInstance().play(file);
        }
        if(isPlaySub){
            mSeekStart = start;
            mSeekEnd = end;
            play_ok_button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DiscoPlayerManager.getInstance().seek(mSeekStart * 10);
                }
            }, 100);
        }
    }

    @Override
    public void onPlayStart() {
        // For a sentence, the main button keeps its idle text and only the tapped sentence button
        // shows the pause icon.
        if(!mIsPlaySub){
            play_ok_button.setText("停止播放");
            CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_pause_icon);
        } else {
            if(play_ok_button_item != null){
                CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button_item, R.mipmap.small_pause_icon);
            }
        }

    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayFinish() {
        // The main button is always reset. The sentence button is reset only after a sentence
        // play, because whole playback never changed it.
        play_ok_button.setText("播放录音");
        CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_play_icon);
        if(mIsPlaySub){
            if(play_ok_button_item != null){
                CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button_item, R.mipmap.small_play_icon);
            }
        }
    }

    @Override
    public void onPlayProgress(long position, long duration) {
        // Reads the position from the player instead of using the argument. Only sentence playback
        // is bounded here; whole playback runs until the player finishes.
        long pos = DiscoPlayerManager.getInstance().getPlayingPosition();
        if(mIsPlaySub){//播放句子
            if(pos > mSeekEnd * 10){
                DiscoPlayerManager.getInstance().stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the shared player so audio does not outlive this screen, and detaches this screen
        // from it.
        DiscoPlayerManager.getInstance().stop();
        DiscoPlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }


}
