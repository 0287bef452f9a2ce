/*
 * Previews an article before it is sent: its lyric text scrolls in time with the background music,
 * over the article's background image, next to the user's avatar and name and the music name. A
 * main-thread handler ticks every 500 ms and scrolls the lyrics to the time elapsed since
 * mReStartTimeStamp, which is reset whenever the music restarts. Sending first makes sure the
 * background image is an http URL, uploading a local file and repeating the check if needed, then
 * stops the music and opens NewArticleToPublishActivity with request code 35. A successful publish
 * finishes this screen with RESULT_OK; any other outcome restarts the music and the lyric clock.
 */
package com.valvinia.activity.publish.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.UpdateInfo;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.LubanManager;
import com.valvinia.manager.net.UploadDownController;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.bean.constant.UpdateConstants;

import java.util.List;

public class NewArticleReviewActivity extends BaseActivity implements View.OnClickListener, DiscoPlayerManager.DiscoPlayerManagerListener {

    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;
    @BindView(R.id.iv_pause)
    public ImageView mPauseButton;
    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;
    @BindView(R.id.tv_mp3)
    public TextView mTextViewMusic;
    @BindView(R.id.tv_person_name)
    public TextView mTextViewPersonName;
    @BindView(R.id.iv_head_image)
    public ImageView mImageViewHead;
    /**
     * Article being previewed; initData reads it without a null check, so the launching extras
     * must carry it.
     */
    private ArticleInfo mArticleInfo;
    /**
     * Chosen background music, used only for the displayed name and to pass on to the publish
     * screen; when it is null, a placeholder text is shown.
     */
    private MusicInfo mBackgroundMusicInfo;
    /**
     * Wall-clock time at which the lyric clock last restarted.
     */
    private long mReStartTimeStamp = 0;
    /**
     * Offset added to the elapsed time; the code here only ever sets it to zero, so the lyric
     * position equals the time since the last restart.
     */
    private long mReStartLength = 0;

    /**
     * The caller receives this screen's result under requestCode; both parcels travel in one
     * bundle under the keys onCreate reads.
     */
    static public void startActivityForResult(Activity activity, int requestCode, ArticleInfo articleInfo, MusicInfo musicInfo) {
        Intent intent = new Intent(activity, NewArticleReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("articleInfo", articleInfo);
        bundle.putParcelable("musicInfo", musicInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article_to_review);
        ButterKnife.bind(this);
        StatusBarUtil.changeStatusBarTextColor(this, false);
        // The background image is drawn at 70% opacity.
        mAllBG.setAlpha(0.7f);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        mLrcView.getLrcSetting()
                //lrc时间字体大小
                .setTimeTextSize(40)
                //lrc一般状态下文字颜色
                .setNormalRowColor(Color.parseColor("#efefef"))
                //lrc选中行颜色
                .setSelectLineColor(Color.parseColor("#ffffff"))
                //选中行左边时间字体大小
                .setSelectLineTextSize(25)
                //选中行高亮文字颜色
                .setHeightRowColor(Color.parseColor("#eaf366"))
                //lrc一般状态下文字的大小
                .setNormalRowTextSize(CMAndroidViewUtil.dip2px(this, 18))
                //lrc选中行的大小
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(this, 20))
                //拖动滚动条时，文字大小
                .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(this, 20))
                .setTimeTextColor(Color.parseColor("#ffffff"))
                //拖动滚动条时，滚动条文字的颜色
                .setTrySelectRowColor(Color.parseColor("#fc5660"));
        // Commits the chained settings to the lyric view.
        mLrcView.commitLrcSettings();

