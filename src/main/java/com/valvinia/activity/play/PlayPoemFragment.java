/*
 * Plays one recorded poem work inside a player screen. initView reads a ProductUserInfo from the
 * fragment arguments, fills the author, praise, comment, follow, medal, music and grade views, and
 * sets up the synced lyric view. Audio plays through the shared DiscoPlayerManager singleton,
 * which is started when the page is lazily loaded or shown. The fragment registers itself as the
 * player's listener, so progress callbacks scroll the lyrics and move the progress bar, and pause
 * and finish callbacks toggle the pause overlay. Most click handlers pass through
 * checkNetEnableLogined, and several post a message into the author's chat. mProductUserInfo is
 * state shared by nearly every handler and is replaced when grading completes.
 */
package com.valvinia.activity.play;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.airbnb.lottie.LottieAnimationView;
import com.bobomee.android.mentions.edit.MentionEditText;
import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseFragmentPlay;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.my.medal.MedalListActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductDetailActivity;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.play.shengtong.ShengTongOralActivity;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.play.dialog.CommentDialogFragment;
import com.valvinia.activity.play.dialog.CommentListDialog;
import com.valvinia.activity.play.dialog.ShareDialog;
import com.valvinia.activity.play.musicproduct.MusicProductActivity;
import com.valvinia.activity.record.RecordStepMediaActivity;
import com.valvinia.activity.video.VideoCreatorActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.OpenProductDetailInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.constant.MedalConstants;
import com.valvinia.bean.constant.OralConstants;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.RichTextManager;
import com.valvinia.manager.net.ArticleController;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.manager.net.MakeOralManager;
import com.valvinia.manager.net.OralNetController;
import com.valvinia.manager.net.PlayNetController;
import com.valvinia.manager.net.PraiseNetController;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.AvatarImageView;
import com.valvinia.bean.constant.UserConstants;

import java.util.List;

/**
 * Implements the player listener so DiscoPlayerManager callbacks arrive here, and the share dialog
 * listener so onClickItem receives the index of the share option the user picked.
 */
public class PlayPoemFragment extends BaseFragmentPlay implements DiscoPlayerManager.DiscoPlayerManagerListener, ShareDialog.ShareDialogListener {

    /**
     * Preference key read in onPlayPause: while it holds true, the pause overlay is not shown. In
     * this class it is only ever written, as false, on each onPlayStart.
     */
    private final static String PARAM_PLAY_IS_SHOW_PAUSE_DIALOG = "PARAM_PLAY_IS_SHOW_PAUSE_DIALOG";


    /**
     * Bottom comment entry. Its handler opens the comment list and then, after a delay, the input
     * box.
     */
    @BindView(R.id.textview_comment)
    public TextView mTextViewCommentBottom;

    /**
     * Like animation. Its asset is set in initView, and it is played when a praise is switched on.
     */
    @BindView(R.id.lottie_anim)
    LottieAnimationView animationView;

    /**
     * Root container. shareToMiniProgram renders it into a bitmap, and initView searches it for
     * the avatar to attach the long-press listener.
     */
    @BindView(R.id.rl_all)
    public View mAllView;
    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;
    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;
    /**
     * Receives the player position and cache values from onPlayProgress, narrowed to int, as
     * primary and secondary progress.
     */
    @BindView(R.id.seekBar_read)
    public ProgressBar mProgressBar;
    /**
     * Pause overlay. It is visible while playback waits for the user; tapping it or the lyric view
     * resumes playback.
     */
    @BindView(R.id.iv_pause)
    public ImageView mPauseButton;

