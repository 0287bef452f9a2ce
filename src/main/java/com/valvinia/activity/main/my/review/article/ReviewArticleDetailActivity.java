/*
 * Shows one article for review, with its background image, author, channel, lyric text and looping
 * background music, and lets the reviewer change its status, channel, topics, music or background
 * image. onCreate reads the ArticleInfo passed by startActivity, and initViews fills the views
 * from it, starts the music through the shared MediaPlayerManager and starts a handler tick that
 * scrolls the lyric view by a wall-clock timer. Clicks and activity results change mArticleInfo or
 * the views. Each server update builds a JSON body, encrypts it with RequRespUtil, enqueues it
 * through OKHttpManager and reports the outcome with toasts. The player callbacks keep the pause
 * icon in step with playback, and onDestroy stops both the handler and the player.
 */
package com.valvinia.activity.main.my.review.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.bobomee.android.mentions.edit.listener.InsertData;
import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.mention.tag.TopicTag;
import com.valvinia.activity.search.topic.TopicSearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.ChannelListDataNoFollow;
import com.valvinia.manager.RichTextManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.AvatarImageView;
import com.valvinia.bean.constant.TopicToConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * DETAIL:审核文章
 */

public class ReviewArticleDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, EaseDialogUtil.VolumeDialogListener,MediaPlayerManager.AudioPlayerListener {
    /**
     * Back label; onKeyDown passes this view to onClick, so the hardware back key and a tap on it
     * take the same path.
     */
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;

    /**
     * Pause icon shown by onPlayPause and hidden by onPlayStart or a lyric tap; the lyric click
     * handler reads its visibility as the paused state.
     */
    @BindView(R.id.iv_pause)
    public ImageView mPauseButton;
    @BindView(R.id.tv_bg_music)
    public TextView mTextViewMusic;

    @BindView(R.id.tv_person_name)
    public TextView mTextViewName;
    /**
     * Follow toggle whose selected state holds whether the author is followed; its text is always
     * set from that same boolean.
     */
    @BindView(R.id.tv_follow_me)
    public TextView mTextViewFollow;

    @BindView(R.id.tv_channel_name)
    public TextView mTextViewChannel;

    /**
     * Holds the editor recommendation; topic tags inserted here are read back after a successful
     * status update and linked to the article.
     */
    @BindView(R.id.edit_text_content)
    public MentionEditText mEditText;

    @BindView(R.id.tv_rerecommends)
    public TextView mTextViewRecommends;
    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;

    @BindView(R.id.iv_head_image)
    public AvatarImageView mHeadImageView;

    /**
     * Loading indicator for the music, hidden once a new background music choice is accepted in
     * onActivityResult.
     */
    @BindView(R.id.progress_loading_music)
    public ProgressBar mProgressBarLoadingMusic;
    /**
     * Set in onCreate before initViews runs, because showVolumeValue reads the music stream volume
     * through it.
     */
    private AudioManager mAudioManager;

    /**
     * Key under which the music volume percentage is persisted; showVolumeValue reads it and
     * onMusicVolumeChange writes it.
     */
    public static final String CURRENT_MUSIC_VOLUME = "CURRENT_MUSIC_VOLUME";
    /**
     * Volume percentages; the music value is divided by 100 before it reaches the player, so the
     * default 80 gives 0.8.
     */
    private int progressVolumeRecord = 100;
    private  int progressVolumeMusic = 80;



    @BindView(R.id.tv_volume)
    public TextView mTextViewVolume;

    /**
     * Article under review, read from the intent extras; channel changes and a derived lyric
     * length are written into it in place.
     */
    private ArticleInfo mArticleInfo;
    /**
     * Current background music; stays null until initViews finds a music name or a choice comes
     * back from BackgroundMusicActivity.
     */
    private MusicInfo mBackgroundMusicInfo;

    @OnClick(R.id.iv_head_image)
    public void onPersonHeadClick(View view) {
        startUserDetail();
    }

