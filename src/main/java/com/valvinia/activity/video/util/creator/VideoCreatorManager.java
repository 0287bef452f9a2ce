/*
 * Builds a lyric video for one product in five encoding steps. The picture in an ImageView becomes
 * a video as long as the product; then a mask is added, downloaded audio is mixed in, a logo is
 * drawn on, and timed lyric lines are laid over it. runVedioCreateSteps stores the product, the
 * outside listener and a per-run listener, then starts the first step on a new thread. Each step
 * reports through that per-run listener into onVedioCreatorResult, which starts the following step
 * from the stored product while mIsRuning stays true. Progress and results are reposted to
 * mHandler for the outside listener.
 */
package com.valvinia.activity.video.util.creator;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpText;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Description: 视频生成的管理对象
 */

public class VideoCreatorManager implements VideoCreatorListener {

    //图片生成视频
    public static final int VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO = 1;
    //视频加底层遮罩
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_MASK = 2;
    //视频加插入音频
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_MP3 = 4;
    //视频加logo
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE = 8;
    //视频加文字（歌词）
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT = 16;

    private static final String TAG = "VideoCreatorManager";
    /**
     * Every step encodes at 1080 by 1920, with the width passed before the height. The lyric step
     * also uses the height to leave out rows far below the screen.
     */
    private static final int VIDEO_MP4_DEFAULT_WIGHT = 1080;
    private static final int VIDEO_MP4_DEFAULT_HIGHT = 1920;
    //歌词当前行的纵向位置
    private static final int VIDEO_MP4_DEFAULT_TEXT_CENTER = 800;
    public static final String APP_LOGO_URL = "https://logo.demoapp.example/demoapp_app_logo10.png";


    private static VideoCreatorManager mInstance;

    public VideoCreatorManager() {
    }

