/*
 * Turns a product's background image, its mp3, the app logo and timed lyric rows into one finished
 * MP4 through five encoding steps run one after another. runVedioCreateSteps saves the image on a
 * worker thread and starts the first step. Each step reports through a per-run listener back into
 * onVedioCreatorResult, which forwards the outcome to the caller's listener and, while the run
 * flag is set, starts the next step on the previous step's output file. The steps share the
 * singleton's product info, run flag and current-run listener, so a new run replaces all three,
 * and each step's progress is rescaled into one overall percentage.
 */
package com.valvinia.activity.video.util.creator;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpText;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Bitmap;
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
 * Acts as the listener for its own steps, so a step's result enters the chain through the same
 * three methods a caller implements, and is then relayed to that caller.
 */
public class VedioCreatorManager implements VedioCreatorListener{
    private static final String TAG = "VedioCreatorManager";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static VedioCreatorManager mInstance = null;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * first getInstance call must come from a thread with a Looper. Every posted callback runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Each action id has exactly one bit set (1, 2, 4, 8, 16) in run order, and
     * onVedioCreatorProgress relies on that bit position to place a step within the overall
     * progress.
     */
    public static final int VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO = 1;
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_MASK = 2;
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_MP3 = 4;
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE = 8;
    public static final int VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT = 16;
    /**
     * Length in milliseconds of the scroll that moves each lyric row up by one line, used both to
     * time that move and to derive its speed.
     */
    private static int automaticMoveAnimationDuration = 400;

    /**
     * Width and height of every intermediate video, and the height also bounds which lyric rows
     * are drawn.
     */
    private static final int VIDEO_MP4_DEFAULT_WIGHT = 1080;
    private static final int VIDEO_MP4_DEFAULT_HIGHT = 1920;
    /**
     * Vertical position of the lyric row that is currently being sung, and other rows are placed
     * whole line spacings above or below it.
     */
    private static final int VIDEO_MP4_DEFAULT_TEXT_CENTER = 800;
    public static final String APP_LOGO_URL = "https://assets.example/app_logo9.png";
    private static final String APP_TTF = "https://assets.example/msyh.ttf";

    /**
     * The caller's listener for the latest run, which is replaced by each runVedioCreateSteps
     * call.
     */
    private VedioCreatorListener mVedioCreatorListener;

    /**
     * Product of the latest run, read again by every chained step for its duration, mp3 URL,
     * lyrics and id.
     */
    private ProductUserInfo mProductUserInfo;
    /**
     * Set when a run starts and cleared when the last step succeeds or on stop, and while it is
     * false a successful result no longer starts the next step.
     */
    private boolean mIsRuning = false;
    /**
     * The steps of the latest run report through this listener. A step of an earlier run, still
     * encoding when a new run starts, reports to a listener that is no longer it, and goes no
     * further.
     */
    private VedioCreatorListener mRunSteps;

    /**
     * Returns the one shared manager, so all runs share its fields and Handler.
     */
    public static VedioCreatorManager getInstance(){
        if(mInstance == null){
            mInstance = new VedioCreatorManager();
        }
        return mInstance;
    }

    /**
     * Final output path built from the product id, so a product with id 42 always writes
     * "langsonghui_App_42.mp4" in the directory FileUtil chooses, replacing any earlier result for
     * that product.
     */
    public String getOKMp4Path(ProductUserInfo productUserInfo){
        return FileUtil.getVCMp4OK("langsonghui_App_" + productUserInfo.getProductId() + ".mp4").getAbsolutePath();
    }

