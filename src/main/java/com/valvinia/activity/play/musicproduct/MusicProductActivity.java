/*
 * Shows one piece of background music as a header, with a paged two-column grid of works that use
 * it below. onCreate reads the music id from the Intent, builds the adapter with the header and
 * asks the presenter for page 0. The presenter answers through three callbacks.
 * onGetMusicInfoSuccess fills the header and stores mMusicInfo. onGetResultSuccess and
 * onNetworkError drive the adapter's load-more state, and mCurrentPageNum advances only on a
 * successful result. The play controls and the collect toggle do nothing until mMusicInfo has
 * arrived.
 */
package com.valvinia.activity.play.musicproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.background.BackgroundMusicFragment;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.play.musicproduct.presenter.IMusicProductPresenter;
import com.valvinia.activity.play.musicproduct.presenter.IMusicProductView;
import com.valvinia.activity.play.musicproduct.presenter.MusicProductPresenterCompl;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.MusicButton;

import java.util.ArrayList;
import java.util.List;

public class MusicProductActivity extends BaseAppCompatActivity implements View.OnClickListener, IMusicProductView {

    private IMusicProductPresenter mMusicProductPresenter;

    private final static String TAG = "MusicProductActivity";

    private TextView tv_title, tv_start, tv_right;


    private RecyclerView mRecyclerView;

    private MusicProductQuickAdapter mMusicProductQuickAdapter;

    /**
     * Music id from the launching Intent; it stays 0 when the Intent carries no extras.
     */
    private int mMusicId;
    private View layoutTop;
    private MusicButton musicButton;
    /**
     * Next page to request. It starts at 0 and is set to one past the last page answered.
     */
    private int mCurrentPageNum;
    private MusicInfo mMusicInfo;