        // Extras are read after the lyric view is configured and before initData, which needs
        // them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mBackgroundMusicInfo = extras.getParcelable("musicInfo");
            mArticleInfo = extras.getParcelable("articleInfo");
        }
        initData();
    }

    private void initData() {
        String lrcCxt = mArticleInfo.getArticleLrcText();
        // Parses the lyric text into timed rows; the view is given data only when parsing yields
        // at least one row.
        List<LrcRow> lrcRows = new LrcDataBuilder().Build(lrcCxt);
        if (lrcRows != null && lrcRows.size() > 0) {
            mLrcView.setLrcData(lrcRows);
        }
        // The font is resolved asynchronously, so the lyric view keeps its current typeface until
        // the callback supplies one.
        DiscoFontManager.getInstance().getTypefaceById(mArticleInfo.getArticleFontId(), new DiscoFontManager.DiscoFontManagerListener() {
            @Override
            public void onGetTypefaceOK(int fontID, Typeface typeface, String fileName) {
                mLrcView.setCustomTypeface(typeface);
            }

            @Override
            public void onGetTypefaceError(String errMessage) {

            }
        });
        // A background image is loaded only when a path or URL is set; at this point it may still
        // be a local file.
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgImage())) {
            GlideUtils.load(this, mArticleInfo.getArticleBgImage(), mAllBG);
        }
        GlideUtils.load(this, AppAcountCache.getLoginHeadUrl(), mImageViewHead);
        mTextViewPersonName.setText(AppAcountCache.getLoginUserName());
        if (mBackgroundMusicInfo != null) {
            mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
        } else {
            mTextViewMusic.setText("无");
        }
        // Starts the lyric clock and the handler's tick loop at the moment playback is requested,
        // so lyric time 0 lines up with the start of the track.
        mReStartTimeStamp = System.currentTimeMillis();
        mHandler.sendEmptyMessage(0);
        // The listener is set before playing so that onPlayFinish can loop the track.
        DiscoPlayerManager.getInstance().setListener(this);
        // Playback uses the article's own music URL, not mBackgroundMusicInfo.
        DiscoPlayerManager.getInstance().prepare(mArticleInfo.getArticleBgMusicUrl());
        DiscoPlayerManager.getInstance().play(mArticleInfo.getArticleBgMusicUrl());

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 35 comes from the publish screen; a RESULT_OK reply is passed up to this
        // screen's caller and the preview closes.
        if (requestCode == 35 && resultCode == RESULT_OK) {
            if (!isFinishing()) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 35) {
            mReStartTimeStamp = System.currentTimeMillis();
            mReStartLength = 0;
            DiscoPlayerManager.getInstance().setListener(this);
            DiscoPlayerManager.getInstance().prepare(mArticleInfo.getArticleBgMusicUrl());
            DiscoPlayerManager.getInstance().play(mArticleInfo.getArticleBgMusicUrl());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all handler messages ends the 500 ms tick loop, which otherwise reschedules
        // itself indefinitely.
        mHandler.removeCallbacksAndMessages(null);
        DiscoPlayerManager.getInstance().stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_send:
                // Sending needs a network; the null check guards the image step below.
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    if (mArticleInfo != null) {
                        checkArticleImageIsUrlFirst();
                    }
                } else {
                    ToastUtil.showNetError();
                }
                break;


        }
    }
    /**
     * Runs again after each upload: a local background image is uploaded, the article's path is
     * replaced by the returned one, and the check repeats. Publishing starts only once the image
     * path passes the http URL test.
     */
    private void checkArticleImageIsUrlFirst() {
        if (mArticleInfo == null) {
            return;
        }
        if (UrlUtils.isHttpUrl(mArticleInfo.getArticleBgImage())) {
            // The music stops before the publish screen opens; onActivityResult restarts it if the
            // user comes back without publishing.
            DiscoPlayerManager.getInstance().stop();
            NewArticleToPublishActivity.startActivityForResult(this, 35, mArticleInfo, mBackgroundMusicInfo);
        } else {
            LogUtils.e(TAG, "checkArticleImageIsUrlFirst() no url=" + mArticleInfo.getArticleBgImage());
            // Upload info of type 2 is fetched first, and only a non-null UpdateInfo leads on to
            // the image upload.
            LubanManager.getInstance().checkFilesDirOK();
            // A failed upload-info request or a failed file upload shows a toast.
            UploadDownController.getInstance().excuteGetUpdateInfo(2, new UploadDownController.UploadDownListener() {
                @Override
                public void onUploadOK(UpdateInfo updateInfo) {
                    if (updateInfo != null) {
                        String fileName = updateInfo.getUpdateFileName();
                        String ext = FileUtil.getImageFileExtension(mArticleInfo.getArticleBgImage());
                        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_IMAGES, mArticleInfo.getArticleBgImage(), new UpdateFileManger.UpdateFileListener() {
                            @Override
                            public void onUpdateFileStart() {

                            }

                            @Override
                            public void onUpdateFileProgress(long lStartPos, long lTotalLength, int present) {

                            }

                            @Override
                            public void onUpdateFileSuccess(String fileName, String filePath) {
                                // The new path is stored only when the article is still set, but
                                // the check reruns in either case.
                                if (mArticleInfo != null) {
                                    mArticleInfo.setArticleBgImage(filePath);
                                }
                                checkArticleImageIsUrlFirst();
                            }

                            @Override
                            public void onUpdateFileError(String fileName, String errorMessage) {
                                ToastUtil.show(errorMessage);
                            }
                        });
                    }
                }

                @Override
                public void onUploadError(String errorMessage) {
                    ToastUtil.show(errorMessage);
                }
            });

        }
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayFinish() {
        // Loops the track: the lyric clock is reset together with the seek to 0, so the lyrics
        // start over with the music.
        mReStartTimeStamp = System.currentTimeMillis();
        mReStartLength = 0;
        DiscoPlayerManager.getInstance().seek(0);
        DiscoPlayerManager.getInstance().resume();
    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayProgress(long currentPosition, long duration) {

    }

    @Override
    public void onPlayError() {

    }


    /**
     * Created on the main looper, so each tick and each lyric view update runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override

        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each tick schedules the next one 500 ms later, so the single sendEmptyMessage in
            // initData keeps the loop running until onDestroy clears it. Example: with a restart
            // at T and a tick at T+1500, the lyrics scroll to 1500 ms.
            mHandler.sendEmptyMessageDelayed(0, 500);
            long ms = System.currentTimeMillis() - mReStartTimeStamp + mReStartLength;
            mLrcView.smoothScrollToTime(ms);
        }
    };

}