    @BindView(R.id.tv_praise)
    public TextView mTextViewPraise;
    @BindView(R.id.tv_comment)
    public TextView mTextViewComment;
    @BindView(R.id.tv_follow_me)
    public TextView mTextViewFollow;
    @BindView(R.id.tv_rerecommends)
    public TextView mTextViewRecommends;
    @BindView(R.id.tv_grade)
    public TextView mTextViewGrade;
    @BindView(R.id.tv_medal)
    public TextView mTextViewMedal;
    @BindView(R.id.tv_music)
    public TextView mTextViewMusic;
    @BindView(R.id.tv_person_name)
    public TextView mTextViewName;
    @BindView(R.id.iv_head_image)
    public AvatarImageView mHeadImageView;
    /**
     * Share shortcut. onPlayProgress reveals it, and it hides itself again when tapped.
     */
    @BindView(R.id.iv_share_icon)
    public ImageView mImageViewShareToWX;
    /**
     * Set once the share shortcut has been revealed and zoomed, so onPlayProgress does this at
     * most once per fragment instance.
     */
    private boolean mIsZoomShareButton;

    /**
     * The work shown on this page. It comes from the "productInfo" argument and is replaced by the
     * grading result in onGradeOnClick.
     */
    private ProductUserInfo mProductUserInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Optional
    @OnClick(R.id.iv_share_icon)
    public void onShareToWXOnClick(View view) {
        view.setVisibility(View.GONE);
        // Uses isBackBlack false, the same variant as share dialog items 0 and 1.
        shareToMiniProgram(false);
    }

    @Optional
    @OnClick(R.id.iv_pause)
    public void onPauseOnClick(View view) {
        view.setVisibility(View.GONE);
        // Resumes the shared player, then registers this fragment as its listener again, so that
        // pause and progress callbacks come back to this page.
        DiscoPlayerManager.getInstance().resume();
        DiscoPlayerManager.getInstance().setListener(this);
    }

    @Optional
    @OnClick(R.id.tv_praise)
    public void onPraiseOnClick(View view) {
        if (checkNetEnableLogined()) {
            // Toggles the selected state first; the new state is what gets persisted, sent to the
            // server and used for the label below.
            view.setSelected(!view.isSelected());
            // The per-work key is "product_is_priased" plus the product id; initView reads it back
            // to restore the button after a restart.
            PersistTool.saveBoolean("product_is_priased" + mProductUserInfo.getProductId(), view.isSelected());
            // Sends the new state: selected asks to praise, unselected asks to undo the praise.
            PraiseNetController.getInstance().excuteProductPraise(mProductUserInfo.getProductId(), view.isSelected(), mProductUserInfo.getProductUserId());
            if (mProductUserInfo != null) {
                if (view.isSelected()) {
                    int productPraiseTimes = mProductUserInfo.getProductPraiseTimes();
                    mTextViewPraise.setText(StringFormatUtil.addOneShowTimes(productPraiseTimes));
                    mProductUserInfo.setProductPraiseTimes(productPraiseTimes);
                    // Only switching the praise on plays the like animation that initView loaded.
                    animationView.setVisibility(View.VISIBLE);
                    animationView.playAnimation();
                } else {
                    int productPraiseTimes = mProductUserInfo.getProductPraiseTimes();
                    // Switching it off shows the stored count, or the placeholder label when the
                    // count is zero or less.
                    mTextViewPraise.setText(productPraiseTimes > 0 ? StringFormatUtil.getShowTimes(productPraiseTimes) : "点赞");
                }
            }
            if (view.isSelected()) {
                // Only a new praise notifies the author through chat; undoing a praise sends
                // nothing.
                sendProductContentToChat("点赞：我点赞了你的作品");
            }
            mTextViewPraise.setSelected(mTextViewPraise.isSelected());
        }
    }