    /**
     * The extra key must match the one read in onCreate, otherwise the screen loads with music id
     * 0.
     */
    public static void startActivity(Activity activity, int musicId) {
        Intent intent = new Intent(activity, MusicProductActivity.class);
        intent.putExtra("productMusicId", musicId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_product);
        // Created before any data call, because excuteGetData at the end of onCreate uses it at
        // once.
        mMusicProductPresenter = new MusicProductPresenterCompl(this);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        tv_title.setVisibility(View.GONE);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mMusicId = extras.getInt("productMusicId");
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        // The title is visible once the list has scrolled more than 100 px from the top in total.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.computeVerticalScrollOffset() > 100) {
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
            }
        });
        List<ProductUserInfo> columnInfoList = new ArrayList<>();
        mMusicProductQuickAdapter = new MusicProductQuickAdapter(this, columnInfoList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mMusicProductQuickAdapter);
        mMusicProductQuickAdapter.setEnableLoadMore(true);
        mMusicProductQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops clicks whose position is outside the adapter's item count or that arrive
                // without a view, so getItem is never reached with a bad index.
                if (position < 0 || position >= mMusicProductQuickAdapter.getItemCount() || view == null) {
                    return;
                }
                ProductUserInfo item = mMusicProductQuickAdapter.getItem(position);
                if (item != null) {
                    // Passes the whole loaded list, not just the tapped item, together with the
                    // tapped position.
                    PlayPoemActivity.startActivity(MusicProductActivity.this, (ArrayList) mMusicProductQuickAdapter.getData(), position);
                }

                LogUtils.e(TAG, "setOnItemClickListener position=" + position);
            }

        });
        mMusicProductQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true marks the long press as handled, so the normal item click does
                // not also fire.
                return true;
            }
        });
        // Reaching the end of the list requests mCurrentPageNum, which onGetResultSuccess has
        // already moved past the last page received.
        mMusicProductQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                excuteGetData();
            }
        }, mRecyclerView);
        // Inflated against the RecyclerView to get its layout params but not attached, because
        // addHeaderView adds it to the list itself.
        layoutTop = LayoutInflater.from(this).inflate(R.layout.activity_music_product_top, mRecyclerView, false);
        mMusicProductQuickAdapter.addHeaderView(layoutTop);
        musicButton = layoutTop.findViewById(R.id.music_logo);
        musicButton.setOnClickListener(this);
        tv_start = layoutTop.findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        // First request; mCurrentPageNum is still 0, so the result replaces the adapter data.
        excuteGetData();
    }


    /**
     * Without a network, the load is reported as failed so it can be retried. mCurrentPageNum is
     * not touched, so the retry asks for the same page again.
     */
    private void excuteGetData() {

        if (PhoneManager.getInstance().checkNetworkEnable()) {
            mMusicProductPresenter.doGetProductInfoList(mMusicId, mCurrentPageNum);

        } else {
            ToastUtil.showNetError();
            mMusicProductQuickAdapter.loadMoreFail();
        }
    }


    @Override
    public void onDestroy() {
        // Stops the shared player instance before the Activity is torn down.
        MediaPlayerManager.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.music_logo:
            case R.id.tv_start:
                // Both header controls toggle playback. Taps are ignored until the presenter has
                // delivered mMusicInfo.
                if (mMusicInfo != null && v != null) {
                    if (MediaPlayerManager.getInstance().isPlaying()) {
                        //pause
                        MediaPlayerManager.getInstance().pause();
                        tv_start.setSelected(false);
                        musicButton.playPause();
                    } else {
                        startPlay(mMusicInfo);

                    }
                }
                break;
            case R.id.tv_right:
                if (mMusicInfo != null) {
                    // Flips the in-memory selection. The view state, the collection list and the
                    // persisted flag below are all driven from the stored flag instead.
                    mMusicInfo.musicSelected = !mMusicInfo.musicSelected;
                    // Uses the same key as onGetMusicInfoSuccess, so musicId 7 gives
                    // "musicIsCollection7". The new state is the inverse of the stored one and is
                    // applied to the view, the collection list and storage in turn.
                    boolean isCollection = PersistTool.getBoolean("musicIsCollection" + mMusicInfo.musicId, false);
                    v.setSelected(!isCollection);
                    BackgroundMusicFragment.addOrDeleteCollectionMusic(mMusicInfo, !isCollection);
                    PersistTool.saveBoolean("musicIsCollection" + mMusicInfo.musicId, !isCollection);
                }
                break;
        }
    }

    private boolean isRestart;

    /**
     * Registers a listener on the shared player. When playback starts, it sets the volume to full
     * and sets isRestart. When a track finishes, it seeks to 0 and restarts, so the track loops
     * while this listener is installed.
     */
    private void startPlay(MusicInfo musicInfo) {
        MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayStart() {
                MediaPlayerManager.getInstance().setVolume(1.0f);
                isRestart = true;
            }

            @Override
            public void onProgress(long currentPosition, long bufferedPosition, int currentPlayListPosition) {

            }

            @Override
            public void onPlayFinish() {
                //seek to position 0 and restart
                MediaPlayerManager.getInstance().seekTo(0L);
                MediaPlayerManager.getInstance().restart();
            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayPrepared(boolean result) {

            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void onPlayLoading() {

            }
        });


    }


    @Override
    public void onGetResultSuccess(List<ProductUserInfo> productInfos, int currentPageNum) {
        if (productInfos != null && productInfos.size() > 0) {
            LogUtils.e(TAG, currentPageNum + "onGetMusicInfoSuccess() size=" + productInfos.size());
            // Page 0 replaces whatever is shown, so a fresh first load never stacks on old data;
            // later pages are appended.
            if (currentPageNum == 0) {
                mMusicProductQuickAdapter.replaceData(productInfos);
            } else {
                mMusicProductQuickAdapter.addData(productInfos);
            }

            // A page of 20 or more counts as full, so loading stays enabled; a page of 7, for
            // example, ends loading.
            if (productInfos.size() >= 20) {
                mMusicProductQuickAdapter.loadMoreComplete();

            } else {
                //no more data
                mMusicProductQuickAdapter.loadMoreEnd();

            }
        } else {
            // An empty first page shows the no-data layout; an empty later page just ends loading.
            if (currentPageNum == 0) {
                mMusicProductQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
            } else {
                mMusicProductQuickAdapter.loadMoreEnd();
            }
        }

        // Advanced even when the page was empty, so an answer for page 2 makes the next request
        // ask for page 3.
        mCurrentPageNum = currentPageNum + 1;
    }

    @Override
    public void onGetMusicInfoSuccess(MusicInfo musicInfo) {
        // Skipped when the header is missing or the result is null; mMusicInfo then keeps its
        // previous value.
        if (layoutTop != null && musicInfo != null) {
            mMusicInfo = musicInfo;
            ImageView music_logo = layoutTop.findViewById(R.id.music_logo);

            tv_title.setText(musicInfo.musicName + "-" + musicInfo.musicAuthor);
            TextView tv_name = layoutTop.findViewById(R.id.tv_name);
            TextView tv_used_times = layoutTop.findViewById(R.id.tv_used_times);
            tv_name.setText(musicInfo.musicName + "-" + musicInfo.musicAuthor);
            tv_used_times.setText(musicInfo.getMusicUsedTimes() + "人已参加");
            TextView tv_time = layoutTop.findViewById(R.id.tv_time);
            tv_time.setText(StringFormatUtil.getMusicTimeLength(musicInfo.musicTimeLength));
            GlideUtils.load(this, musicInfo.musicIconUrl, music_logo);
            // Restores the collect button from the same flag that the tv_right click writes.
            boolean isCollection = PersistTool.getBoolean("musicIsCollection" + musicInfo.musicId, false);
            tv_right.setSelected(isCollection);
        }
    }

    @Override
    public void onNetworkError(String message) {
        ToastUtil.show(message);
        // Marks the load as failed so it can be retried. mCurrentPageNum is not advanced.
        mMusicProductQuickAdapter.loadMoreFail();
    }
}