    /**
     * Creates the single instance on first call, with no locking. mHandler is built together with
     * it, so the thread of that first call is the one mHandler posts to.
     */
    public static VideoCreatorManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoCreatorManager();
        }
        return mInstance;
    }

    /**
     * Set by each run and read by every later step for the length, audio address, lyric text, font
     * id and product id. A new run replaces it even while a step of an older run is still
     * encoding.
     */
    private ProductUserInfo mProductUserInfo;
    /**
     * Replaced by each run. Start events reach it directly on the thread that sends them, while
     * progress and results are posted through mHandler.
     */
    private VideoCreatorListener mVedioCreatorListener;
    /**
     * True from runVedioCreateSteps until the text step succeeds or stopVedioCreateSteps runs.
     * onVedioCreatorResult starts a next step only while it is true.
     */
    private boolean mIsRuning = false;
    /**
     * The steps of the latest run report through this listener. A step of an earlier run, still
     * encoding when a new run starts, reports to a listener that is no longer it, and goes no
     * further.
     */
    private VideoCreatorListener mRunSteps;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this instance. That thread needs a Looper, and the outside listener's progress and results
     * run there.
     */
    private Handler mHandler = new Handler();

    /**
     * The file name varies only by product id, so two runs for the same product write the same
     * final file.
     */
    public String getOKMp4Path(ProductUserInfo productUserInfo) {
        return FileUtil.getVCMp4OK("demoapp_App_" + productUserInfo.getProductId() + ".mp4").getAbsolutePath();
    }

    /**
     * The manager hears its own steps, through the run's listener. These overrides repost each
     * event to mHandler before telling the outside listener.
     */
    @Override
    public void onVedioCreatorStart(final int actionId) {
        if (mVedioCreatorListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVedioCreatorListener.onVedioCreatorStart(actionId);
                }
            });
        }
    }

    @Override
    public void onVedioCreatorProgress(final int actionId, final float progress) {
        // Progress above 100 is dropped. Any other value is rescaled on the handler thread into a
        // share of the whole five-step run.
        if (mVedioCreatorListener != null && progress <= 100) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int k = 0;
                    int i = actionId;
                    // k counts the binary digits of actionId. For the flag values 1, 2, 4, 8 and
                    // 16 this gives 1 to 5, the step's place in the chain.
                    while (i > 0) {
                        i = i / 2;
                        k++;
                    }
                    // Each step covers a fifth of the range, (k - 1) * 20 + progress / 5. For the
                    // audio step (actionId 4, k = 3) at progress 50 this is (2 + 0.5) * 100 / 5 =
                    // 50, and the text step at its end reaches 100.
                    float resultProgress = ((-1 + k) + (progress / 100)) * 100 / 5;
                    mVedioCreatorListener.onVedioCreatorProgress(actionId, resultProgress);
                }
            });
        }
    }

    @Override
    public void onVedioCreatorResult(final int actionId, final boolean result, final String mp4FilePath) {
        //在主线程通知监听者
        if (mVedioCreatorListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result && actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT) {
                        mVedioCreatorListener.onVedioCreatorResult(actionId, result, mp4FilePath);
                    } else {
                        mVedioCreatorListener.onVedioCreatorResult(actionId, result, mp4FilePath);
                    }
                }
            });

        }
        //成功后接着下一步
        LogUtils.e(TAG, "onVedioCreatorResult() mIsRuning=" + mIsRuning);
        // The run this result belongs to: each next step reports to it, even after a download.
        final VideoCreatorListener runSteps = mRunSteps;
        // The steps run as a chain. Each successful result starts the next step with the run's
        // listener (runSteps), and nothing continues once mIsRuning is false. A failed step ends
        // the chain; its result is only forwarded.
        if (result && mIsRuning) {
            if (actionId == VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO) {
                if (mVedioCreatorListener != null) {
                    // Start events for the next step go straight to the outside listener on the
                    // thread that delivered this result, not through mHandler.
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_MASK);
                }
                stepVedioAddMask(VEDIO_CREATE_ACTION_VEDIO_ADD_MASK, mp4FilePath,
                        FileUtil.getVCMp4("step1.mp4").getAbsolutePath(),
                        VIDEO_MP4_DEFAULT_WIGHT,
                        VIDEO_MP4_DEFAULT_HIGHT,
                        mProductUserInfo.getProductTimeLength(),
                        runSteps
                );
            } else if (actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_MASK) {
                if (mVedioCreatorListener != null) {
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_MP3);
                }
                // Blocking download of the product audio on the thread delivering this result.
                // Each run overwrites the same audio file.
                String mp3Path = saveProductMp3(mProductUserInfo.getProductFileUrl());
                if (mp3Path == null) {
                    // A failed download is reported as a failed audio step through runSteps. It
                    // comes back here with result false and is only forwarded, which ends the
                    // chain.
                    runSteps.onVedioCreatorResult(VEDIO_CREATE_ACTION_VEDIO_ADD_MP3, false, FileUtil.getVCMp4("step2.mp4").getAbsolutePath());
                    return;
                }
                stepVedioAddMp3(VEDIO_CREATE_ACTION_VEDIO_ADD_MP3, mp4FilePath,
                        mp3Path,
                        FileUtil.getVCMp4("step2.mp4").getAbsolutePath(),
                        mProductUserInfo.getProductTimeLength(),
                        runSteps
                );
            } else if (actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_MP3) {
                if (mVedioCreatorListener != null) {
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE);
                }
                // Returns the cached logo file when it is non-empty; otherwise it downloads the
                // logo first, blocking this thread.
                String appLogoPath = saveOrGetAppLogo(APP_LOGO_URL);
                String filePath = FileUtil.getVCMp4("step3.mp4").getAbsolutePath();
                // Integer division by 1000 drops the remainder; for example, a length of 95500
                // gives 95, which is passed as the last EpDraw argument.
                Long mDuration = mProductUserInfo.getProductTimeLength() / 1000;
                EpDraw epDraw = new EpDraw(appLogoPath, 20, 20, 505, 200, false, 0, mDuration.intValue());

                stepVedioAddImage(VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE, mp4FilePath,
                        epDraw,
                        filePath,
                        runSteps
                );
            } else if (actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE) {
                // The rows are parsed once per step from the product's lyric text. Below, their
                // times are divided by 1000 wherever a seconds value is needed, the same as the
                // product length.
                final List<LrcRow> lrcRows = new LrcDataBuilder().Build(mProductUserInfo.getProductArticleLrcText());
                final String fileMp4OKPath = getOKMp4Path(mProductUserInfo);
                // The text step starts only after the font has been resolved, and each EpText
                // receives the font's file path (none for the default typeface, also taken when
                // the font's download fails).
                DiscoFontManager.getInstance().getTypefaceById(mProductUserInfo.getProductFontId(), new DiscoFontManager.DiscoFontManagerListener() {
                    @Override
                    public void onGetTypefaceOK(int typefaceId, Typeface typeface, String typefacePlatformPath) {
                        //开始设置文字动画 lrc
                        int lrc_first_padding = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 19);
                        // All four sizes are dp values converted to pixels for the device's
                        // density, while the video size stays fixed. At density 3, the 36 dp line
                        // spacing becomes 108 px.
                        int lrc_second_padding = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 20);

                        int lrc_between_padding = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 36);
                        int lrc_text_size = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 21);

                        // The line spacing divided by the 400 ms move time, expressed per second:
                        // a 108 px spacing gives 1000 * 108 / 400 = 270. Every moving text
                        // receives this value.
                        float lrc_int = 1000f * lrc_between_padding / automaticMoveAnimationDuration;

                        List<EpText> epTexts = new ArrayList<>();
                        // Row i is taken as the current row. For it, texts are added that cover
                        // the time from its start to the next row's start, with all times in
                        // seconds.
                        for (int i = 0; i < lrcRows.size(); i++) {
                            LrcRow lrcRow = lrcRows.get(i);
                            //this_lrc_start_time
                            long this_lrc_start_time = lrcRow.getCurrentRowTime();
                            //this_lrc_end_time
                            long this_lrc_end_time = mProductUserInfo.getProductTimeLength();
                            // A row ends where the next one begins, and the last row lasts until
                            // the product length.
                            if (i + 1 < lrcRows.size()) {
                                this_lrc_end_time = lrcRows.get(i + 1).getCurrentRowTime();
                            }
                            // The slide starts 400 ms before the row ends if the row lasts at
                            // least that long; otherwise it starts at the row's end, which leaves
                            // no slide time. Start 5000 and end 8000 give a yellow line from 5.0
                            // to 7.6 and a slide from 7.6 to 8.0.
                            float lrc_position_move_time = this_lrc_end_time / 1000f;
                            //开始移动动画
                            if (this_lrc_end_time - this_lrc_start_time >= automaticMoveAnimationDuration) {
                                lrc_position_move_time = (this_lrc_end_time - automaticMoveAnimationDuration) / 1000f;
                            }

                            StringBuilder afterLrcs = new StringBuilder();
                            int sbBeforeCenterNum = 0;
                            // Row j is placed by its distance j - i from the current row, one
                            // spacing per row, below the center for a positive distance and above
                            // it for a negative one.
                            for (int j = 0; j < lrcRows.size(); j++) {

                                LrcRow lrcRowInner = lrcRows.get(j);
                                // Only while the first row is current: before it starts, every row
                                // stands still one spacing lower than its place, then slides up
                                // one spacing in the 400 ms before the first row begins. A first
                                // row starting at 3000 stands from 0 to 2.6 and slides from 2.6 to
                                // 3.0; at 400 or less, the slide window is empty.
                                if (i == 0) {//第一行特殊处理
                                    LrcRow firstLrcRowInner = lrcRows.get(j);
                                    float first_lrc_start_time = this_lrc_start_time / 1000f;
                                    if (this_lrc_start_time > automaticMoveAnimationDuration) {
                                        first_lrc_start_time = (this_lrc_start_time - automaticMoveAnimationDuration) / 1000f;
                                    }
                                    // Row j starts at the center plus (j + 1) spacings and ends at
                                    // the center plus j spacings, so row 0 arrives at the center
                                    // just as it becomes current.
                                    int position = VIDEO_MP4_DEFAULT_TEXT_CENTER + (j - i + 1) * lrc_between_padding;
                                    EpText startEpText = new EpText(position, lrc_first_padding, EpText.Color.White, typefacePlatformPath
                                            , firstLrcRowInner.getRowData(), new EpText.Time(0, first_lrc_start_time), lrc_text_size);

                                    EpText moveEpText = new EpText();
                                    int moveTopPadding = VIDEO_MP4_DEFAULT_TEXT_CENTER + (j - i) * lrc_between_padding;
                                    moveEpText.setMoveText(position, moveTopPadding, lrc_int, lrc_first_padding
                                            , EpText.Color.White, typefacePlatformPath
                                            , firstLrcRowInner.getRowData(), new EpText.Time(first_lrc_start_time, this_lrc_start_time / 1000f), lrc_text_size);

                                    epTexts.add(startEpText);
                                    epTexts.add(moveEpText);
                                }
                                EpText.Color textColor = EpText.Color.White;

                                // The current row shows yellow at the
                                // center until the move time. After that it is white text sliding
                                // one spacing up until the next row begins. Its yellow copy uses
                                // lrc_second_padding, while every other text uses
                                // lrc_first_padding.
                                if (i == j) {
                                    textColor = EpText.Color.Yellow;
                                    int yellowTop = lrc_second_padding;
                                    EpText startEpText = new EpText(VIDEO_MP4_DEFAULT_TEXT_CENTER + (j - i) * lrc_between_padding
                                            , yellowTop, textColor, typefacePlatformPath
                                            , lrcRowInner.getRowData(), new EpText.Time(this_lrc_start_time / 1000f, lrc_position_move_time), lrc_text_size);

                                    EpText moveEpText = new EpText();
                                    int moveTopPadding = VIDEO_MP4_DEFAULT_TEXT_CENTER + (-1 + j - i) * lrc_between_padding;
                                    moveEpText.setMoveText(VIDEO_MP4_DEFAULT_TEXT_CENTER + (j - i) * lrc_between_padding, moveTopPadding, lrc_int, lrc_first_padding
                                            , EpText.Color.White, typefacePlatformPath
                                            , lrcRowInner.getRowData(), new EpText.Time(lrc_position_move_time, this_lrc_end_time / 1000f), lrc_text_size);

                                    epTexts.add(startEpText);
                                    epTexts.add(moveEpText);
                                } else {
                                    float yellowTop = lrc_first_padding;
                                    int position = VIDEO_MP4_DEFAULT_TEXT_CENTER + (j - i) * lrc_between_padding;
                                    // Rows too far from the current one get no text. With a 108 px
                                    // spacing, the limits are -108 and 1920 + 216 = 2136, so rows
                                    // 13 or more below the current one are left out of the block.
                                    if (position <= -lrc_between_padding || position >= VIDEO_MP4_DEFAULT_HIGHT + lrc_between_padding * 2) {
                                        continue;
                                    }
                                    // Rows below the current one are not drawn one by one. They
                                    // are joined into afterLrcs, one row per line, in order.
                                    if (j - i > 0) {
                                        afterLrcs.append(lrcRowInner.getRowData() + "\n");
                                    } else {//前
                                        // Rows above the current one are counted for the log, but
                                        // only the three nearest get texts. These stay white and
                                        // still until the move time, then slide one spacing up
                                        // until the row ends; rows further above are not drawn.
                                        sbBeforeCenterNum++;
                                        if (j - i == -1 || j - i == -2 || j - i == -3) {
                                            EpText startEpText = new EpText(position, (int) yellowTop, textColor, typefacePlatformPath
                                                    , lrcRowInner.getRowData(), new EpText.Time(this_lrc_start_time / 1000f, lrc_position_move_time), lrc_text_size);

                                            EpText moveEpText = new EpText();
                                            int moveTopPadding = VIDEO_MP4_DEFAULT_TEXT_CENTER + (-1 + j - i) * lrc_between_padding;
                                            moveEpText.setMoveText(position, moveTopPadding, lrc_int, lrc_first_padding
                                                    , EpText.Color.White, typefacePlatformPath
                                                    , lrcRowInner.getRowData(), new EpText.Time(lrc_position_move_time, this_lrc_end_time / 1000f), lrc_text_size);

                                            epTexts.add(startEpText);
                                            epTexts.add(moveEpText);
                                        }
                                    }
                                }
                            }
                            // The joined rows below are drawn as one text at the center plus one
                            // spacing. In the slide window it moves to the center minus one
                            // spacing, two spacings in all. The last row has no rows below it, so
                            // it gets no block.
                            if (afterLrcs.length() > 0) {
                                //整体向上移动动画
                                EpText afterStartEpText = new EpText(VIDEO_MP4_DEFAULT_TEXT_CENTER + lrc_between_padding, lrc_first_padding
                                        , EpText.Color.White, typefacePlatformPath
                                        , afterLrcs.toString(), new EpText.Time(this_lrc_start_time / 1000f, lrc_position_move_time), lrc_text_size);
                                epTexts.add(afterStartEpText);

                                EpText afterMoveEpText = new EpText();
                                afterMoveEpText.setMoveText(VIDEO_MP4_DEFAULT_TEXT_CENTER + lrc_between_padding, VIDEO_MP4_DEFAULT_TEXT_CENTER + lrc_between_padding * (-1), lrc_int, lrc_first_padding
                                        , EpText.Color.White, typefacePlatformPath
                                        , afterLrcs.toString(), new EpText.Time(lrc_position_move_time, this_lrc_end_time / 1000f), lrc_text_size);
                                epTexts.add(afterMoveEpText);
                            }
                            LogUtils.e(TAG, "sbBeforeCenterNum=" + sbBeforeCenterNum);
                        }

                        // The text step is started from inside the font callback, so it runs on
                        // whichever thread DiscoFontManager calls back on.
                        if (mVedioCreatorListener != null) {
                            mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT);
                        }
                        stepVedioAddText(VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT, mp4FilePath,
                                epTexts,
                                fileMp4OKPath,
                                runSteps
                        );
                    }

                    @Override
                    public void onGetTypefaceError(String msg) {
                        onGetTypefaceOK(0, Typeface.DEFAULT, null);
                    }
                });
            } else if (actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT) {
                // Last step: the run ends here, and a media scan broadcast for the finished file
                // lets media apps list it.
                mIsRuning = false;
                LangduApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mp4FilePath))));
            }
        }
    }

    /**
     * Only clears mIsRuning. A step that is already encoding still finishes and its result is
     * still forwarded, but no later step starts. A new run sets the flag again.
     */
    public void stopVedioCreateSteps() {
        new Thread(new Runnable() {//子线程实现对事件的处理
            @Override
            public void run() {
            }
        }).start();
        mIsRuning = false;
        LogUtils.e(TAG, " FFMpegUtil.stop(); reuslt=");
    }

    public boolean isIsRuning() {
        return mIsRuning;
    }

    /**
     * Must come before any step result, because the chain reads mProductUserInfo. A second call
     * replaces the product, the listener and the per-run listener, so steps of the earlier run
     * stop reaching the manager.
     */
    public void runVedioCreateSteps(final ProductUserInfo productUserInfo, final ImageView ivBg, VideoCreatorListener vedioFangdeCreatorListener) {
        mProductUserInfo = productUserInfo;
        mVedioCreatorListener = vedioFangdeCreatorListener;
        mIsRuning = true;
        // Start events are ignored here, since the manager sends its own start events. Progress
        // and results pass on only while this object is still mRunSteps, compared by identity.
        final VideoCreatorListener runSteps = new VideoCreatorListener() {
            @Override
            public void onVedioCreatorStart(int actionId) {
            }

            @Override
            public void onVedioCreatorProgress(int actionId, float progress) {
                if (mRunSteps == this) {
                    VideoCreatorManager.this.onVedioCreatorProgress(actionId, progress);
                }
            }

            @Override
            public void onVedioCreatorResult(int actionId, boolean resultOK, String mp4FilePath) {
                if (mRunSteps == this) {
                    VideoCreatorManager.this.onVedioCreatorResult(actionId, resultOK, mp4FilePath);
                }
            }
        };
        mRunSteps = runSteps;
        // The view's size is read on the calling thread, only for the log. Its drawable is read
        // later on the new thread.
        LogUtils.e(TAG, "runVedioCreateSteps() getHeight=" + ivBg.getHeight() + " getWidth=" + ivBg.getWidth());
        new Thread(new Runnable() {//子线程实现对事件的处理
            @Override
            public void run() {
                //保存图片
                String filePath = saveProductBG(ivBg);
                //开始视频生成
                File fileMp4Out = FileUtil.getVCMp4("step0.mp4");

                if (mVedioCreatorListener != null) {
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO);
                }
                // Output goes to step0.mp4, and the later steps write step1 to step3. Each of
                // these files is overwritten by the next run.
                stepImageToVedio(VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO,
                        fileMp4Out.getAbsolutePath(),
                        filePath,
                        VIDEO_MP4_DEFAULT_WIGHT,
                        VIDEO_MP4_DEFAULT_HIGHT,
                        productUserInfo.getProductTimeLength(),
                        runSteps
                );
            }
        }).start();
    }

    /**
     * A length of zero or less reports a failed result at once, with no encoding. Every result,
     * success or not, carries the output path.
     */
    public void stepImageToVedio(final int actionId, final String fileMp4PathOrigin, String imagePath, int width, int height, long duration, final VideoCreatorListener vedioCreatorListener) {
        LogUtils.e("stpe0() duration=" + duration);
        if (duration <= 0) {
            if (vedioCreatorListener != null) {
                vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOrigin);
            }
            return;
        }
        // Each OnEditorListener event becomes the matching listener call with the same actionId,
        // so the caller decides what happens next.
        FFMpegUtil.pic2video(imagePath, fileMp4PathOrigin, width, height, 60, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOrigin);
                }
                Log.e(TAG, "stpe0 onSuccess()");
            }

            @Override
            public void onFailure() {
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOrigin);
                }
                Log.e(TAG, "stpe0 onFailure())");
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "stpe0 onProgress progress=" + progress);
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                }
            }
        });
    }

    /**
     * Same contract as stepImageToVedio. A length of zero or less fails at once; otherwise
     * fileMp4In is encoded into fileMp4Out, and every result carries fileMp4Out.
     */
    public void stepVedioAddMask(final int actionId, final String fileMp4In, final String fileMp4Out, int width, int height, long duration, final VideoCreatorListener vedioCreatorListener) {
        LogUtils.e("stpe2() duration=" + duration);
        if (duration <= 0) {
            if (vedioCreatorListener != null) {
                vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4Out);
            }
            return;
        }
        FFMpegUtil.videoAddMask(fileMp4In,
                fileMp4Out,
                width,
                height,
                3, duration, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        if (vedioCreatorListener != null) {
                            vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4Out);
                        }
                        Log.e(TAG, "stpe1 onSuccess()");
                    }

                    @Override
                    public void onFailure() {
                        if (vedioCreatorListener != null) {
                            vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4Out);
                        }
                        Log.e(TAG, "stpe1 onFailure())");
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.e(TAG, "stpe1 onProgress progress=" + progress);
                        if (vedioCreatorListener != null) {
                            vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                        }
                    }
                });
    }

    /**
     * Saves the view's current picture as a JPEG at quality 100 in the fixed background file and
     * returns that file's path. Only a BitmapDrawable, or the first frame of a GifDrawable, can be
     * saved; any other drawable, or none, gives null.
     */
    private static String saveProductBG(ImageView iv_bg) {
        Bitmap bitmap = null;

        Drawable drawable = iv_bg.getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) iv_bg.getDrawable()).getBitmap();
            } else if (drawable instanceof GifDrawable) {
                bitmap = ((GifDrawable) iv_bg.getDrawable()).getFirstFrame();
            }
        }
        if (bitmap == null) {
            return null;
        }
        File file = FileUtil.getVCBgImageFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String filePath = file.getAbsolutePath();
        return filePath;
    }

    /**
     * The product length is multiplied by 1000 before EpEditor.music receives it; for example,
     * 95000 becomes 95000000. Results and progress are reported like the other steps.
     */
    public void stepVedioAddMp3(final int actionId, final String fileMp4In, String mp3Path, final String fileMp4PathOut, long duration, final VideoCreatorListener vedioCreatorListener) {
        EpEditor.music(fileMp4In, mp3Path, fileMp4PathOut, 0f, 1f, duration * 1000, new OnEditorListener() {
            @Override
            public void onFailure() {
                Log.e(TAG, "step2 onFailure())");
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOut);
                }
            }

            @Override
            public void onSuccess() {
                Log.e(TAG, "step2 onSuccess())");
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOut);
                }
            }

            @Override
            public void onProgress(final float progress) {
                Log.e(TAG, "step2 onProgress()) progress=" + progress);
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                }
            }
        });
    }

    /**
     * This is a blocking download through OkHttp's execute(), so it must not run on the main
     * thread. It always overwrites the same file, and null is returned if the request or the
     * write failed.
     */
    private static String saveProductMp3(String mp3Url) {
        File fileMp3Out = FileUtil.getVCMp3();
        final Request request = new Request.Builder().url(mp3Url).build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Call call = okHttpClient.newCall(request);
        // The try block closes the response. Any exception, including one from the body stream or
        // the file write, makes the method return null.
        try (Response response = call.execute()) {
            File parent = fileMp3Out.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (fileMp3Out == null || !fileMp3Out.exists()) {
                fileMp3Out.createNewFile();
            }
            try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(fileMp3Out))) {
                bufferedSink.writeAll(Okio.source(response.body().byteStream()));
                bufferedSink.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileMp3Out.getAbsolutePath();
    }

    /**
     * Adds the single EpDraw to the input video and encodes it into mp4OutPath. It reports through
     * the listener like the other steps.
     */
    public void stepVedioAddImage(final int actionId, final String mp4InPath, EpDraw epDraw, final String mp4OutPath, final VideoCreatorListener vedioCreatorListener) {
        EpVideo epVideo = new EpVideo(mp4InPath);
        epVideo.addDraw(epDraw);
        EpEditor.exec(epVideo, new EpEditor.OutputOption(mp4OutPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "step3 onSuccess(3))");
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, mp4OutPath);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "step3 onFailure(3))");
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, mp4OutPath);
                }
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "step3 onProgress(3)) progress=" + progress);
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                }
            }
        });
    }

    private static String saveOrGetAppLogo(String appLogUrl) {
        File fileLogoImage = FileUtil.getVCAppLogoImagePngFile();
        // A non-empty cached logo is reused with no network call.
        if (fileLogoImage != null && fileLogoImage.exists() && fileLogoImage.length() > 0) {
            return fileLogoImage.getAbsolutePath();
        }
        final Request request = new Request.Builder().url(appLogUrl).build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Call call = okHttpClient.newCall(request);
        try (Response response = call.execute()) {
            // A response outside the 2xx range is turned into an exception, so its body is not
            // written into the file.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = fileLogoImage.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (fileLogoImage == null || !fileLogoImage.exists()) {
                fileLogoImage.createNewFile();
            }
            try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(fileLogoImage))) {
                bufferedSink.writeAll(Okio.source(response.body().byteStream()));
                bufferedSink.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure is only printed. The path is returned either way, and the logo step receives
        // it.
        return fileLogoImage.getAbsolutePath();
    }

    /**
     * Every EpText is added in list order, and then a single encode writes the final video.
     */
    public void stepVedioAddText(final int actionId, String fileMp4In, List<EpText> epTexts, String fileMp4PathOut, final VideoCreatorListener vedioCreatorListener) {
        EpVideo epVideo = new EpVideo(fileMp4In);
        for (EpText epText : epTexts) {
            epVideo.addText(epText);
        }
        EpEditor.exec(epVideo, new EpEditor.OutputOption(fileMp4PathOut), new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "step4 onSuccess(3))");
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOut);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "step4 onFailure(3))");
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOut);
                }
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "step4 onProgress()) progress=" + progress);
                if (vedioCreatorListener != null) {
                    vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                }
            }
        });
    }

    /**
     * Move time in milliseconds shared by all lyric slides. It is taken before each row's end, and
     * before the first row's start.
     */
    private static int automaticMoveAnimationDuration = 400;
}