    @OnClick(R.id.tv_comment)
    @Optional
    public void onCommentOnClick(View view) {
        if (checkNetEnableLogined()) {
            // A user with zero published works gets a toast and no dialog.
            if (AppAcountCache.getUserProductNumTotal() == 0) {
                ToastUtil.show("发布1个作品后才可评论");
                return;
            }
            // Compares the logged-in user id with the author id, so the dialog knows whether the
            // viewer owns this work.
            boolean isSelf = AppAcountCache.getLoginUserId() == mProductUserInfo.getProductUserId();
            // The comment dialog is a singleton shown on the host activity, which must be an
            // AppCompatActivity for this cast to succeed.
            CommentListDialog.getInstance().showDialog(
                    (AppCompatActivity) getActivity(), true, isSelf,
                    mProductUserInfo.getProductCommentTimes(),
                    mProductUserInfo.getProductId(),
                    0,
                    null);
            // The listener is attached after showing the dialog. Each sent comment is forwarded to
            // the author's chat with a label prefix, and the handler returns true.
            CommentListDialog.getInstance().setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
                @Override
                public boolean onSendComment(String replyContentInput, String to, int rowId, String replyToString, String mCurrentTrendType, MentionEditText mMentionEditText) {
                    sendProductContentToChat("评论：" + replyContentInput);
                    return true;
                }
            });
        }
    }

    @OnClick(R.id.textview_comment)
    @Optional
    public void onCommentBottomOnClick(View view) {
        if (checkNetEnableLogined()) {
            // Same gate as onCommentOnClick: no dialog until the user has published a work.
            if (AppAcountCache.getUserProductNumTotal() == 0) {
                ToastUtil.show("发布1个作品后才可评论");
                return;
            }
            boolean isSelf = AppAcountCache.getLoginUserId() == mProductUserInfo.getProductUserId();
            CommentListDialog.getInstance().showDialog(
                    (AppCompatActivity) getActivity(), true, isSelf,
                    mProductUserInfo.getProductCommentTimes(),
                    mProductUserInfo.getProductId(),
                    0,
                    null);

            // Opens the input box 400 ms after the list dialog was asked to show, so the list is
            // up before the input appears above it.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommentListDialog.getInstance().showInputDialog();
                }
            }, 400);
            // Forwards each sent comment to the author's chat, exactly as onCommentOnClick does.
            CommentListDialog.getInstance().setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
                @Override
                public boolean onSendComment(String replyContentInput, String to, int rowId, String replyToString, String mCurrentTrendType, MentionEditText mMentionEditText) {
                    sendProductContentToChat("评论：" + replyContentInput);
                    return true;
                }
            });
        }
    }

    @OnClick(R.id.tv_grade)
    @Optional
    public void onGradeOnClick(final View view) {
        // An existing oral result opens its report; otherwise a VIP can request grading
        if ((mProductUserInfo.getProductOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZE_OK) > 0 ||
                (mProductUserInfo.getProductOralStatus() & OralConstants.OralStatus.ORAL_STATUS_MANGER_NORMAL) > 0) {
            // Pauses before asking for the oral result, because a report screen may open on top of
            // this page.
            DiscoPlayerManager.getInstance().pause();
            OralNetController.getInstance().executeGetOralById(mProductUserInfo.getProductOralId(), new OralNetController.OralNetListener() {
                @Override
                public void onOralSuccess(final OralInfo oralInfo) {
                    // An oral type of 1 opens OralPlayActivity and a type of 4 opens
                    // ShengTongOralActivity. Any other type opens nothing, and playback stays
                    // paused.
                    if (oralInfo.getOralType().intValue() == 1) {
                        OralPlayActivity.startActivity(getActivity(), oralInfo);
                    } else if (oralInfo.getOralType().intValue() == 4) {
                        ShengTongOralActivity.startActivity(getActivity(), oralInfo, mProductUserInfo);
                    }
                }

                // Errors are ignored; the user sees no message and playback remains paused.
                @Override
                public void onOralError(String emsg, String errMsg) {
                }
            });
        } else {
            if (AppAcountCache.isVip()) {
                CMAndroidViewUtil.lockBtn(mTextViewGrade, 3000);
                // Only grading someone else's work sends the author a chat notice.
                if (AppAcountCache.getLoginUserId() != mProductUserInfo.getProductUserId()) {
                    sendProductContentToChat("你的优秀作品进行了会员人工智能打分服务，请点击查看！");
                }
                MakeOralManager.getInstance().startMakeProductOral(mProductUserInfo.getProductId(), view, new MakeOralManager.MakeProductOralListener() {
                    @Override
                    public void onGetProductOralSuccess(ProductUserInfo productUserInfo) {
                        // Replaces the shared work with the returned one, so that showGrade reads
                        // the new status and score.
                        mProductUserInfo = productUserInfo;
                        showGrade();
                    }

                    @Override
                    public void onGetProductOralError(String msg) {
                        ToastUtil.show(msg);
                        // On error, showGrade rebuilds the label from the unchanged status, which
                        // replaces the in-progress text.
                        showGrade();
                    }
                });
                // Shows the in-progress label while the request runs; whichever callback fires
                // next calls showGrade to overwrite it.
                mTextViewGrade.setText("打分中");
            } else {
                // A user without VIP gets a toast and is sent to the VIP purchase screen.
                ToastUtil.show("开通会员，才可以人工智能打分");
                OpenVipActivity.startActivity(getActivity());
            }
        }
    }

    @OnClick(R.id.tv_music)
    @Optional
    public void onMusicOnClick(View view) {
        // Pauses before leaving for the music page, so audio does not keep playing behind it.
        DiscoPlayerManager.getInstance().pause();
        MusicProductActivity.startActivity(getActivity(), mProductUserInfo.getProductMusicId());
    }

    @OnClick(R.id.tv_medal)
    @Optional
    public void onMedalOnClick(View view) {
        // Pauses, then opens the medal list with the author id and the medal id of this work.
        DiscoPlayerManager.getInstance().pause();
        ProxyActivityManager.getInstance().startActivity(getActivity(),
                MedalListActivity.class,
                mProductUserInfo.getProductUserId(),
                mProductUserInfo.getProductMedalId());
    }

    @OnClick(R.id.iv_share_right)
    @Optional
    public void onShareOnClick(View view) {
        if (checkNetEnableLogined()) {
            // Shows the share dialog with this fragment as its listener; the chosen item comes
            // back through onClickItem.
            ShareDialog.getInstance().showDialog(getActivity(), mProductUserInfo, this);
        }
    }

    @OnClick(R.id.tv_share)
    @Optional
    public void onShareOnClick2(View view) {
        if (checkNetEnableLogined()) {
            // Skips the dialog when no work was loaded.
            if (mProductUserInfo != null) {
                ShareDialog.getInstance().showDialog(getActivity(), mProductUserInfo, this);
            }
        }
    }

    @Optional
    @OnClick(R.id.tv_follow_me)
    public void onFollowClick(View view) {
        if (checkNetEnableLogined()) {
            // The update is optimistic: it computes the new state, sends the request, and updates
            // the label without waiting for the server.
            boolean finalIsSelect = !view.isSelected();
            FansNetController.getInstance().executeFollowInfo(finalIsSelect, AppAcountCache.getLoginUserId(), mProductUserInfo.getProductUserId());
            view.setSelected(finalIsSelect);
            mTextViewFollow.setText(finalIsSelect ? "已关注" : "关注");
        }
    }

    @Optional
    @OnClick(R.id.tv_rerecord)
    public void onRecordOnClick(View view) {
        if (checkNetEnableLogined()) {
            // Fetches the poem's article. On success, executeGetArticleById opens the recording
            // screen and closes this one.
            executeGetArticleById(mProductUserInfo.getProductArticleId());
        }
    }

    @Optional
    @OnClick(R.id.tv_desc)
    public void onDESCClick(View view) {
        // Needs only a network connection, not a login, unlike most handlers here.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            DiscoPlayerManager.getInstance().pause();
            Intent scIntent = new Intent(getActivity(), ArticleProductNewActivity.class);
            scIntent.putExtra("articleId", mProductUserInfo.getProductArticleId());
            // Request code 101 is matched in onActivityResult, where a result of RESULT_OK
            // finishes this activity.
            startActivityForResult(scIntent, 101);
        } else {
            ToastUtil.showNetError();
        }
    }

    @OnClick(R.id.tv_person_name)
    @Optional
    public void onPersonNameClick(View view) {
        startUserDetail();
    }

    @Optional
    @OnClick(R.id.iv_head_image)
    public void onPersonHeadClick(View view) {
        startUserDetail();
    }

    /**
     * Shared by the name and avatar taps: pauses, then opens the author's profile with their name
     * and id.
     */
    private void startUserDetail() {
        DiscoPlayerManager.getInstance().pause();
        UserDetailActivity.startActivity(getActivity(),
                mProductUserInfo.getProductUserName(),
                mProductUserInfo.getProductUserId());
    }

    @OnClick(R.id.iv_title_left_white)
    @Optional
    public void onBackClick(View view) {
        getActivity().finish();
    }

    /**
     * Returns true only when the network is available and the user is logged in. Otherwise it
     * opens the login screen or shows the network error toast, and returns false so the caller
     * does nothing.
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
    public void onClickItem(final int index) {
        DiscoPlayerManager.getInstance().pause();
        if (index == 0) {
            shareToMiniProgram(false);
        } else if (index == 1) {
            shareToMiniProgram(false);
        } else if (index == 2) {
            shareToMiniProgram(true);
        } else if (index == 3) {
            VideoCreatorActivity.startActivity(getActivity(), mProductUserInfo);
        }
    }

    private void shareToMiniProgram(boolean isBackBlack) {
        // Captures mAllView as it is currently drawn, so the shared image reflects the screen at
        // the moment of the tap.
        Bitmap bitmap = BitmapUtil.getViewBitmap(mAllView);
        ShareUtils.getInstance().shareToWXMiniProgram(bitmap, mProductUserInfo, isBackBlack);
    }

    @Override
    public void initView(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The work arrives as a Parcelable under the key "productInfo". Without arguments, the
            // field keeps its previous value.
            mProductUserInfo = arguments.getParcelable("productInfo");
        }
        if (mProductUserInfo != null) {
            if (!TextUtils.isEmpty(mProductUserInfo.getProductBgImage())) {
                GlideUtils.load(getActivity(), mProductUserInfo.getProductBgImage(), mAllBG);
            }
        }
        // Restores the praise state that onPraiseOnClick saved locally. onLazyLoad may later
        // replace it with the server's value.
        boolean isPraised = PersistTool.getBoolean("product_is_priased" + mProductUserInfo.getProductId(), false);
        mTextViewPraise.setSelected(isPraised);
        int productPraiseTimes = mProductUserInfo.getProductPraiseTimes();
        int productCommentTimes = mProductUserInfo.getProductCommentTimes();
        // Zero or negative counts show placeholder labels instead of numbers.
        mTextViewPraise.setText(productPraiseTimes > 0 ? StringFormatUtil.getShowTimes(productPraiseTimes) : "点赞");
        mTextViewComment.setText(productCommentTimes > 0 ? StringFormatUtil.getShowTimes(productCommentTimes) + "" : "评论");
        if (!TextUtils.isEmpty(mProductUserInfo.getProductBgImage())) {
            GlideUtils.load(getActivity(), mProductUserInfo.getProductBgImage(), mAllBG);
        }
        if (!TextUtils.isEmpty(mProductUserInfo.getProductIconUrl())) {
            mHeadImageView.setImageUrlAddV(mProductUserInfo, -1);
        }
        // On the user's own work the follow button is hidden. Otherwise its state comes from
        // FansNetController, and onLazyLoad may refresh it from the server.
        if (mProductUserInfo.getProductUserId() == AppAcountCache.getLoginUserId()) {
            mTextViewFollow.setVisibility(View.GONE);
        } else {
            boolean haveFollow = FansNetController.getInstance().isFollowProductUserId(mProductUserInfo.getProductUserId());
            mTextViewFollow.setSelected(haveFollow);
            mTextViewFollow.setText(haveFollow ? "已关注" : "关注");
        }
        if (!TextUtils.isEmpty(mProductUserInfo.getProductRecommendation())) {
            mTextViewRecommends.setVisibility(View.VISIBLE);
            RichTextManager.getInstance().setTextColorWhite(getActivity(), mTextViewRecommends, mProductUserInfo.getProductRecommendation());
        }
        // A medal type above zero shows the medal name and loads its image asynchronously as the
        // top drawable. If the load fails, only the text remains.
        if (mProductUserInfo.getProductMedalType() > 0) {
            mTextViewMedal.setVisibility(View.VISIBLE);
            mTextViewMedal.setText(MedalConstants.getMedalNameByType(mProductUserInfo.getProductMedalType()));
            GlideUtils.loadBitmap(MedalConstants.getRIdByType(mProductUserInfo.getProductMedalType()), new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    CMAndroidViewUtil.setTextViewTopDrawable(mTextViewMedal, bitmap, R.mipmap.play_fragment_share_icon);
                }

                @Override
                public void loadError(String errMs) {
                }
            });
        }
        mTextViewName.setText(mProductUserInfo.getProductUserName());
        if (!TextUtils.isEmpty(mProductUserInfo.getProductMusicName())) {
            mTextViewMusic.setText(mProductUserInfo.getProductMusicName());
            mTextViewMusic.setVisibility(View.VISIBLE);
        } else {
            mTextViewMusic.setVisibility(View.GONE);
        }

        // Long press on the avatar opens the review page for users with permission 32
        mAllView.findViewById(R.id.iv_head_image).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-press listener returns false, so the long press is not consumed here.
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT)) {
                    ReviewProductDetailActivity.startActivity(getActivity(), mProductUserInfo);
                }
                return false;
            }
        });

        // Lyric styling: the time and selected-line sizes are passed as raw values (40, 25), while
        // the row sizes are converted from 19 and 21 dip into pixels.
        mLrcView.getLrcSetting()
                .setTimeTextSize(40)
                .setNormalRowColor(Color.parseColor("#efefef"))
                .setSelectLineColor(Color.parseColor("#ffffff"))
                .setSelectLineTextSize(25)
                .setHeightRowColor(Color.parseColor("#eaf366"))
                .setNormalRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 19))
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 21))
                .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 21))
                .setTimeTextColor(Color.parseColor("#ffffff"))
                .setTrySelectRowColor(Color.parseColor("#eaf366"));
        // The settings chained above apply only after this commit.
        mLrcView.commitLrcSettings();

        animationView.setAnimation("like.json");

        mLrcView.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow newRow, long oldRow) {
                DiscoPlayerManager.getInstance().seek(oldRow);
            }
        });
        mLrcView.setOnLrcViewClickListener(new LrcView.OnLrcViewClickListener() {
            @Override
            public void onClickListener() {
                if (mPauseButton.getVisibility() == View.VISIBLE) {
                    mPauseButton.setVisibility(View.GONE);
                    DiscoPlayerManager.getInstance().resume();
                    DiscoPlayerManager.getInstance().setListener(PlayPoemFragment.this);
                } else {
                    DiscoPlayerManager.getInstance().pause();
                }
            }

            @Override
            public void onDoubleClickListener() {
                // A double tap acts like tapping the praise button, including the network, login
                // and toggle behaviour.
                onPraiseOnClick(mTextViewPraise);
            }
        });
        LrcDataBuilder lrcDataBuilder = new LrcDataBuilder();
        List<LrcRow> lrcRows = lrcDataBuilder.Build(mProductUserInfo.getProductArticleLrcText());
        // Null or empty lyric data leaves the lyric view without rows, but playback still starts.
        if (lrcRows != null && lrcRows.size() > 0) {
            mLrcView.setLrcData(lrcRows);
        }

        // Loads the work's font by id asynchronously; on error the lyric view keeps its default
        // typeface.
        DiscoFontManager.getInstance().getTypefaceById(mProductUserInfo.getProductFontId(), new DiscoFontManager.DiscoFontManagerListener() {
            @Override
            public void onGetTypefaceOK(int fontID, final Typeface typeface, String fontName) {
                mLrcView.setCustomTypeface(typeface);
            }

            @Override
            public void onGetTypefaceError(String message) {
            }
        });

        // Sets the initial grade label from the work's oral status.
        showGrade();

        RelativeLayout adlayout = rootView.findViewById(R.id.adcontainer);
        // Places a banner ad into the adcontainer layout.
        AdsMangers.showBannerAD(getActivity(), adlayout);
    }

    private void showGrade() {
        // Skips the update once the activity is gone or finishing, because grading callbacks can
        // arrive after the user has left.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Status bit 8: graded, bit 4: grading in progress
            if ((mProductUserInfo.getProductOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZE_OK) > 0) {
                // Shows the overall score followed by a unit character.
                mTextViewGrade.setText(mProductUserInfo.getProductOralOverall() + "分");
            } else {
                if ((mProductUserInfo.getProductOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZING) > 0) {
                    mTextViewGrade.setText("打分中");
                } else {
                    mTextViewGrade.setText("打分");
                }
            }
        }

    }

    @Override
    public void onHideView() {
    }

    @Override
    public void onShowView() {
        // Each time the page becomes visible, it takes back the shared player listener, rewinds
        // the lyrics and starts the work again with prepare and play.
        DiscoPlayerManager.getInstance().setListener(this);
        if (mLrcView != null) {
            mLrcView.seekToFirst();
        }
        startPlay("onViewShow()");
    }

    @Override
    public void onLazyLoad() {
        // Registers the listener even when no work is set, then returns before playing or counting
        // a play.
        DiscoPlayerManager.getInstance().setListener(this);
        if (mProductUserInfo == null) return;
        startPlay("onLazyLoad()");
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            // Records one play for this work. The response refreshes the follow and praise states
            // with server values, overriding the ones set in initView.
            PlayNetController.getInstance().excuteAdd1Play(mProductUserInfo.getProductId(), mProductUserInfo.getProductUserId(), new PlayNetController.PlayListener() {
                @Override
                public void onGetOpenProductDetailInfo(OpenProductDetailInfo openProductDetailInfo) {
                    if (openProductDetailInfo != null) {
                        mTextViewFollow.setSelected(openProductDetailInfo.isFollow);
                        mTextViewFollow.setText(openProductDetailInfo.isFollow ? "已关注" : "关注");
                        mTextViewPraise.setSelected(openProductDetailInfo.praiseIsPraised);
                    }
                }
            });
        }
    }

    @Override
    public void onPlayStart() {
        if (mPauseButton != null) {
            mPauseButton.setVisibility(View.GONE);
        }
        // Resets the flag so that the next pause shows the overlay.
        PersistTool.saveBoolean(PARAM_PLAY_IS_SHOW_PAUSE_DIALOG, false);
    }

    @Override
    public void onPlayPause() {
        if (!PersistTool.getBoolean(PARAM_PLAY_IS_SHOW_PAUSE_DIALOG, false)) {
            // Shows the overlay only when it is not already visible and the flag is not set.
            if (mPauseButton != null && mPauseButton.getVisibility() != View.VISIBLE) {
                mPauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlayLoading() {
        // Forwards true to the host activity's setLoadingViewGone.
        setLoadingViewGone(true);
    }

    @Override
    public void onPlayProgress(long position, long cache) {
        // Long.intValue keeps only the low 32 bits, so values above Integer.MAX_VALUE would wrap.
        mProgressBar.setProgress(new Long(position).intValue());
        mProgressBar.setSecondaryProgress(new Long(cache).intValue());
        // Scrolls the lyrics by the player's own playing position, not the position passed to this
        // callback.
        long playingPosition = DiscoPlayerManager.getInstance().getPlayingPosition();
        long duration = DiscoPlayerManager.getInstance().getDuration();
        mLrcView.smoothScrollToTime(playingPosition);

        // Reveal the share button once a third of the work has played
        if (!mIsZoomShareButton && playingPosition > duration / 3) {
            // Example: with a duration of 90000, integer division gives 30000, so the shortcut
            // appears at the first position of 30001 or more.
            mImageViewShareToWX.setVisibility(View.VISIBLE);
            CMAndroidViewUtil.zoomButton(mImageViewShareToWX);
            mIsZoomShareButton = true;
        }
    }

    @Override
    public void onPlayFinish() {
        mProductUserInfo.getProductFileUrl();
        // Rewinds the player to 0 and the lyrics to their first row, then pauses, so the work
        // waits at its start until the user resumes it.
        DiscoPlayerManager.getInstance().seek(0);
        if (mLrcView != null) {
            mLrcView.seekToFirst();
        }
        DiscoPlayerManager.getInstance().pause();
    }

    @Override
    public void onPlayError() {
        // Only shows a toast; no retry is attempted.
        ToastUtil.show("播放作品出错");
    }

    private void startPlay(String from) {
        String productFileUrl = mProductUserInfo.getProductFileUrl();
        // An empty or null URL plays nothing and reports no error.
        if (!TextUtils.isEmpty(productFileUrl)) {
            // Prepares the URL, then plays the same URL on the shared player.
            DiscoPlayerManager.getInstance().prepare(productFileUrl);
            DiscoPlayerManager.getInstance().play(productFileUrl);
        }
    }

    public void setLoadingViewGone(boolean isGone) {
        FragmentActivity activity = getActivity();
        // Only a PlayPoemActivity host receives the call; any other host ignores it.
        if (activity != null && activity instanceof PlayPoemActivity) {
            ((PlayPoemActivity) activity).setLoadingViewGone(isGone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request from onDESCClick. RESULT_OK closes this screen; any other result
        // keeps it open.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player when this fragment is destroyed.
        DiscoPlayerManager.getInstance().stop();
    }

    private void executeGetArticleById(int articleId) {
        ArticleController.getInstance().excuteGetArticleById(articleId, new ArticleController.ArticleInfoListener() {
            @Override
            public void onGetArticleInfoSuccess(ArticleInfo articleInfo) {
                // The response can arrive after the fragment has been detached; in that case
                // nothing happens.
                if (getActivity() == null) {
                    return;
                }
                // Opens the recording screen with the article, then pauses playback and closes
                // this screen.
                RecordStepMediaActivity.startActivity(getActivity(), articleInfo);
                DiscoPlayerManager.getInstance().pause();
                getActivity().finish();
            }

            @Override
            public void onGetArticleInfoError(String msg) {
                // Shows the error message and pauses playback; this screen stays open.
                ToastUtil.show(msg);
                DiscoPlayerManager.getInstance().pause();
            }
        });
    }

    private void sendProductContentToChat(String string) {
        // Builds the chat target from the author's name, head image and the chat account found for
        // the author id as a string. It then sends a product message and a text message to that
        // account.
        MiChatInfo miChatInfo = new MiChatInfo(mProductUserInfo.getProductUserName(), mProductUserInfo.getUserHeadImage(), MiChatManager.getInstance().getMsgAccountByUserId("" + mProductUserInfo.getProductUserId()), false);
        MiChatManager.getInstance().sendProductMsg(mProductUserInfo, miChatInfo);
        MiChatManager.getInstance().sendMsgAccountAdd(MiChatManager.getInstance().getMsgAccountByUserId("" + mProductUserInfo.getProductUserId()), mProductUserInfo.getProductUserName(), mProductUserInfo.getUserHeadImage(), string);
    }
}
