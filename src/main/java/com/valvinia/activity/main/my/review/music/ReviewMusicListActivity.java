/*
 * Lists music items awaiting review in pages of ten. A reviewer plays a track by tapping its row
 * and sends one of three management actions from the row's buttons; the row is removed once
 * MusicController reports success. getMusicInfoList is the only loader, used for the first page,
 * pull to refresh and load more. mIsLoading stops a second request while one is pending, and
 * mCurrentPageNum advances only when a later page arrives. mMusicInfoPlaying and mLayoutPlaying
 * hold the last tapped item and row view, so the item click handler can reset the previous row and
 * choose between starting, pausing and resuming playback.
 */
package com.valvinia.activity.main.my.review.music;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.background.BackgroundMusicAdapter;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.MusicInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.MusicController;
import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.MusicButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewMusicListActivity extends BaseProxyActivity implements View.OnClickListener, MusicController.MusicControllerListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private BackgroundMusicAdapter musicAdapter;
    /**
     * The item whose row was tapped last. It is compared by reference to tell a tap on a new item
     * from a tap on the same one.
     */
    private MusicInfo mMusicInfoPlaying;
    /**
     * Row view of mMusicInfoPlaying, used to hide its controls and stop its animation when another
     * row is tapped. It is always set together with mMusicInfoPlaying.
     */
    private View mLayoutPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);
        ((TextView) findViewById(R.id.tv_title)).setText("配乐审核");
        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Refresh resets to page 0, which replaces the whole list. If a load is still
                // pending, getMusicInfoList returns at once with the network error toast and stops
                // the spinner.
                mCurrentPageNum = 0;
                getMusicInfoList(mCurrentPageNum);
            }
        });

        musicAdapter = new BackgroundMusicAdapter();
        musicAdapter.setIsManager(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(musicAdapter);
        musicAdapter.setEnableLoadMore(true);
        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null || position < 0)
                    return;
                MusicInfo musicInfo = musicAdapter.getItem(position);
                if (view.getId() == R.id.tv_collection) {
                    // The collection flag is stored per music id under "musicIsCollection" plus
                    // the id. The button's selected state follows the stored value flipped, not
                    // musicSelected.
                    musicInfo.musicSelected = !musicInfo.musicSelected;
                    boolean lastIsCollection = PersistTool.getBoolean("musicIsCollection" + musicInfo.musicId, false);
                    view.findViewById(R.id.tv_collection).setSelected(!lastIsCollection);
                    PersistTool.saveBoolean("musicIsCollection" + musicInfo.musicId, !lastIsCollection);
                } else if (view.getId() == R.id.tv_use) {
                    // This branch acts only when the running activity is a
                    // BackgroundMusicActivity. It hands back the item only when it has an mp3 file
                    // path; otherwise it shows a toast.
                    NormalActivity activity = (NormalActivity) getActivity();
                    if (activity != null && (Object) activity instanceof BackgroundMusicActivity) {
                        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicMp3File)) {
                            ((BackgroundMusicActivity) (Object) activity).setResultFinish(musicInfo);
                        } else {
                            ToastUtil.show("正在加载中，请稍后");
                        }
                    }
                } else if (view.getId() == R.id.button1) {
                    // button1, button2 and button3 send action codes 2, 3 and 5 with the row
                    // position. onUpdateMusicSuccess later removes the row at that same position.
                    MusicController.getInstance().excuteManagerMusicInfo(musicInfo.musicId, 2, position, ReviewMusicListActivity.this);
                } else if (view.getId() == R.id.button2) {
                    MusicController.getInstance().excuteManagerMusicInfo(musicInfo.musicId, 3, position, ReviewMusicListActivity.this);
                } else if (view.getId() == R.id.button3) {
                    MusicController.getInstance().excuteManagerMusicInfo(musicInfo.musicId, 5, position, ReviewMusicListActivity.this);
                }
            }
        });
        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MusicInfo musicInfo = musicAdapter.getItem(position);
                if (musicInfo == null || view == null)
                    return;
                // The tapped row shows its collection, use and manager controls and hides its time
                // before playback is decided.
                view.findViewById(R.id.tv_collection).setVisibility(View.VISIBLE);
                boolean isCollection = PersistTool.getBoolean("musicIsCollection" + musicInfo.musicId, false);
                view.findViewById(R.id.tv_collection).setSelected(isCollection);
                view.findViewById(R.id.tv_use).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_manager).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_time).setVisibility(View.GONE);
                // Three cases follow. On a first tap, any playback is stopped and the item starts
                // fresh. A different item resets the previous row, pauses and starts the new one.
                // The same item toggles between pause and resume.
                if (mMusicInfoPlaying == null) {
                    MediaPlayerManager.getInstance().stop();
                    startPlay(musicInfo, view, false);
                } else {
                    if (mMusicInfoPlaying != musicInfo) {
                        // 关闭上一个view的播放状态
                        if (mLayoutPlaying != view) {
                            mLayoutPlaying.findViewById(R.id.tv_collection).setVisibility(View.GONE);
                            mLayoutPlaying.findViewById(R.id.tv_use).setVisibility(View.GONE);
                            mLayoutPlaying.findViewById(R.id.layout_manager).setVisibility(View.GONE);
                            mLayoutPlaying.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                        }
                        mLayoutPlaying.findViewById(R.id.tv_start).setSelected(false);
                        ((MusicButton) (mLayoutPlaying.findViewById(R.id.music_logo))).stopMusic();
                        MediaPlayerManager.getInstance().pause();
                        startPlay(musicInfo, view, false);
                    } else {
                        if (MediaPlayerManager.getInstance().isPlaying()) {
                            MediaPlayerManager.getInstance().pause();
                            View startView = view.findViewById(R.id.tv_start);
                            startView.setSelected(false);
                            ((MusicButton) (view.findViewById(R.id.music_logo))).playPause();
                        } else {
                            // Resuming passes isPause true, so startPlay restarts the current
                            // source instead of loading the URL again.
                            startPlay(musicInfo, view, true);
                        }
                    }
                }
                // Recorded after every tap so that the next tap compares against this item and
                // view.
                mMusicInfoPlaying = musicInfo;
                mLayoutPlaying = view;
            }
        });
        musicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMusicInfoList(mCurrentPageNum + 1);
            }
        }, mRecyclerView);
        mRefreshLayout.setRefreshing(true);
        getMusicInfoList(mCurrentPageNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Installs a new player listener on each call, replacing any earlier one. onPlayStart sets
     * full volume, and onPlayFinish seeks to 0 and restarts, so the track loops. With isPause true
     * the loaded source is resumed; otherwise an AudioInfo is built from musicFileUrl and started.
     * Either way the row is marked as playing.
     */
    private void startPlay(MusicInfo musicInfo, View view, boolean isPause) {
        if (musicInfo == null || view == null)
            return;
        MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override
            public void onProgress(long currentTime, long duration, int percent) {
            }

            @Override
            public void onPlayPrepared(boolean isPrepared) {
            }

            @Override
            public void onPlayStart() {
                MediaPlayerManager.getInstance().setVolume(1.0f);
            }

            @Override
            public void onPlayFinish() {
                MediaPlayerManager.getInstance().seekTo(0);
                MediaPlayerManager.getInstance().restart();
            }

            @Override
            public void OnSeekComplete() {
            }

            @Override
            public void onPlayError() {
            }

            @Override
            public void onPlayLoading() {
            }

            @Override
            public void onPlayPause() {
            }
        });
        if (isPause) {
            MediaPlayerManager.getInstance().restart();
        } else {
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setDownloadUrl(musicInfo.musicFileUrl);
            MediaPlayerManager.getInstance().start(audioInfo);
        }
        view.findViewById(R.id.tv_start).setSelected(true);
        ((MusicButton) (view.findViewById(R.id.music_logo))).playMusic();
    }

    /**
     * True from just before enqueue until the callback clears it on each of its paths;
     * getMusicInfoList refuses to start while it is set.
     */
    private boolean mIsLoading = false;
    /**
     * Index of the last page added. Load more asks for this plus one, and refresh sets it back to
     * 0.
     */
    private int mCurrentPageNum = 0;

    private void getMusicInfoList(final int pageIndex) {
        boolean checkNetwork = PhoneManager.getInstance().checkNetworkEnable();
        // A pending load is handled like a lost network: same toast and spinner off. For a later
        // page it also marks load more as failed.
        if (!checkNetwork || mIsLoading) {
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
            if (pageIndex != 0) musicAdapter.loadMoreFail();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject bodyJson = okHttpManager.buildRequstParamJson();
        try {
            bodyJson.put("productStatus", 1);
            // pageIndex is sent as an item offset, not a page number. Page 2 sends 20 with
            // pageSize 10, which asks for items 20 to 29.
            bodyJson.put("pageIndex", pageIndex * 10);
            bodyJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject map = RequRespUtil.encryptReqJson(bodyJson);

        mIsLoading = true;
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getMusicListByStatus(okHttpManager.buildRequestFormBody(map.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        if (pageIndex != 0) musicAdapter.loadMoreFail();
                        mIsLoading = false;
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        if (pageIndex != 0) musicAdapter.loadMoreFail();
                        mIsLoading = false;
                        return;
                    }
                    if ("0000".equals(appBean.retCode)) {
                        if (appBean.data != null) {
                            AppData appData = appBean.data;
                            // The decrypted payload is read with the flag false here, and the
                            // musicList field is then parsed with Gson.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                            LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                            String musicListJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "musicList");
                            List<MusicInfo> list = new Gson().fromJson(musicListJson, new TypeToken<List<MusicInfo>>() {
                            }.getType());
                            if (musicAdapter != null) {
                                // a page shorter than the page size is the last one
                                if (list != null && list.size() < 10) {
                                    // For example, a page of 7 items ends load more, while exactly
                                    // 10 completes it, so the next scroll asks for another page. A
                                    // null list also takes the complete branch.
                                    musicAdapter.loadMoreEnd();
                                } else {
                                    musicAdapter.loadMoreComplete();
                                }
                                // Page 0 replaces the rows. An empty or null first page clears
                                // them and shows the no-data layout.
                                if (pageIndex == 0) {
                                    if (list != null && list.size() > 0) {
                                        musicAdapter.setNewData(list);
                                    } else {
                                        musicAdapter.setNewData(null);
                                        musicAdapter.setEmptyView(R.layout.layout_no_data_view);
                                        ToastUtil.show("无数据");
                                    }
                                } else if (list != null) {
                                    musicAdapter.addData(list);
                                    // mCurrentPageNum moves only here, after a later page is
                                    // added; a page-0 load leaves it alone.
                                    mCurrentPageNum = pageIndex;
                                }
                            }
                        } else if (pageIndex != 0) {
                            musicAdapter.loadMoreFail();
                        }
                    } else if (pageIndex != 0) {
                        musicAdapter.loadMoreFail();
                    }
                    // Cleared after every success-code outcome so the next scroll or refresh can
                    // load.
                    mIsLoading = false;
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    if (pageIndex != 0) musicAdapter.loadMoreFail();
                    mIsLoading = false;
                }
            });
        }
    }

    @Override
    public void onUpdateMusicSuccess(int position, int updateType) {
        // Pauses playback and removes the row at the position captured when the action button was
        // tapped.
        ToastUtil.show("更新成功");
        MediaPlayerManager.getInstance().pause();
        musicAdapter.remove(position);
    }

    @Override
    public void onUpdateMusicError(String error) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player and clears the listener installed by startPlay, so its looping
        // restart no longer runs after this screen closes.
        MediaPlayerManager.getInstance().stop();
        MediaPlayerManager.getInstance().setAudioPlayerListener(null);
    }
}
