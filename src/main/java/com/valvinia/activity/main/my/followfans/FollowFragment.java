/*
 * Shows one page of FollowFansActivity: a paged, pull-to-refresh list of users, loaded through
 * FollowPresenterCompl. The arguments from FollowFansActivity.getFragments choose the list type
 * with PARAM_IS_FOLLOW, and pick mode decides whether a row opens a profile or is handed back to
 * the caller. Loading starts at page 0 in onLazyLoad or on refresh, later pages come from the
 * adapter's load-more, and each delivered result moves mCurrentPageNum on by one. Tapping a row's
 * follow button sends a status change, and its confirmation restyles only that row.
 */
package com.valvinia.activity.main.my.followfans;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.my.followfans.presenter.FollowPresenterCompl;
import com.valvinia.activity.main.my.followfans.presenter.IFollowPresenter;
import com.valvinia.activity.main.my.followfans.presenter.IFollowView;
import com.valvinia.activity.mi.event.MiChatFansUserEvent;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.FansUserInfo;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FollowFragment  extends BaseFragment implements IFollowView{
    private IFollowPresenter mFollowPresenter;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FollowMultipleQuickAdapter mFollowAdapter;
    public static final String PARAM_IS_FOLLOW = "PARAM_IS_FOLLOW";
    public static final String PARAM_IS_FOR_GET = "PARAM_IS_FOR_GET";
    private boolean mIsFollow;
    private int mUserId;
    private boolean mIsForGet;
    /**
     * Next page to request. It is reset to 0 on refresh and lazy load, and set to one past the
     * page just delivered.
     */
    private int mCurrentPageNum = 0;


    @Override
    public void initView(View inflate) {
        // Read first, because the listeners below use mUserId, mIsFollow and mIsForGet.
        mIsFollow = getArguments().getBoolean(PARAM_IS_FOLLOW,true);
        mUserId = getArguments().getInt(FollowFansActivity.PARAM_USER_ID,0);
        mIsForGet = getArguments().getBoolean(PARAM_IS_FOR_GET,false);
        mSwipeRefreshLayout = inflate.findViewById(R.id.swipeLayout);
        mFollowPresenter = new FollowPresenterCompl(this);
        mSwipeRefreshLayout = inflate.findViewById(R.id.swipeLayout);
        List<FansUserInfo> newsList = new ArrayList<FansUserInfo>();
        // The adapter starts empty and is filled by onGetResultSuccess. Pick mode is copied into
        // it so rows draw a choose button.
        mFollowAdapter = new FollowMultipleQuickAdapter(getActivity(),newsList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mFollowAdapter);
        mFollowAdapter.setEnableLoadMore(true);
        mFollowAdapter.setIsForGet(mIsForGet);
        mFollowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FansUserInfo fansUserInfo = mFollowAdapter.getItem(position);
                if(fansUserInfo != null && view != null ){
                    if(mIsForGet){
                        MiChatFansUserEvent event = new MiChatFansUserEvent();
                        event.setFansUserInfo(fansUserInfo);
                        EventBus.getDefault().post(event);
                        getActivity().finish();
                    }else {
                        UserDetailActivity.startActivity(getActivity(),fansUserInfo.getUserName(),fansUserInfo.getId());
                    }

                }
            }
        });
        mFollowAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                    return;
                }

                FansUserInfo newsInfo = mFollowAdapter.getItem(position);
                if(newsInfo != null){
                    int status = 1;
                    if( view.isSelected()){
                        status = 9;
                    }else {
                        status = 1;
                    }
                    // The signed-in user follows or unfollows the row's user, on either tab.
                    int fansFromUserId =   AppAcountCache.getLoginUserId();
                    int fansToUserId =   newsInfo.getId();
                    mFollowPresenter.doUpdateFollowStatus(status,fansFromUserId,fansToUserId,position);
                }



            }
        });
        mFollowAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            // Returning true consumes the long press so it is not also handled as a click.
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return true;
            }
        });

        mFollowAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                    mFollowPresenter.doGetFollowList(mUserId,mIsFollow?1:0,mCurrentPageNum);
            }
        },this.mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden and the toast shown after a fixed 2000 ms, whatever the
                // request's outcome. A result that arrives earlier hides the spinner itself in
                // onGetResultSuccess.
                mCurrentPageNum = 0;
                mFollowPresenter.doGetFollowList(mUserId,mIsFollow?1:0,mCurrentPageNum);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.show("刷新成功");
                    }
                }, 2000);
            }
        });
    }
    @Override
    public void onLazyLoad() {
        // Starts over at page 0 each time the base class triggers the lazy load.
        super.onLazyLoad();
        mCurrentPageNum = 0;
        mFollowPresenter.doGetFollowList(mUserId,mIsFollow?1:0,mCurrentPageNum);
    }
    @Override
    public int getLayoutId() {
        // The layout returned here must contain recycler_view and swipeLayout, which the binding
        // and initView look up.
        return R.layout.fragment_background_music;
    }

    @Override
    public void onUpdateStatusSuccess(int status, int position) {
        TextView textView = (TextView)mFollowAdapter.getViewByPosition(position,R.id.tv_follow_me);
        if (textView == null) {
            return;
        }
        if(status == 1 ){
            textView.setSelected(true);
            textView.setText("已关注");
        }else if(status == 1 ){
            textView.setSelected(true);
            textView.setText("互相关注");
        }else {
            textView.setSelected(false);
            textView.setText("关注");
        }
    }

    @Override
    public void onGetResultSuccess(List<FansUserInfo> newsRespBeans, int pageNum) {
        mSwipeRefreshLayout.setRefreshing(false);
        if(newsRespBeans != null && newsRespBeans.size() > 0) {
            if (pageNum == 0) {
                mFollowAdapter.replaceData(newsRespBeans);
            } else {
                mFollowAdapter.addData(newsRespBeans);
            }
            if (newsRespBeans != null && newsRespBeans.size() >= 10) {
                mFollowAdapter.loadMoreComplete();
            } else {
                //数据太少，没有更多数据，移除loadview,那么该item也就不会显示了。
                mFollowAdapter.loadMoreEnd();
            }
        }else {
            // An empty first page shows the no-data view. An empty later page ends the
            // load-more.
            if(pageNum == 0) {
                mFollowAdapter.replaceData(new ArrayList<FansUserInfo>());
                mFollowAdapter.setEmptyView(R.layout.layout_no_data_view);
            }else{
                mFollowAdapter.loadMoreEnd();
            }
        }
        // Advanced even after an empty page.
        mCurrentPageNum = pageNum + 1;
    }

    @Override
    public void onNetworkError(String msg) {
        ToastUtil.show(msg);
        if (mFollowAdapter.isLoading()) {
            mFollowAdapter.loadMoreFail();
        }
    }
}
