/*
 * Shows a pull-to-refresh list of users waiting for identity review, fetched ten at a time, and
 * opens a detail screen when a user is tapped. onCreate connects two triggers to getUserInfoList:
 * the swipe gesture reloads page 0, and the adapter's load-more hook asks for the next page;
 * onCreate also starts the first fetch itself. getUserInfoList records the page in mCurrentPageNum
 * and uses mIsLoading to block overlapping requests. Its callback either replaces the list (page
 * 0) or appends to it, then tells the adapter whether more pages may follow.
 */
package com.valvinia.activity.main.my.review.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.MusicController;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 认证审核列表页面
 */
public class ReviewAuthListActivity extends BaseProxyActivity implements View.OnClickListener, MusicController.MusicControllerListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private AuthUserAdapter authUserAdapter;

    /**
     * Zero-based page last requested. getUserInfoList sets it before sending, so load-more asks
     * for this value plus one.
     */
    private int mCurrentPageNum = 0;

    /**
     * True while a request is in flight. It is set just before enqueue and cleared in every
     * callback branch, so a refresh and a load-more cannot fetch at the same time.
     */
    private boolean mIsLoading = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("认证审核");

        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Resetting to page 0 makes the response replace the adapter data instead of
                // appending to it.
                mCurrentPageNum = 0;
                getUserInfoList(mCurrentPageNum);
            }
        });

        //创建默认的线性LayoutManager
        authUserAdapter = new AuthUserAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(authUserAdapter);

        authUserAdapter.setEnableLoadMore(true);

        authUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null || position < 0) return;

                UserInfo entity = authUserAdapter.getItem(position);

                ReviewAuthDetailActivity.startActivity(getActivity(), entity);
            }
        });

        authUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo entity = authUserAdapter.getItem(position);
                // Item clicks and child-view clicks both open the same detail screen for the
                // tapped user.
                if (entity == null || view == null) return;

                ReviewAuthDetailActivity.startActivity(getActivity(), entity);
            }
        });

        /**上拉加载监听*/
        authUserAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getUserInfoList(mCurrentPageNum + 1);
            }

        }, mRecyclerView);

        // The spinner is turned on by hand because the first fetch does not come from a swipe.
        // Every response and every failure turns it off again.
        mRefreshLayout.setRefreshing(true);
        getUserInfoList(mCurrentPageNum);
    }

    /**
     * 分页获取待审核认证的用户列表
     */
    private void getUserInfoList(final int pageNum) {
        boolean isNetEnable = PhoneManager.getInstance().checkNetworkEnable();
        // If the device is offline or a fetch is already running, this returns early without
        // changing mCurrentPageNum.
        if (!isNetEnable || mIsLoading) {
            ToastUtil.showNetError();
            return;
        }
        mCurrentPageNum = pageNum;

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsObjRequstJson = okHttpManager.buildRequstParamJson();

        try {
            jsObjRequstJson.put("authStatus", 1);
            // pageIndex is a row offset, not a page number: page 2 sends pageIndex 20 with
            // pageSize 10.
            jsObjRequstJson.put("pageIndex", pageNum * 10);
            jsObjRequstJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameters are encrypted by RequRespUtil before being placed in the form body.
        JSONObject jsObjRequstJsonEncode = RequRespUtil.encryptReqJson(jsObjRequstJson);

        mIsLoading = true;
        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().getUserInfosForAuth(okHttpManager.buildRequestFormBody(jsObjRequstJsonEncode.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        authUserAdapter.loadMoreFail();
                        mIsLoading = false;
                        return;
                    }

                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        authUserAdapter.loadMoreFail();
                        mIsLoading = false;
                        return;
                    }

                    // Only a retCode of "0000" with data present is parsed; any other reply is
                    // treated as a failed load.
                    if ("0000".equals(appBean.retCode) && appBean.data != null) {

                        AppData appData = appBean.data;
                        // RequRespUtil decodes the payload first, then the "userList" array inside
                        // the decoded JSON is turned into UserInfo objects.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        List<UserInfo> listData = JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "userList"), UserInfo.class);
                        if (authUserAdapter != null) {
                            // Page 0 replaces the list, and an empty or missing first page clears
                            // it and shows the no-data layout. Later pages are appended, and a
                            // null later page adds nothing.
                            if (pageNum == 0) {
                                if (listData != null && listData.size() > 0) {
                                    authUserAdapter.setNewData(listData);
                                } else {
                                    authUserAdapter.setNewData(null);
                                    authUserAdapter.setEmptyView(R.layout.layout_no_data_view);
                                    ToastUtil.show("无数据");
                                }
                            } else if (listData != null) {
                                authUserAdapter.addData(listData);
                            }

                            // A page shorter than the page size ends paging. For example, 7 rows
                            // calls loadMoreEnd, so no further load-more fires, while exactly 10
                            // rows keeps paging open.
                            if (listData == null || listData.size() < 10) {
                                authUserAdapter.loadMoreEnd();
                            } else {
                                authUserAdapter.loadMoreComplete();
                            }
                        }
                    } else {
                        authUserAdapter.loadMoreFail();
                    }

                    mIsLoading = false;
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    authUserAdapter.loadMoreFail();
                    mIsLoading = false;
                }
            });
        }
    }

    @Override
    public void onUpdateMusicSuccess(int songId, int action) {
        ToastUtil.show("更新成功");
        MediaPlayerManager.getInstance().pause();
        // Pauses the shared player, then removes the adapter entry at index songId.
        authUserAdapter.remove(songId);
    }

    @Override
    public void onUpdateMusicError(String errorMessage) {

    }
}
