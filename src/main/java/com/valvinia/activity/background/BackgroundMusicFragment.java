/*
 * Shows one music channel as a pull-to-refresh list that loads more pages on demand, and plays a
 * tapped song through the shared DiscoPlayerManager. The channel code comes from the fragment
 * arguments. Code 101 is read from a JSON collection list kept in PersistTool; other codes are
 * fetched page by page over an encrypted Retrofit call that reports back to onResponse or
 * onFailure. mMusicInfoPlaying and mLayoutPlaying let a repeat tap pause or resume a song, and a
 * tap on another song reset the old row. With the review permission, a long press opens
 * HomePopWindow for deleting a song through MusicController.
 */
package com.valvinia.activity.background;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.MusicInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.MusicController;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.MusicButton;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.bean.constant.UserConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundMusicFragment extends BaseFragment implements View.OnClickListener,Callback<AppBean<AppData>>,
        HomePopWindow.HomePopWindowListener{

    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";

    private static final int mPageSize= 10;//分页查询每页条数
    private static final int mMaxPageNum = 4;

    /**
     * Zero-based page counter. Load-more increments it before a request and onLoadMoreFailed
     * decrements it, so after a failure the next scroll retries the same page.
     */
    private int mLoadingPageNum = 0;//当前加载的页数
    private int mMusicChannelCode;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;  // 视图

    private MusicInfo mMusicInfoPlaying;
    private View mLayoutPlaying;
    private BackgroundMusicAdapter musicAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public void initView(View view) {
          // Without an argument, the channel defaults to 101, which is served from the locally
          // stored collection list.
          mMusicChannelCode = getArguments().getInt(PARAM_CHANNEL_CODE, 101);
        mSwipeRefreshLayout=view.findViewById(R.id.swipeLayout);
        musicAdapter=new BackgroundMusicAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(musicAdapter);
        musicAdapter.setEnableLoadMore(true);
        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null || position < 0) {
                    return;
                }
                MusicInfo musicInfo = musicAdapter.getItem(position);
                if (view.getId() == R.id.tv_collection) {
                    //收藏/取消
                    musicInfo.musicSelected = !musicInfo.musicSelected;
                    // The collected state is stored per song under musicIsCollection plus the
                    // musicId. The stored value is flipped, the collection list is updated to
                    // match, and then the new value is saved, so repeated taps alternate between
                    // add and delete.
                    boolean isCollection = PersistTool.getBoolean("musicIsCollection"+musicInfo.musicId,false);
                    view.findViewById(R.id.tv_collection).setSelected(!isCollection);
                    addOrDeleteCollectionMusic(musicInfo,!isCollection);
                    PersistTool.saveBoolean("musicIsCollection"+musicInfo.musicId,!isCollection);
                    EventBus.getDefault().post(BackgroundMusicFragment.this);
                } else if (view.getId() == R.id.tv_use) {
                    //设置背景音乐
                    FragmentActivity context = getActivity();
                    // Takes effect only when the host is BackgroundMusicActivity, which then
                    // closes with this song as its result.
                    if (context != null && context instanceof BackgroundMusicActivity) {
                        BackgroundMusicActivity activity = (BackgroundMusicActivity) context;
                        if (musicInfo != null) {
                            activity.setResultFinish(musicInfo);
                        }
                    }
                }
            }
        });
        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MusicInfo musicInfo = musicAdapter.getItem(position);
                if (musicInfo == null || view == null)
                    return;
                // Tapping a row shows its collection and use buttons and hides its duration; the
                // collection button's selected state follows the stored flag.
                view.findViewById(R.id.tv_collection).setVisibility(View.VISIBLE);
                boolean isCollection = PersistTool.getBoolean("musicIsCollection"+musicInfo.musicId,false);
                view.findViewById(R.id.tv_collection).setSelected(isCollection);
                view.findViewById(R.id.tv_use).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_time).setVisibility(View.GONE);
                // There are three cases. If nothing has played yet, leftover playback is stopped
                // first. If a different song is tapped, the previous row is reset and playback
                // paused before the new song starts. If the same song is tapped again, it toggles
                // between pause and play, depending on isPlaying.
                if(mMusicInfoPlaying==null) {//第一次播放
                    DiscoPlayerManager.getInstance().stop();
                    startPlay(musicInfo, view,false);
                }else if(mMusicInfoPlaying!=musicInfo){//点击另一首
                    mLayoutPlaying.findViewById(R.id.tv_collection).setVisibility(View.GONE);
                    mLayoutPlaying.findViewById(R.id.tv_use).setVisibility(View.GONE);
                    mLayoutPlaying.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                    mLayoutPlaying.findViewById(R.id.tv_start).setSelected(false);
                    ((MusicButton)mLayoutPlaying.findViewById(R.id.music_logo)).stopMusic();
                    DiscoPlayerManager.getInstance().pause();
                    startPlay(musicInfo, view,false);
                }else if(mMusicInfoPlaying==musicInfo){
                    if(DiscoPlayerManager.getInstance().isPlaying()){//正在播放  去暂停
                        DiscoPlayerManager.getInstance().pause();
                        view.findViewById(R.id.tv_start).setSelected(false);
                        ((MusicButton)view.findViewById(R.id.music_logo)).playPause();
                    }else{//已经暂停 继续播放
                        startPlay(musicInfo, view,true);
                    }

                }
                // Both fields are recorded after every branch, so the next tap compares against
                // this song and onMusicPause can reset this row.
                mMusicInfoPlaying = musicInfo;
                mLayoutPlaying = view;
            }
        });
        musicAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // 128：音乐管理权限
                boolean hasThePermission = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_MUSIC);

                if (hasThePermission) {
                    LogUtils.e(TAG,"musicAdapter checkISManger = true");
                    MusicInfo musicInfo = musicAdapter.getItem(position);
                    BackgroundMusicActivity activity = (BackgroundMusicActivity) getActivity();

                    // The song is stored as the row's tag so that onEditItemClick can read it back
                    // from HomePopWindow's parent view. The position saved here is the row that a
                    // later delete removes.
                    view.setTag(musicInfo);
                    HomePopWindow.getInstance().setListViewPostion(position);
                    // The pop window is anchored at the raw touch-down point that
                    // BackgroundMusicActivity.dispatchTouchEvent recorded.
                    HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_HISTORY, view, (int)activity.getRawX(),(int) activity.getRawY(), BackgroundMusicFragment.this);

                }


                // Returning true consumes the long press whether or not the pop window was shown.
                return true;
            }
        });
        musicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter is advanced before the request so that loadAllData computes the next
                // offset; onLoadMoreFailed rolls it back if the request fails.
                mLoadingPageNum++;
                loadAllData();
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from page 0. After a fixed 2000 ms the spinner is hidden and a
                // success toast is shown, whether or not the request has finished.
                mLoadingPageNum = 0;
                loadAllData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.show("刷新成功");
                    }
                },2000);
            }
        });

        // Network channels show the refresh spinner until onResponse or onFailure clears it. Only
        // the collection channel subscribes to AddMusicEvent.
        if(mMusicChannelCode != 101){
           mSwipeRefreshLayout.setRefreshing(true);
        }else{
            registerEventBus(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback also pauses when the pager hides this page, so a song does not keep playing
        // after a tab switch.
        onMusicPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser){
            onMusicPause();
        }
    }

    /**
     *
     * @param musicInfo 音乐的实体对象
     * @param view  view 的子view 当前选中view
     */
    private void startPlay(MusicInfo musicInfo,View view,boolean isResume) {
        if (musicInfo == null || view == null)
            return;
        // The file URL is switched to https before it is prepared and played. An empty URL leaves
        // both the player and the row untouched.
        String url=musicInfo.musicFileUrl.replace("http://", "https://");
        if(!TextUtils.isEmpty(url)){
        DiscoPlayerManager.getInstance().prepare(url);
        DiscoPlayerManager.getInstance().play(url);
            view.findViewById(R.id.tv_start).setSelected(true);
            ((MusicButton)view.findViewById(R.id.music_logo)).playMusic();
        }
    }

    /**
     * 暂停
     */
    private void onMusicPause(){
        //停止播放歌曲
        DiscoPlayerManager.getInstance().pause();
        //修改列表Item 为非播放状态
        if (mLayoutPlaying != null) {
            // Only the last played row's display is reset. mMusicInfoPlaying is kept, so a later
            // tap on the same song takes the same-song branch.
            mLayoutPlaying.findViewById(R.id.tv_start).setSelected(false);
            ((MusicButton)mLayoutPlaying.findViewById(R.id.music_logo)).stopMusic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }


    /**
     * 重写Fragment 的该方法 可以正确的在Fragment嵌套Fragment 的时候做数据加载
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Lazy loading starts from page 0, so the first response replaces the list instead of
        // being appended to it.
        mLoadingPageNum = 0;
        loadAllData();
    }

    /**
     * 增加 或则 删除收藏的 音乐
     * @param musicInfo 音乐的实体对象
     * @param add 是否是增加， true：增加  false:删除
     */
    public static void addOrDeleteCollectionMusic(MusicInfo musicInfo,boolean add){
        if(musicInfo == null){
            return;
        }
        // Both paths read the JSON list stored under musicCollectionList, change it in memory, and
        // write the whole list back.
        Gson gson = new Gson();
        if(add ){
            String  musicCollectionList =  PersistTool.getString("musicCollectionList",null);
            if(!TextUtils.isEmpty(musicCollectionList)){
                Type type = new TypeToken<List<MusicInfo>>(){}.getType();
                List<MusicInfo> mMusicCollectionLists = gson.fromJson(musicCollectionList, type);
                // New favourites go to index 0, so the collection list shows the newest first.
                // There is no duplicate check; the caller's per-song flag keeps adds and deletes
                // alternating.
                mMusicCollectionLists.add(0, musicInfo);
                musicCollectionList = gson.toJson(mMusicCollectionLists);
                //存储到本地
                PersistTool.saveString("musicCollectionList", musicCollectionList);

            }else{
                List<MusicInfo> mMusicCollectionLists = new ArrayList<>() ;
                mMusicCollectionLists.add(musicInfo);
                musicCollectionList = gson.toJson(mMusicCollectionLists);
                PersistTool.saveString("musicCollectionList", musicCollectionList);
            }
        }else{
            String  musicCollectionList =  PersistTool.getString("musicCollectionList",null);
            if(!TextUtils.isEmpty(musicCollectionList)){
                Type type = new TypeToken<List<MusicInfo>>(){}.getType();
                List<MusicInfo> mMusicCollectionLists = gson.fromJson(musicCollectionList, type);
                // Only the first entry with the same musicId is removed. The break ends the loop
                // right after the removal, so the for-each iterator never moves over the modified
                // list.
                for(MusicInfo music:mMusicCollectionLists){
                    if(music.musicId == musicInfo.musicId){
                        mMusicCollectionLists.remove(music);
                        break;
                    }
                }
                musicCollectionList = gson.toJson(mMusicCollectionLists);
                //存储到本地
                PersistTool.saveString("musicCollectionList", musicCollectionList);
            }
        }

    }

    /**
     *加载数据
     */
    private void loadAllData(){
        //加载 收藏的音乐
        if(mMusicChannelCode == 101){

            // Channel 101 comes entirely from local storage. A non-empty list is shown in full and
            // load-more ends at once; an empty list clears the rows; a missing list only sets the
            // empty view.
            String musicCollectionList =  PersistTool.getString("musicCollectionList",null);

            if(!TextUtils.isEmpty(musicCollectionList)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<MusicInfo>>(){}.getType();
                List<MusicInfo> mMusicCollectionLists = gson.fromJson(musicCollectionList, type);
                if (musicAdapter != null && mMusicCollectionLists.size() > 0) {
                    musicAdapter.setNewData(mMusicCollectionLists);
                    musicAdapter.loadMoreEnd();
                }else{
                    musicAdapter.setNewData(new ArrayList<MusicInfo>());
                    musicAdapter.setEmptyView(R.layout.layout_no_data_view);
                }
            }else{
                musicAdapter.setEmptyView(R.layout.layout_no_data_view);
            }


        }else{// 加载分类的音乐
            // Other channels need a network connection. Without one, a toast is shown and no
            // request is sent.
            boolean isNetworkEnable = PhoneManager.getInstance().checkNetworkEnable();
            if (isNetworkEnable) {
                OKHttpManager okHttpManager = OKHttpManager.getInstance();
                JSONObject jsonObject = okHttpManager.buildRequstParamJson();
                try {
                    jsonObject .put("musicType", mMusicChannelCode);
                    // pageIndex is an item offset, not a page number: with pageSize 10, page 2
                    // requests items from offset 20. Combined with mMaxPageNum 4, this allows at
                    // most five pages, at offsets 0 to 40.
                    jsonObject.put("pageIndex", mLoadingPageNum * mPageSize);
                    jsonObject.put("pageSize", mPageSize);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // RequRespUtil encrypts the parameters, which are then sent as a form body. The
                // call runs asynchronously with this fragment as its Callback.
                JSONObject reqJson = RequRespUtil.encryptReqJson(jsonObject);
                Call<AppBean<AppData>> musicListCall = okHttpManager.getAppActionsApi().getMusicList(okHttpManager.buildRequestFormBody(reqJson.toString()));
                if(musicListCall!=null){
                    musicListCall.enqueue(this);
                }
            }else{
                ToastUtil.show("网络错误，请检查网络");
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_background_music;
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // The spinner and progress dialog are closed before any check, so they close on every
        // response.
        mSwipeRefreshLayout.setRefreshing(false);
        EaseDialogUtil.destoryDialog(mProgressDialog);
        if (!response.isSuccessful()) {
            LogUtils.e(TAG,"onResponse error code="+response.code()+response.errorBody());
            onLoadMoreFailed();
            return;
        }
        AppBean<AppData> appBean = response.body();
        if(appBean == null){
            onLoadMoreFailed();
            return;
        }
        // Only retCode 0000 counts as success. Its data is decrypted, the musicList field is taken
        // from the resulting JSON, and Gson parses it into MusicInfo objects.
        if("0000".equals(appBean.retCode)) {
            if(appBean.data != null) {
                AppData appData = appBean.data;
                AppDataDe appDataRes = RequRespUtil.excuteRepsAppBean(appData, false);
                final String excuteSuccessString = appDataRes.app_service_resp_de;
                String code = JsonParserManager.getContentFromJson(excuteSuccessString, "musicList");
                Gson json = new Gson();
                Type type = new TypeToken<List<MusicInfo>>() {
                }.getType();
                List<MusicInfo>  mMusicLists = json.fromJson(code, type);

                if(musicAdapter!=null){
                    // Load-more ends when fewer than 10 items or no list came back, or once
                    // page 4 is reached.
                    if(mMusicLists==null||mMusicLists.size()<mPageSize||mLoadingPageNum>=mMaxPageNum) {
                        musicAdapter.loadMoreEnd();
                    }else{
                        musicAdapter.loadMoreComplete();
                    }
                    // Page 0 replaces the rows, or shows the empty view and a toast when no songs
                    // came back. Later pages are appended, and a null list on a later page adds
                    // nothing.
                    if(mLoadingPageNum==0) {
                        if (mMusicLists != null && mMusicLists.size() > 0) {
                            musicAdapter.setNewData(mMusicLists);
                        } else {
                            musicAdapter.setEmptyView(R.layout.layout_no_data_view);
                            ToastUtil.show("无数据");
                        }
                    }else if (mMusicLists != null) {
                        musicAdapter.addData(mMusicLists);
                    }
                }
            }
        }else{
            ToastUtil.show(appBean.retMsg);
            onLoadMoreFailed();
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        ToastUtil.show("网络错误，请检查网络，重试");
        onLoadMoreFailed();
    }

    /**
     * Only load-more pages roll back. For example, a failure on page 2 resets the counter to 1, so
     * the next scroll requests page 2 again; a failure on page 0 changes nothing.
     */
    private void onLoadMoreFailed() {
        if (mLoadingPageNum > 0) {
            mLoadingPageNum--;
            musicAdapter.loadMoreFail();
        }
    }

    //上传音乐后 更新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(AddMusicEvent event)
    {
        // This subscription is registered only for channel 101, so here loadAllData rereads the
        // stored collection list.
        loadAllData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    @Override
    public void onEditItemClick(View PopWindowView, int listviewPosition, int actionKey, String playload) {
        // The song comes from the tag set on the long-pressed row. If the tag is missing or is not
        // a MusicInfo, the action ends here.
        Object object = HomePopWindow.getInstance().getParentView().getTag();
        if(object == null || !(object instanceof MusicInfo)){
            return;
        }
        final MusicInfo musicInfo = (MusicInfo) object;
        if(actionKey == HomePopData.ACTION_TO_OPEN_PLAY){

        }else if(actionKey == HomePopData.ACTION_CHAT_COLLECTION_DELETE){

            // 确定删除音乐
            EaseDialogUtil.showConfirmDialog(getActivity(), "确定删除吗？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request carries the list position saved at the long press. On
                    // success, status 4 or 5 removes that row from the adapter; any other status
                    // leaves the list unchanged.
                    MusicController.getInstance().excuteDownMusicInfo(musicInfo.musicId, HomePopWindow.getInstance().getListviewPostion(), new MusicController.MusicControllerListener() {
                        @Override
                        public void onUpdateMusicError(String error) {
                            ToastUtil.show(error);
                        }

                        @Override
                        public void onUpdateMusicSuccess(int postion, int status) {
                            if(status == 4||status == 5){
                                musicAdapter.remove(postion);
                            }

                        }
                    });
                }
            });

        }
    }
}
