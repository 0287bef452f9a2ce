/*
 * Runs an ad page whose video is supplied as the first child of videoLayout and started whenever
 * the page becomes visible. Both onShowView and onLazyLoad call playVideo, which reads the bound
 * fields, so PlayPoemAdFragment_ViewBinding must have filled them first. playVideo makes the video
 * loop and replaces the pause image's click handler with a play/pause toggle. Until then, a tap on
 * the pause image hides it and restarts the shared AudioPlayerManager instance. The back view and
 * an OK result for request 101 both finish the host activity.
 */
package com.valvinia.activity.play;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.valvinia.R;
import com.valvinia.activity.base.BaseFragmentPlay;
import com.valvinia.manager.play.AudioPlayerManager;
import com.valvinia.util.LogUtils;

/**
 * 听听广告
 */
public class PlayPoemAdFragment extends BaseFragmentPlay {

    @BindView(R.id.iv_pause)
    public ImageView mPauseButton;
    @BindView(R.id.tv_person_name)
    public TextView mTextViewName;
    @BindView(R.id.tv_ad_description)
    public TextView mTextViewDescription;
    @BindView(R.id.button_ad_detail)
    public Button mButtonAdDetail;
    @BindView(R.id.button_ad_down)
    public Button mButtonAdDown;
    @BindView(R.id.iv_head_image)
    public ImageView mHeadImageView;
    @BindView(R.id.video_layout)
    public FrameLayout videoLayout;
    @OnClick(R.id.iv_pause)
    @Optional
    public void onPauseOnClick(View view){
        view.setVisibility(View.GONE);
        AudioPlayerManager.getInstance().restart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play_ad;
    }

    @Override
    public void initView(View view) {
    }

    @OnClick(R.id.button_ad_detail)
    @Optional
    public void onPersonNameClick(View view) {
    }

    @OnClick(R.id.iv_head_image)
    @Optional
    public void onPersonHeadClick(View view) {
    }

    @Override
    public void onShowView() {
        LogUtils.e(TAG, "onLazyLoad() ->playVideo():");
        playVideo();
    }

    @Override
    public void onHideView() {
        LogUtils.e(TAG, "onHideView() removeMessages");

    }

    @Override
    public void onLazyLoad() {
        LogUtils.e(TAG, "onLazyLoad() ->playVideo():");
        playVideo();
    }
    /**
     * 播放视频
     */
    private void playVideo(){
        // Only child 0 is examined; an empty layout or a non-VideoView child skips everything, and
        // the pause image then keeps its bound onPauseOnClick handler.
        if(videoLayout.getChildCount()>0){
            View videoView1 = videoLayout.getChildAt(0);
            if(videoView1!=null && videoView1 instanceof VideoView){
                VideoView videoView = (VideoView)videoView1;
                videoView.start();
                // setOnInfoListener exists only from API 17, so older devices play the video once
                // without looping.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Looping is switched on at the first info event because this is where
                            // the underlying MediaPlayer becomes reachable; returning false marks
                            // the event as not handled.
                            mediaPlayer[0] = mp;
                            mp.setLooping(true);
                            return false;
                        }
                    });
                }
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogUtils.e(TAG,"onPrepared");
                    }
                });
                final ImageView imgPlay = mPauseButton;

                // This replaces the listener installed by the binding class, so after playVideo a
                // tap toggles the video instead of calling onPauseOnClick; each visible call
                // installs a fresh listener.
                imgPlay.setOnClickListener(new View.OnClickListener() {
                    boolean isPlaying = true;

                    @Override
                    public void onClick(View v) {
                        // The branch follows the VideoView's actual state: a tap while playing
                        // pauses and fades the icon in to alpha 1, and a tap while paused resumes
                        // and fades it out to alpha 0.
                        if (videoView.isPlaying()) {
                            LogUtils.e(TAG,"isPlaying:"+videoView.isPlaying());
                            imgPlay.animate().alpha(1).start();
                            videoView.pause();
                            isPlaying = false;
                        } else {
                            LogUtils.e(TAG,"isPlaying:"+videoView.isPlaying());
                            imgPlay.animate().alpha(0).start();
                            videoView.start();
                            isPlaying = true;
                        }
                    }
                });
            }
        }
    }
    @OnClick(R.id.tv_back)
    @Optional
    public void onBackClick(View view){
        getActivity().finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK closes the screen; any other code or result is left
        // to the superclass call above.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                //结束界面
                getActivity().finish();
            }
        }
    }

}