    /**
     * Relays a step's start to the caller's listener on the Handler's thread.
     */
    @Override
    public void onVedioCreatorStart(final int actionId) {
        if(mVedioCreatorListener != null){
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
        // Progress values above 100 are dropped rather than posted.
        if(mVedioCreatorListener != null && progress <= 100){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Counts how many halvings reach zero, which for a one-bit id is its bit
                    // position: 1 gives 0, 2 gives 1, 4 gives 2, 8 gives 3 and 16 gives 4.
                    int dID = actionId;
                    int bitNum = -1;
                    while (dID > 0) {
                        dID = dID / 2;
                        bitNum++;
                    }
                    // Spreads the five steps evenly over 0 to 100, with each step taking 20
                    // points. For example, action 4 at 50 percent gives (2 + 0.5) × 100 / 5 = 50,
                    // and action 16 at 100 percent gives 100.
                    float myProgress = (bitNum + progress / 100) * 100 / 5;
                    mVedioCreatorListener.onVedioCreatorProgress(actionId, myProgress);
                }
            });
        }
    }

    /**
     * Posts the result to the caller's listener, then picks the next step from the finished action
     * id. Each next step reads the previous step's output file, and the start notices below go to
     * the caller directly on the thread that delivered this result, not through the Handler.
     */
    @Override
    public void onVedioCreatorResult(final int actionId, final boolean resultOK, final String mp4FilePath) {
        if(mVedioCreatorListener != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(resultOK && actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT){
                        mVedioCreatorListener.onVedioCreatorResult(actionId, resultOK, mp4FilePath);
                    }else{
                        mVedioCreatorListener.onVedioCreatorResult(actionId, resultOK, mp4FilePath);
                    }
                }
            });
        }

        LogUtils.e(TAG, "onVedioCreatorResult() mIsRuning=" + mIsRuning);
        // The run this result belongs to: each next step reports to it, even after a download.
        final VedioCreatorListener runSteps = mRunSteps;
        // A failed step, or a run that was stopped, ends the chain here, and the caller has
        // already been given the result above.
        if(resultOK && mIsRuning){
            if(actionId == VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO){
                if(mVedioCreatorListener != null){
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_MASK);
                }
                // The mask step keeps the 1080 by 1920 frame and the product length, writing
                // step1.mp4.
                stepVedioAddMask(VEDIO_CREATE_ACTION_VEDIO_ADD_MASK, mp4FilePath, FileUtil.getVCMp4("step1.mp4").getAbsolutePath(), VIDEO_MP4_DEFAULT_WIGHT, VIDEO_MP4_DEFAULT_HIGHT, mProductUserInfo.getProductTimeLength(), runSteps);
            }else if(actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_MASK){
                if(mVedioCreatorListener != null){
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_MP3);
                }
                // The download runs synchronously on the thread that delivered the mask result,
                // and it blocks that thread until the mp3 is saved or fails.
                String mp3Path = saveProductMp3(mProductUserInfo.getProductFileUrl());
                if(mp3Path == null){
                    // The failure is reported through the run's listener, so it still passes the
                    // current-run check and is dropped if a newer run began during the download.
                    runSteps.onVedioCreatorResult(VEDIO_CREATE_ACTION_VEDIO_ADD_MP3, false, FileUtil.getVCMp4("step2.mp4").getAbsolutePath());
                    return;
                }
                stepVedioAddMp3(VEDIO_CREATE_ACTION_VEDIO_ADD_MP3, mp4FilePath, mp3Path, FileUtil.getVCMp4("step2.mp4").getAbsolutePath(), mProductUserInfo.getProductTimeLength(), runSteps);
            }else if(actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_MP3){
                if(mVedioCreatorListener != null){
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE);
                }
                // Uses the cached logo file when present, otherwise downloads it.
                String logoPath = saveOrGetAppLogo(APP_LOGO_URL);
                String fileMp4Out = FileUtil.getVCMp4("step3.mp4").getAbsolutePath();
                // Draws the logo at 20,20, sized 505 by 200, with no animation, from second 0 to
                // the product length cut to whole seconds, so 95500 ms gives 95.
                EpDraw androidLOGO = new EpDraw(logoPath, 20, 20, 505.0F, 200.0F, false, 0, (int) (mProductUserInfo.getProductTimeLength() / 1000L));
                stepVedioAddImage(VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE, mp4FilePath, androidLOGO, fileMp4Out, runSteps);
            }else if(actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_IMAGE){

                // Parses the product's lyric text into timed rows, and each row's time is in
                // milliseconds, as the divisions by 1000 below show.
                List<LrcRow> allLrcRow = new LrcDataBuilder().Build(mProductUserInfo.getProductArticleLrcText());
                String mp4FileOut = getOKMp4Path(mProductUserInfo);
                String ttfPath = saveOrGetAppTTF(APP_TTF);

                int textSize = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 19);
                int bigTextSize = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 21);
                // Line spacing in pixels depends on screen density, so at density 3 the 36 dp
                // spacing becomes 108 px.
                int moveLengthPerTime = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 36);
                // Speed that covers one line spacing in 400 ms, so 108 px per line gives 108 ×
                // 1000 / 400 = 270 px per second.
                float textMovePixPerSecond = 1.0f * moveLengthPerTime * 1000 / automaticMoveAnimationDuration;
                LogUtils.e(TAG, "text normalSize=" + textSize);
                LogUtils.e(TAG, "text lineSpaceSize=" + moveLengthPerTime);
                LogUtils.e(TAG, "text movePixsOfSecond=" + textMovePixPerSecond);
                int textCenter = VIDEO_MP4_DEFAULT_TEXT_CENTER;

                List<EpText> epTextArrayList = new ArrayList<>();

                // Each pass covers one time window, from row k's time to the next row's time, or
                // to the product length for the last row. In that window every row is drawn one
                // line spacing further up than in the previous window.
                int lrcRowIndex = 0;
                while (lrcRowIndex < allLrcRow.size()){

                    long currentTimerLrcRowCurrentRowTime = allLrcRow.get(lrcRowIndex).getCurrentRowTime();
                    long nextTimerLrcRowCurrentRowTime = mProductUserInfo.getProductTimeLength();
                    if ((lrcRowIndex + 1) < allLrcRow.size()) {
                        nextTimerLrcRowCurrentRowTime = allLrcRow.get(lrcRowIndex + 1).getCurrentRowTime();
                    }

                    //当前行到下一行的所有歌词行都显示在各自准备要显示的位置
                    for(int i=0;i<allLrcRow.size();i++){
                        LrcRow rowItem = allLrcRow.get(i);
                        float currentTimerSeconds = 1.0f * currentTimerLrcRowCurrentRowTime / 1000;
                        float nextTimerSeconds = 1.0f * nextTimerLrcRowCurrentRowTime / 1000;
                        // Rows hold still until 400 ms before the next row's time and then scroll.
                        // If the window is shorter than 400 ms they hold for the whole window and
                        // the scroll gets no time.
                        float jAnimLandSeconds = nextTimerSeconds;
                        if(nextTimerLrcRowCurrentRowTime - currentTimerLrcRowCurrentRowTime >= automaticMoveAnimationDuration){
                            jAnimLandSeconds = (nextTimerLrcRowCurrentRowTime - automaticMoveAnimationDuration) / 1000.0f;
                        }

                        // Only in the first window, the rows also get a lead-in. They wait one
                        // line lower from second 0, then scroll up into place during the 400 ms
                        // before the first row's time, or with no scroll time if that row starts
                        // within 400 ms.
                        if(lrcRowIndex == 0){
                            float currentTimerSecondsMoveAnim = currentTimerSeconds;
                            if(currentTimerLrcRowCurrentRowTime > automaticMoveAnimationDuration){
                                currentTimerSecondsMoveAnim = (currentTimerLrcRowCurrentRowTime - automaticMoveAnimationDuration) / 1000.0f;
                            }
                            LrcRow rowItem0 = allLrcRow.get(i);
                            // With spacing 108 and center 800, row 1 waits at 800 + 108 × 2 = 1016
                            // and scrolls to 908.
                            int xy = textCenter + moveLengthPerTime*(i - lrcRowIndex + 1);
                            EpText epTextOld = new EpText(xy, textSize, EpText.Color.White, ttfPath, rowItem0.getRowData(), new EpText.Time(0, currentTimerSecondsMoveAnim));
                            epTextArrayList.add(epTextOld);
                            EpText epTextMove = new EpText();
                            int yMove = textCenter + moveLengthPerTime*(i - lrcRowIndex);
                            epTextMove.setMoveText(xy, yMove, textMovePixPerSecond, textSize, EpText.Color.White, ttfPath, rowItem0.getRowData(), new EpText.Time(currentTimerSecondsMoveAnim, currentTimerSeconds));
                            epTextArrayList.add(epTextMove);
                        }

                        EpText.Color color = EpText.Color.White;
                        int textsize = textSize;
                        // Row k is drawn yellow and larger during its own window, except in the
                        // first window, where row 0 keeps the normal style.
                        if(lrcRowIndex > 0 && lrcRowIndex == i){
                            color = EpText.Color.Yellow;
                            textsize = bigTextSize;
                        }
                        // Row i sits (i − k) lines from the center, so with spacing 108 in window
                        // 1, row 0 is at 692, row 1 at 800 and row 3 at 1016.
                        int xy = textCenter + moveLengthPerTime*(i - lrcRowIndex);
                        // Rows farther than one line above the top or two lines below the frame
                        // height are skipped, which keeps long lyrics from adding text that would
                        // never be visible.
                        if(xy > -moveLengthPerTime  && xy < VIDEO_MP4_DEFAULT_HIGHT + moveLengthPerTime * 2){
                            // The row holds its position from the window start until the scroll
                            // begins.
                            EpText epTextLand = new EpText(xy, textsize, color, ttfPath, rowItem.getRowData(), new EpText.Time(currentTimerSeconds, jAnimLandSeconds));
                            epTextArrayList.add(epTextLand);

                            //尾部添加移动效果
                            EpText epTextMove = new EpText();
                            // The scroll moves the row up one line during the window's last 400 ms
                            // and is always drawn white in the normal size, so the highlighted row
                            // shrinks back as it leaves the center.
                            int yMove = textCenter + moveLengthPerTime*(i - lrcRowIndex - 1);
                            epTextMove.setMoveText(xy, yMove, textMovePixPerSecond, textSize, EpText.Color.White, ttfPath, rowItem.getRowData(), new EpText.Time(jAnimLandSeconds, nextTimerSeconds));
                            epTextArrayList.add(epTextMove);
                        }
                    }
                    lrcRowIndex++;
                }

                if(mVedioCreatorListener != null){
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT);
                }
                // All rows go into one encode of the logo video, and its output is the final path
                // from getOKMp4Path.
                stepVedioAddText(VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT, mp4FilePath, epTextArrayList, mp4FileOut, runSteps);
            }else if(actionId == VEDIO_CREATE_ACTION_VEDIO_ADD_TEXT){
                // The last step finished, so the run ends and the next result cannot chain
                // further.
                mIsRuning = false;
                // Asks the media scanner to index the finished file, so gallery apps can list it.
                LangduApplication.getInstance().sendBroadcast(new Intent( Intent. ACTION_MEDIA_SCANNER_SCAN_FILE , Uri. fromFile(new File(mp4FilePath))));
            }
        }
    }

    /**
     * Clears the run flag, so the next successful result reports to the caller but starts no
     * further step. Nothing in this method stops a step that is already encoding.
     */
    public void stopVedioCreateSteps(){
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        mIsRuning = false;
        LogUtils.e(TAG, " FFMpegUtil.stop(); reuslt=");

    }

    /**
     * True from runVedioCreateSteps until the final step succeeds or stopVedioCreateSteps is
     * called.
     */
    public boolean isIsRuning() {
        return mIsRuning;
    }

    /**
     * Starts a new run and replaces the product, caller listener and current-run listener of any
     * earlier run. The ImageView's drawable is read on a new thread, and the first step starts
     * from there.
     */
    public void runVedioCreateSteps(final ProductUserInfo productUserInfo, final ImageView ivBg, final VedioCreatorListener vedioCreatorListener){

        mProductUserInfo = productUserInfo;
        mVedioCreatorListener = vedioCreatorListener;
        mIsRuning = true;
        // A fresh listener per run, compared by identity with mRunSteps, so callbacks from an
        // earlier run's encodes are ignored. Start notices are ignored here because the manager
        // sends them to the caller itself.
        final VedioCreatorListener runSteps = new VedioCreatorListener() {
            @Override
            public void onVedioCreatorStart(int actionId) {
            }

            @Override
            public void onVedioCreatorProgress(int actionId, float progress) {
                if (mRunSteps == this) {
                    VedioCreatorManager.this.onVedioCreatorProgress(actionId, progress);
                }
            }

            @Override
            public void onVedioCreatorResult(int actionId, boolean resultOK, String mp4FilePath) {
                if (mRunSteps == this) {
                    VedioCreatorManager.this.onVedioCreatorResult(actionId, resultOK, mp4FilePath);
                }
            }
        };
        mRunSteps = runSteps;
        LogUtils.e(TAG, "runVedioCreateSteps() getHeight=" + ivBg.getHeight() + " getWidth=" + ivBg.getWidth());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Saves the shown drawable as a JPEG, and the returned path may be null when the
                // drawable is neither a bitmap nor a GIF.
                String bgImagePath = saveProductBG(ivBg);
                File fileMp4Out = FileUtil.getVCMp4("step0.mp4");

                if(mVedioCreatorListener != null){
                    mVedioCreatorListener.onVedioCreatorStart(VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO);
                }
                // Step 1 turns the still image into a 1080 by 1920 video of the product's length,
                // written to step0.mp4.
                stepImageToVedio(VEDIO_CREATE_ACTION_IMAGE_TO_VEDIO, fileMp4Out.getAbsolutePath(), bgImagePath, VIDEO_MP4_DEFAULT_WIGHT, VIDEO_MP4_DEFAULT_HIGHT, productUserInfo.getProductTimeLength(), runSteps);
            }
        }).start();
    }

    /**
     * Encodes a still image into a video of the given size and duration, and forwards the
     * encoder's success, failure and raw progress to the given listener under actionId.
     */
    public void stepImageToVedio(final int actionId, final String fileMp4PathOrigin, String imagePath, int outVideoWight, int outVideoHight, long durationMillis, final VedioCreatorListener vedioCreatorListener){
        LogUtils.e("stpe0() duration=" + durationMillis);
        // A non-positive duration reports a failed result for this step at once.
        if(durationMillis <= 0 && vedioCreatorListener != null){
            vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOrigin);
        }

        FFMpegUtil.pic2video(imagePath, fileMp4PathOrigin, outVideoWight, outVideoHight, 60, durationMillis, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOrigin);
                }
                Log.e(TAG, "stpe0 onSuccess()");
            }

            @Override
            public void onFailure() {
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOrigin);
                }
                Log.e(TAG, "stpe0 onFailure())");
            }

            @Override
            public void onProgress(float progress ) {
                Log.e(TAG, "stpe0 onProgress progress=" + progress);
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorProgress(actionId,progress);
                }
            }
        });
    }

    /**
     * Runs the mask encode from one file to another at the given size and duration, and reports
     * under actionId in the same way as stepImageToVedio.
     */
    public void stepVedioAddMask(final int actionId, String fileMp4PathIn, String fileMp4PathOut, int outVideoWight, int outVideoHight, long durationMillis, final VedioCreatorListener vedioCreatorListener){
        LogUtils.e("stpe2() duration=" + durationMillis);
        if(durationMillis <= 0 && vedioCreatorListener != null){
            vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOut);
        }
        FFMpegUtil.videoAddMask(fileMp4PathIn, fileMp4PathOut, outVideoWight, outVideoHight,3, durationMillis, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOut);
                }
                Log.e(TAG, "stpe1 onSuccess()");
            }

            @Override
            public void onFailure() {
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOut);
                }
                Log.e(TAG, "stpe1 onFailure())");
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "stpe1 onProgress progress=" + progress);
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorProgress(actionId,progress);
                }
            }
        });
    }

    /**
     * Mixes the mp3 into the video with the values 0 and 1 and the duration times 1000, which
     * turns milliseconds into microseconds. The outcome is reported to the listener under
     * actionId.
     */
    public void stepVedioAddMp3(final int actionId, String fileMp4PathIn, String mp3Path, String fileMp4PathOut, long durationMillis, final VedioCreatorListener vedioCreatorListener){
        float mVodioStart = 0;
        float mAudioStart = 1;
        // 合成视频和音乐
        EpEditor.music(fileMp4PathIn, mp3Path, fileMp4PathOut, mVodioStart, mAudioStart, durationMillis * 1000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "step2 onSuccess())");
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOut);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "step2 onFailure())");
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOut);
                }
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "step2 onProgress()) progress=" + progress);
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                }
            }
        });
    }

    /**
     * Draws one image over the input video and encodes it to the output path, then reports
     * success, failure and raw progress under actionId.
     */
    public void stepVedioAddImage(final int actionId, String fileMp4PathIn, EpDraw epDraw, String fileMp4PathOut, final VedioCreatorListener vedioCreatorListener){
        EpVideo epVideo = new EpVideo(fileMp4PathIn);
        epVideo.addDraw(epDraw);
        EpEditor.exec(epVideo, new EpEditor.OutputOption(fileMp4PathOut), new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "step3 onSuccess(3))");
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOut);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "step3 onFailure(3))");
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOut);
                }
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "step3 onProgress(3)) progress=" + progress);
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                }
            }
        });
    }

    /**
     * Wraps a single text in a list so both overloads share one encode path.
     */
    public void stepVedioAddText(final int actionId, String fileMp4PathIn, EpText epText, String fileMp4PathOut, final VedioCreatorListener vedioCreatorListener){
        List<EpText> epTextArrayList = new ArrayList<>();
        epTextArrayList.add(epText);
        stepVedioAddText(actionId, fileMp4PathIn, epTextArrayList, fileMp4PathOut, vedioCreatorListener);
    }

    /**
     * Adds every text in list order to one video and encodes it once, so the list can hold
     * hundreds of timed entries for long lyrics. An empty list still re-encodes the input.
     */
    public void stepVedioAddText(final int actionId, String fileMp4PathIn, List<EpText> epTextArrayList, String fileMp4PathOut, final VedioCreatorListener vedioCreatorListener){
        EpVideo epVideo = new EpVideo(fileMp4PathIn);
        for(EpText epText : epTextArrayList){
            epVideo.addText(epText);
        }
        EpEditor.exec(epVideo, new EpEditor.OutputOption(fileMp4PathOut), new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "step4 onSuccess(3))");
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, true, fileMp4PathOut);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "step4 onFailure(3))");
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorResult(actionId, false, fileMp4PathOut);
                }
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "step4 onProgress()) progress=" + progress);
                if(vedioCreatorListener != null){
                    vedioCreatorListener.onVedioCreatorProgress(actionId, progress);
                }
            }
        });
    }

    /**
     * Copies the ImageView's current picture to the shared background JPEG file and returns its
     * path.
     */
    private static String saveProductBG(ImageView imageView){
        Bitmap bitmap = null;
        Drawable drawable =  imageView.getDrawable();
        if(drawable != null){
            if(drawable instanceof BitmapDrawable){
                bitmap= ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            }else if(drawable instanceof GifDrawable){
                // A GIF contributes only its first frame.
                bitmap = ((GifDrawable)imageView.getDrawable()).getFirstFrame();
            }
        }

        // Any other drawable type, or no drawable, yields null, and nothing is written.
        if(bitmap == null){
            return null;
        }

        File imageFile = FileUtil.getVCBgImageFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // Quality 100 keeps the JPEG as close to the bitmap as the format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, since the exceptions above are only
        // printed.
        return  imageFile.getAbsolutePath();
    }


    /**
     * This always overwrites the one shared mp3 file. On an error it is printed and null is
     * returned.
     */
    private static String saveProductMp3(String mp3Url){
        // The target is the single shared mp3 file, so each run's download replaces the last one.
        File mp3File = FileUtil.getVCMp3();

        Request request = new Request.Builder()
                .url(mp3Url)
                .build();
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Call call = client.newCall(request);
        // The Response closes when the block ends, including when writing throws.
        try(Response response = call.execute()){
            File f = mp3File.getParentFile();
            if(!f.exists()){
                f.mkdirs();
            }
            if(mp3File == null || !mp3File.exists()){
                mp3File.createNewFile();
            }
            BufferedSink sink = Okio.buffer(Okio.sink(mp3File));
            // Streams the whole body into the file, and an empty body leaves an empty file whose
            // path is still returned.
            sink.writeAll(Okio.source(response.body().byteStream()));
            sink.flush();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return mp3File.getAbsolutePath();
    }

    /**
     * A cached logo is reused only if the file exists and is non-empty, so an empty file from a
     * failed earlier download is fetched again. An error status is not saved. Download errors are
     * printed, and the path is returned anyway.
     */
    private static String saveOrGetAppLogo(String imageUrl){
        File imageFile = FileUtil.getVCAppLogoImagePngFile();
        if(imageFile != null && imageFile.exists() && imageFile.length() > 0){
            //已经存在
        }else{
            Request request = new Request.Builder()
                    .url(imageUrl)
                    .build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            Call call = client.newCall(request);
            try(Response response = call.execute()){
                // A non-2xx status is turned into an exception, so the file is not written and
                // stays missing or empty, and the next call tries again.
                if(!response.isSuccessful()){
                    throw new IOException("HTTP " + response.code());
                }
                File f = imageFile.getParentFile();
                if(!f.exists()){
                    f.mkdirs();
                }
                if(imageFile == null || !imageFile.exists()){
                    imageFile.createNewFile();
                }
                BufferedSink sink = Okio.buffer(Okio.sink(imageFile));
                sink.writeAll(Okio.source(response.body().byteStream()));
                sink.flush();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return imageFile.getAbsolutePath();
    }

    /**
     * Same download-once pattern as saveOrGetAppLogo, but for the shared font file used by every
     * lyric text. Only a non-empty existing file counts as cached, and a non-2xx status writes
     * nothing.
     */
    private static String saveOrGetAppTTF(String imageUrl){
        File imageFile = FileUtil.getVCAppTTFFile();
        if(imageFile != null && imageFile.exists() && imageFile.length() > 0){
            //已经存在
        }else{
            Request request = new Request.Builder()
                    .url(imageUrl)
                    .build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            Call call = client.newCall(request);
            try(Response response = call.execute()){
                if(!response.isSuccessful()){
                    throw new IOException("HTTP " + response.code());
                }
                File f = imageFile.getParentFile();
                if(!f.exists()){
                    f.mkdirs();
                }
                if(imageFile == null || !imageFile.exists()){
                    imageFile.createNewFile();
                }
                BufferedSink sink = Okio.buffer(Okio.sink(imageFile));
                sink.writeAll(Okio.source(response.body().byteStream()));
                sink.flush();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The path is returned even when the download failed, so a lyric encode may be handed a
        // missing or empty font file.
        return imageFile.getAbsolutePath();
    }

}