    /**
     * The shared player is paused first so the background music does not keep playing over the
     * user detail screen.
     */
    private void startUserDetail() {
        MediaPlayerManager.getInstance().pause();
        UserDetailActivity.startActivity(this, mArticleInfo.getArticleOriginName(), mArticleInfo.getArticleOriginId());
    }


    @OnClick(R.id.tv_topic)
    public void onTopicOnClick(View view) {
        // The chosen topic comes back under REQUEST_GET_TOPIC_CODE and is inserted into mEditText
        // as a tag.
        TopicSearchActivity.startActivityForResult(this, 1, REQUEST_GET_TOPIC_CODE);
    }

    @OnClick(R.id.tv_channel_name)
    public void onChannelName(View view) {
        // The dialog opens only with a network and a logged-in user; otherwise
        // checkNetEnableLogined has already shown a toast or the login screen.
        if (checkNetEnableLogined()) {
            String  valuecode= ChannelListDataNoFollow.getInstance().getChannelTitleByCode(mArticleInfo.getArticleType());
            final String[] channelNames = ChannelListDataNoFollow.getInstance().getChannelNames();
            // The current channel title is preselected. The pick is only stored locally in
            // mArticleInfo and reaches the server as articleType with the next status update.
            SingleDialogUtil.showListDialogToChose(ReviewArticleDetailActivity.this, channelNames, valuecode, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  final String channel=channelNames[position];
                    mTextViewChannel.setText(channel);
                    // The list position indexes channelNames, and the title is mapped back to its
                    // code so mArticleInfo keeps a code, not a title.
                    int channeType=ChannelListDataNoFollow.getInstance().getChannelCodeByTitle(channel);
                    mArticleInfo.setArticleType(channeType);
                }
            });
        }
    }

    @OnClick(R.id.tv_follow_me)
    public void onFollowClick(View view) {
        if (checkNetEnableLogined()) {
            // The new state is the opposite of the current one; the request is sent and the view
            // flipped at once, without waiting for a server reply.
            boolean isSelected = !view.isSelected();
            FansNetController.getInstance().executeFollowInfo(isSelected, AppAcountCache.getLoginUserId(), mArticleInfo.getArticleOriginId());
            view.setSelected(isSelected);
            mTextViewFollow.setText(isSelected ? "已关注" : "关注");
        }
    }

    /**
     * Checks the network first and login second. It returns true only when both hold. Without a
     * network it shows a toast, and when not logged in it opens LoginActivity.
     */
    private boolean checkNetEnableLogined() {
        boolean isNetValied = PhoneManager.getInstance().checkNetworkEnable();
        if (isNetValied) {
            boolean isLogined = AppAcountCache.getLoginIsLogined();
            if (isLogined) {
                return true;
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Entry point; the ArticleInfo goes in as a parcelable under PARAM_ARTICLE_INFO, which
     * onCreate reads back.
     */
    public static void startActivity(Activity activity, ArticleInfo articleInfo) {
        Intent intent = new Intent(activity, ReviewArticleDetailActivity.class);
        intent.putExtra(PARAM_ARTICLE_INFO, articleInfo);
        activity.startActivity(intent);
    }


    private static final String TAG = "ReviewArticleDetailActivity";

    private static final String PARAM_ARTICLE_INFO = "ArticleInfo";
    /**
     * Recording states; mCurrentStatus is compared against them in onClick.
     */
    private static final int RECORD_STATUS_FREE = 1;
    private static final int RECORD_STATUS_RECORDING = 2;
    private static final int RECORD_STATUS_PUASE = 3;
    /**
     * Decides whether back finishes at once (FREE) or first asks for confirmation.
     */
    private int mCurrentStatus = RECORD_STATUS_FREE;
    /**
     * Request codes; each must differ from the others so onActivityResult can route results to the
     * right branch.
     */
    private static final int REQUEST_GET_MUSIC_BG_CODE = 11;
    private static final int REQUEST_GET_TOPIC_CODE = 4;
    private static final int REQUEST_GET_SEND_RESULT_CODE = 1;

    private static final int REQUEST_GET_IMAGE_BG_CODE = 43;

    /**
     * Makes the countdown dialog appear only on the first start; later starts call startRecord
     * directly.
     */
    private boolean mIsUsedRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_article_detail);
        StatusBarUtil.changeStatusBarTextColor(this,false);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Reads the parcelable put in by startActivity; a missing article leaves this null, and
        // initViews then stops early.
        mArticleInfo = bundle.getParcelable(PARAM_ARTICLE_INFO);
        // Fetched before initViews because showVolumeValue needs the stream volumes.
        mAudioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

        initViews();
    }

    /**
     * Wires the click listeners, shows the volume label and, when an article is present, fills
     * every view, starts music and starts the lyric timer.
     */
    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_bg_music).setOnClickListener(this);
        findViewById(R.id.tv_volume).setOnClickListener(this);


        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);

        // Runs before the null check, so the volume label is filled even when no article was
        // passed.
        showVolumeValue();

        // Without an article the views stay empty and the lyric handler is never started.
        if (mArticleInfo == null) {
            return;
        }


        // Tapping the lyrics toggles playback: a visible pause icon means paused, so it is hidden
        // and play resumes; otherwise play is paused and onPlayPause shows the icon.
        mLrcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mPauseButton.getVisibility() == View.VISIBLE){
                    mPauseButton.setVisibility(View.GONE);
                    MediaPlayerManager.getInstance().restart();
                }else {
                    MediaPlayerManager.getInstance().pause();

                }
            }
        });
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgImage())) {
            GlideUtils.load(this, mArticleInfo.getArticleBgImage(), mAllBG);
        }

        if (!TextUtils.isEmpty(mArticleInfo.getArticleOriginHead())) {
            mHeadImageView.setImageUrlAddV(mArticleInfo.getArticleOriginHead(), false, 1);
        }

        mTextViewName.setText(mArticleInfo.getArticleOriginName());
        if (!TextUtils.isEmpty(mArticleInfo.getArticleRecommendation())) {
            mTextViewRecommends.setVisibility(View.VISIBLE);
            RichTextManager.getInstance().setTextColorWhite(this, mTextViewRecommends, mArticleInfo.getArticleRecommendation());
        }
        // The follow toggle is hidden when the author is the logged-in user.
        if (mArticleInfo.getArticleOriginId() == (AppAcountCache.getLoginUserId())) {
            mTextViewFollow.setVisibility(View.GONE);
        } else {
            // The follow state comes from FansNetController's own data about followed users.
            boolean isFollow = FansNetController.getInstance().isFollowProductUserId(mArticleInfo.getArticleOriginId());
            mTextViewFollow.setSelected(isFollow);
            mTextViewFollow.setText(isFollow ? "已关注" : "关注");
        }

        // Music is set up only when the article has a music name; the name is used for both the
        // title and the author.
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgMusicName())) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.musicId = mArticleInfo.getArticleBgMusicId();
            musicInfo.musicFileUrl = mArticleInfo.getArticleBgMusicUrl();
            musicInfo.musicAuthor = mArticleInfo.getArticleBgMusicName();
            musicInfo.musicName = mArticleInfo.getArticleBgMusicName();
            mBackgroundMusicInfo = musicInfo;
            mTextViewMusic.setText(musicInfo.musicName);
             LogUtils.e(TAG,"downing musicFileUrl="+musicInfo.musicFileUrl);
            // No local mp3 path is set here, so startMusicPlay hands the player only the download
            // URL.
            startMusicPlay();
        }


        // Lyric styling: the normal, highlighted and try-select sizes are converted from dip,
        // while the selected-line size of 25 and the time size of 40 are passed as they are.
        float selectTextSize = 25f;
        mLrcView.getLrcSetting()
                .setTimeTextSize(40)
                .setNormalRowColor(Color.parseColor("#efefef"))
                .setSelectLineColor(Color.parseColor("#ffffff"))
                .setSelectLineTextSize(selectTextSize)
                .setHeightRowColor(Color.parseColor("#eaf366"))
                .setNormalRowTextSize(CMAndroidViewUtil.dip2px(this, 18f))
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(this, 20f))
                .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(this, 20f))
                .setTimeTextColor(Color.parseColor("#ffffff"))
                .setTrySelectRowColor(Color.parseColor("#fc5660"));
        mLrcView.commitLrcSettings();
        // Seeking in the lyric view has no effect on playback, since the listener does nothing.
        mLrcView.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow newRow, long time) {
            }
        });



        // Parses the article's lyric text into timed rows; rows are applied only when the parse
        // gives a non-empty list.
        List<LrcRow> lrcRows = new LrcDataBuilder().Build(mArticleInfo.getArticleLrcText());

        if (lrcRows != null && lrcRows.size() > 0)
            mLrcView.setLrcData(lrcRows);

        // Total lyric length in ms gets 4000 ms of padding. For example, a stored length of 60000
        // gives 64000; with no stored length, a last row at 120000 gives 124000, which is also
        // written back into mArticleInfo.
        if (mArticleInfo.getArticleLrcLength() > 0) {
            mLrcTotalLength = mArticleInfo.getArticleLrcLength() + 4000;
        } else if (lrcRows != null && lrcRows.size() > 0) {
            // derive the total length from the last lyric row
            LrcRow lrcRow = lrcRows.get(lrcRows.size() - 1);
            if (lrcRow != null) {
                mLrcTotalLength = lrcRow.CurrentRowTime + 4000;
                mArticleInfo.setArticleLrcLength(mLrcTotalLength);
            }
        }

        // Shows the channel title for the article's type code.
        String valuecode= ChannelListData.getInstance().getChannelTitleByCode(mArticleInfo.getArticleType());
        mTextViewChannel.setText(valuecode);
        // Loads the editor recommendation into the mention editor, where it can be edited and is
        // later sent with status updates.
        RichTextManager.getInstance().setText(this, mEditText, mArticleInfo.getArticleEditorRecommend());

        // The timer starts now, and the first message starts the handler loop, which then
        // schedules itself again.
        mReStartTimeStamp = System.currentTimeMillis();
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id; the four review buttons each lead to a server update or an
        // image pick.
        switch (view.getId()) {
            case R.id.button1:
                // Sends status 2 with the current channel and no extra text.
                excuteUpdateArticletatusInfo(mArticleInfo.getArticleId(),2,mArticleInfo.getArticleType(),null);
                break;
            case R.id.button2:
                // Loads dictionary entries of type 22 into a list dialog; the picked entry's value
                // is sent as articleOther1 with status 3. A load error and the dialog's first
                // listener do nothing.
                DictinonaryController.getInstance().excuteGetDictionaryInfo(22, new DictinonaryController.DictinonaryGetListener() {
                    @Override
                    public void onGetDictinonaryOK(final List<DictionaryInfo> dictinonaryInfos, int errorCode, int... extras) {
                        EaseDialogUtil.showReviewListDialog(ReviewArticleDetailActivity.this, dictinonaryInfos, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                excuteUpdateArticletatusInfo(mArticleInfo.getArticleId(),3,mArticleInfo.getArticleType(),dictinonaryInfos.get(i).getDictionaryValue());
                            }
                        });
                    }

                    @Override
                    public void onGetDictinonaryError(String errorMsg) {

                    }
                }, 0);
                break;
            case R.id.button3:
                // Asks for confirmation, with the article title in the message, before sending
                // status 5.
                EaseDialogUtil.showConfirmDialog(this, "你确定要删除文稿《"+mArticleInfo.getArticleTitle()+"》", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        excuteUpdateArticletatusInfo(mArticleInfo.getArticleId(),5,mArticleInfo.getArticleType(),null);
                    }
                });
                break;
            case R.id.button4:
                // Opens the background image picker; the URL comes back under
                // REQUEST_GET_IMAGE_BG_CODE.
                if (checkNetEnableLogined()) {
                    ImageBaseActivity.startActivityForResult(this, mArticleInfo.getArticleTitle(), REQUEST_GET_IMAGE_BG_CODE);
                }
                break;

            case R.id.tv_back:
                // Back finishes at once while status is FREE; any other status asks for
                // confirmation first.
                if (mCurrentStatus == RECORD_STATUS_FREE) {
                    finish();
                } else {
                    EaseDialogUtil.showConfirmDialog(this, "你确定退出录制吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
                break;
            case R.id.tv_bg_music:
                startActivityForResult(new Intent(this, BackgroundMusicActivity.class), REQUEST_GET_MUSIC_BG_CODE);
                break;

            case R.id.tv_volume:
                // Opens the volume dialog with the stored music percentage; this activity receives
                // the changes as its VolumeDialogListener.
                EaseDialogUtil.showPrewVolumeDialog(this, -1, progressVolumeMusic, this);
                break;
            case R.id.button_start:
                // Starting requires a downloaded mp3 path, not just a URL; until there is one, a
                // wait toast is shown.
                if (mCurrentStatus == RECORD_STATUS_FREE || mCurrentStatus == RECORD_STATUS_PUASE) {
                    if (mBackgroundMusicInfo == null || TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)) {
                        ToastUtil.show("请稍后，加载配乐中");
                    } else {
                        if (!mIsUsedRecord) {
                            mIsUsedRecord = true;
                            EaseDialogUtil.showCountDownDialog(ReviewArticleDetailActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startRecord();
                                }
                            }, false);
                        }else {
                            startRecord();
                        }

                    }
                }
                break;

            case R.id.button_finish:
                // Finishing is allowed only once elapsed time reaches the lyric length. For
                // example, with a total of 64000 ms, 50000 ms after the timer started gives 50000
                // < 64000, so the not-finished toast appears.
                if (System.currentTimeMillis() - mReStartTimeStamp + mReStartLength >= mLrcTotalLength) {
                    autoFinish();
                } else {
                    ToastUtil.show("你还没有录完");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                EaseDialogUtil.showPrewVolumeDialog(this, -1, progressVolumeMusic, this);
                break;
            case KeyEvent.KEYCODE_BACK:
                onClick(mTextViewBack);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled pickers leave the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_SEND_RESULT_CODE) {
                // A send result closes this screen.
                finish();
            } else if (requestCode == REQUEST_GET_MUSIC_BG_CODE) {
                if(data!=null){
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    // A result is accepted only with a non-empty file URL, which startMusicPlay
                    // plays when there is no downloaded file.
                    if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicFileUrl)) {
                        mBackgroundMusicInfo = musicInfo;
                        mTextViewMusic.setText(musicInfo.musicName);
                        startMusicPlay();
                        if(mProgressBarLoadingMusic!=null){
                            mProgressBarLoadingMusic.setVisibility(View.GONE);
                        }
                        // The local player has already switched to the new track; the confirmation
                        // decides only whether the music id is saved on the server.
                        EaseDialogUtil.showConfirmDialog(ReviewArticleDetailActivity.this, "确定更新音乐", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                excuteUpdateArticleMusicinfo(mArticleInfo.getArticleId(),mBackgroundMusicInfo.musicId);
                            }
                        });
                    }
                }
            } else if (requestCode == REQUEST_GET_TOPIC_CODE) {

                if (data != null) {
                    TopicInfo topicInfo = data.getParcelableExtra("topicInfo");
                    if (topicInfo != null) {
                        // The topic's keyword and id become a tag in the editor, so it can be
                        // linked after the next status update.
                        TopicTag topicTag = new TopicTag(topicInfo.getTopicKeyWord(), topicInfo.getTopicId());
                        mEditText.insert(topicTag);
                    }
                }
            } else if (requestCode == REQUEST_GET_IMAGE_BG_CODE) {

                if (data != null) {
                    String url = data.getStringExtra("PARAM_IMAGE_URL");
                    // Only a non-empty HTTP URL is accepted; it is shown locally first and then
                    // saved for the article.
                    if (!TextUtils.isEmpty(url) && UrlUtils.isHttpUrl(url)){
                        GlideUtils.load(this, url, mAllBG);
                        excuteUpdateArticleBg(mArticleInfo.getArticleId(),url);
                    }
                }
            }
        }
    }

    /**
     * Saves a new background image URL for the article and shows a toast when the server confirms
     * it.
     */
    private void excuteUpdateArticleBg(int articleId, String url) {
        OKHttpManager okManager = OKHttpManager.getInstance();
        // Starts from the base request parameters built by OKHttpManager, then adds the article id
        // and the image URL.
        JSONObject jsonObject = okManager.buildRequstParamJson();

        try {
            jsonObject.put("articleId", articleId);
            jsonObject.put("articleBGImage", url);
        } catch (JSONException e) {
            // A JSON error is only printed; the request is still sent with whatever fields were
            // put.
            e.printStackTrace();
        }

        // A non-successful HTTP response is only logged; a success toast appears only when retCode
        // equals "0000", and other codes show nothing.
        Callback<AppBean<AppData>> myCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // 在 onResponse 或 onFailure 回调中，表示请求已经完成
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean<AppData> data = response.body();
                    if ("0000".equals(data.retCode)) {
                        ToastUtil.show("更新背景图成功");
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // 在 onResponse 或 onFailure 回调中，表示请求已经完成
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        // The parameters are encrypted and sent as a form body; the call runs asynchronously and
        // the callback reports back.
        JSONObject jsonObjectEncry = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okManager.getAppActionsApi().updateArticleBgImage(okManager.buildRequestFormBody(jsonObjectEncry.toString()));
        // When the API gives no call, nothing is sent and no callback runs.
        if (call != null) {
            call.enqueue(myCallback);
        }
    }



    @Override
    public void onRecordVolumeChange(int progress) {
        progressVolumeRecord = progress;
        onMusicVolumeChange(-1);
    }

    /**
     * Reads the persisted music percentage (80 if unset) and scales it by the system music volume
     * for the label; for example, stream 10 of max 15 at 80 gives 10*80/15 = 53 after integer
     * division.
     */
    private void showVolumeValue() {
        progressVolumeMusic = PersistTool.getInt(CURRENT_MUSIC_VOLUME, 80);
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e(TAG,streamVolume+":"+maxStreamVolume+":"+progressVolumeMusic);
        int viewChangeValue=streamVolume*progressVolumeMusic/maxStreamVolume;
        mTextViewVolume.setText("音量" + viewChangeValue);
    }

    @Override
    public void onMusicVolumeChange(int progress) {
        // A negative progress, as passed from onRecordVolumeChange, keeps the current music
        // percentage.
        if (progress >= 0) {
            progressVolumeMusic = progress;
        }
        float volume = progressVolumeMusic / 100f;
        LogUtils.e(TAG, "volume=" + volume);

        // The percentage is persisted so showVolumeValue shows it the next time the screen opens.
        PersistTool.saveInt(CURRENT_MUSIC_VOLUME, progressVolumeMusic);
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e(TAG,streamVolume+":"+maxStreamVolume+":"+progressVolumeMusic);
        int viewChangeValue=streamVolume*progressVolumeMusic/maxStreamVolume;
        mTextViewVolume.setText("音量" + viewChangeValue);
        // The player gets the percentage as a fraction, for example 80 becomes 0.8.
        MediaPlayerManager.getInstance().setVolume(volume);
    }

    /**
     * Total lyric time in ms including padding; it stays 0 when the article has neither a length
     * nor lyric rows, and the handler then never restarts the timer.
     */
    private long mLrcTotalLength;
    /**
     * Wall-clock time when the lyric timer last started; elapsed time counts from here.
     */
    private long mReStartTimeStamp = 0;
    /**
     * Offset in ms added to the elapsed time when it is computed.
     */
    private long mReStartLength = 0;
    /**
     * Lyric timer loop running on the main thread; each message drives one lyric scroll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            // Schedules the next tick before anything else, so the loop runs every 300 ms until
            // onDestroy removes the messages.
            mHandler.sendEmptyMessageDelayed(0, 300);

            // Elapsed lyric time; for example, 5000 ms after the timer started, with an offset of
            // 0, the view scrolls to 5000.
            long time = System.currentTimeMillis() - mReStartTimeStamp + mReStartLength;
            mLrcView.smoothScrollToTime(time);

            if (mLrcTotalLength > 0) {
                long vol = time * 100 / mLrcTotalLength;
                // Once elapsed time reaches the total, the start stamp is reset, so the next tick
                // starts near 0 and the lyrics loop.
                if(time >= mLrcTotalLength){
                    mReStartTimeStamp = System.currentTimeMillis();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Messages are removed first so the self-scheduling handler cannot touch the views after
        // destruction; the shared player is then stopped so music does not outlive this screen.
        mHandler.removeMessages(0);
        MediaPlayerManager.getInstance().stop();
        super.onDestroy();
    }

    private void startRecord() {
    }

    /**
     * Hands the player both a local path (possibly empty) and the download URL, and registers this
     * activity for callbacks before starting so no event is missed.
     */
    private void startMusicPlay() {
        LogUtils.e(TAG, "startMusicPlay() time1=" + mBackgroundMusicInfo);
        LogUtils.e(TAG, "startMusicPlay() url=" + mBackgroundMusicInfo.musicFileUrl);
        // Playback needs a local mp3 path or the track's URL. Otherwise this method does nothing.
        if (mBackgroundMusicInfo == null || (TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)
                && TextUtils.isEmpty(mBackgroundMusicInfo.musicFileUrl))) {

        } else {
            // Refreshes the music label with the track that is about to play.
            mTextViewMusic.setText(mBackgroundMusicInfo.musicName);

            String fileName = mBackgroundMusicInfo.musicMp3File;
            LogUtils.e(TAG, "startMusicPlay() file=" + fileName);

            MediaPlayerManager.getInstance().setAudioPlayerListener(this);
            AudioInfo bean = new AudioInfo();
            bean.setFilePath(fileName);
            bean.setDownloadUrl(mBackgroundMusicInfo.musicFileUrl);
            MediaPlayerManager.getInstance().start(bean);
        }
    }
    @Override
    public void onPlayPrepared(boolean playWhenReady) {
    }

    @Override
    public void onPlayStart() {
        if(mPauseButton!=null){
            mPauseButton.setVisibility(View.GONE);
        }
        LogUtils.e(TAG, "startMusicPlay() time2=" + System.currentTimeMillis());
        // Only a zero length is filled in, so a length already known from the music info is kept.
        if (mBackgroundMusicInfo.musicTimeLength == 0) {
            mBackgroundMusicInfo.musicTimeLength = MediaPlayerManager.getInstance().getDuration();
        }
        LogUtils.e(TAG, "startMusicPlay() musicTimeLength=" + mBackgroundMusicInfo.musicTimeLength);

        float volume = progressVolumeMusic / 100f;
        MediaPlayerManager.getInstance().setVolume(volume);
    }

    @Override
    public void onProgress(long currentPosition, long durartion, int bufferedPercent) {

    }

    @Override
    public void OnSeekComplete() {
    }

    @Override
    public void onPlayFinish() {
        // loop the background music
        MediaPlayerManager.getInstance().seekTo(0);
        // The player seeks to the start before restarting, so the track plays again from the
        // beginning.
        MediaPlayerManager.getInstance().restart();
    }

    @Override
    public void onSpeedChange(float bytesPerSecond, String sourceType) {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayPause() {
        if(mPauseButton!=null&&mPauseButton.getVisibility()!=View.VISIBLE){
            mPauseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayLoading() {

    }

    /**
     * Sends a review status for the article together with its channel code, an optional extra
     * value and the current editor text; after success, each topic tag is linked to the article.
     */
    private void excuteUpdateArticletatusInfo(int articleId, int articleStatus,int articleType,String otherString) {
        OKHttpManager okManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okManager.buildRequstParamJson();

        try {
            jsonObject.put("articleId", articleId);
            jsonObject.put("articleType", articleType);
            jsonObject.put("articleStatus", articleStatus);
            // A null otherString leaves articleOther1 out of the body, since JSONObject.put with a
            // null value removes the key.
            jsonObject.put("articleOther1", otherString);
            // Sends the editor text in its formatted form, so inserted tags are included in the
            // saved recommendation.
            jsonObject.put("articleEditorRecommend", mEditText.getFormatCharSequence().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> myCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // 在 onResponse 或 onFailure 回调中，表示请求已经完成
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean<AppData> data = response.body();
                    if ("0000".equals(data.retCode)) {
                        ToastUtil.show("更新状态成功");
                        // Topics are linked only after the status update succeeds, with one
                        // request for each TopicTag found among the editor's inserted items.
                        Map<ForegroundColorSpan, InsertData> map= mEditText.getInsertData();
                        if(map!=null&&map.size()>0){
                            for (InsertData date:map.values()) {
                                if(date instanceof TopicTag){
                                    TopicTag topicTag=(TopicTag)date;
                                    TopicToController.getInstance().excuteAddTopicToInfo(topicTag.getTopicId(),TopicToConstants.TopicToType.TOPIC_TO_TYPE_ARTICLE,mArticleInfo.getArticleId(),0,TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL,null);
                                }
                            }
                        }
                    } else {
                        // A non-"0000" retCode is logged, and its message is shown through
                        // showError with a fallback text.
                        LogUtils.e(TAG, "excuteUpdateArticletatusInfo() retmsg=" + data.retMsg);
                        ToastUtil.showError(data.retMsg, "服务出错");
                    }
                }
            }
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // 在 onResponse 或 onFailure 回调中，表示请求已经完成
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject jsonObjectEncry = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okManager.getAppActionsApi().reviewUpdateArticleStatus(okManager.buildRequestFormBody(jsonObjectEncry.toString()));
        if (call != null) {
            call.enqueue(myCallback);
        }
    }

    /**
     * Saves the chosen background music id for the article; it is called only after the reviewer
     * confirms the music dialog.
     */
    private void excuteUpdateArticleMusicinfo(int articleId,int articleBGMusicId) {
        OKHttpManager okManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okManager.buildRequstParamJson();

        try {
            jsonObject.put("articleId", articleId);
            jsonObject.put("articleBGMusicId", articleBGMusicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> myCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // 在 onResponse 或 onFailure 回调中，表示请求已经完成
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean<AppData> data = response.body();
                    // A "0000" retCode shows a success toast; any other code shows the server
                    // message through showError.
                    if ("0000".equals(data.retCode)) {
                        ToastUtil.show("更新音乐成功");
                    } else {
                        ToastUtil.showError(data.retMsg, "服务出错");
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // 在 onResponse 或 onFailure 回调中，表示请求已经完成
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject jsonObjectEncry = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okManager.getAppActionsApi().updateArticleMusicinfo(okManager.buildRequestFormBody(jsonObjectEncry.toString()));
        if (call != null) {
            call.enqueue(myCallback);
        }
    }

    private void autoFinish() {


    }

}
