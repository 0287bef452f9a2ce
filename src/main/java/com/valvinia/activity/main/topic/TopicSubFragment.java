/*
 * Shows a paged, pull-to-refresh list of topics for one channel code, and opens a topic's detail
 * screen when a row is tapped. initView wires up the refresh layout, the adapter and its
 * listeners, and reads the channel code from the arguments. onLazyLoad starts the first request.
 * getTopicInfoList builds a JSON request from the channel code and an offset derived from
 * mLoadingPageNum, sends it asynchronously, and on a "0000" reply hands the parsed TopicInfo list
 * to RecyclerViewUtil before advancing the page counter. mLoadingPageNum and isGetingFromNet are
 * shared by the refresh, load-more and response callbacks.
 */
package com.valvinia.activity.main.topic;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.topic.topic.TopicAdapter;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.TopicInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UserConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 话题
 */

public class TopicSubFragment extends BaseFragment {

    /**
     * recyclerView
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Created in initView over an empty list; the item listeners also use it to look up the
     * TopicInfo at the clicked position.
     */
    private TopicAdapter mQuickAdapter;
    /**
     * 页码
     */
    private int mLoadingPageNum;
    /**
     * 是否正在从网络上获取信息列表
     */
    private boolean isGetingFromNet = false;

    /**
     * Sent as "topicType"; stays 0 when the fragment has no arguments, and becomes 101 when
     * arguments exist but lack "PARAM_CHANNEL_CODE".
     */
    private int mChannelCode = 0;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    public void initView(View view) {
        // The recycler view is looked up directly here as well as by the generated binding, so
        // initView does not depend on the binding having run.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Lets the header be dragged to twice its height.
        mRefreshLayout.setHeaderMaxDragRate(2f);
        //禁用加载
        mRefreshLayout.setEnableLoadMore(false);
        //隐藏刷新时间
        ClassicsHeader classicsHeader = view.findViewById(R.id.class_header);
        classicsHeader.setEnableLastTime(false);
        // A pull-down resets the page counter to 0, so the reply is handed over as the first page
        // again; it passes false because it is not a load-more.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mLoadingPageNum = 0;
                getTopicInfoList(false);
            }
        });
        // Load-more on the refresh layout is disabled above, so this only closes a load-more after
        // 2000 ms; paging is driven by the adapter's load-more listener below.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }
        });
        mQuickAdapter = new TopicAdapter(getActivity(), new ArrayList<TopicInfo>());
        mRecyclerView.setAdapter(mQuickAdapter);
        // With load-more enabled, the adapter calls onLoadMoreRequested when the list is scrolled
        // to its end.
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = mQuickAdapter.getItem(position);
                // The null check stops a missing item from opening the detail screen.
                if (topicInfo != null) {
                    TopicDetailActivity.startActivity(getActivity(), topicInfo.getTopicId(), topicInfo.getTopicName());

                }
            }
        });
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final TopicInfo topicInfo = mQuickAdapter.getItem(position);

                AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC);

                return true;
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more is skipped while a request is in flight, so the same offset is not
                // fetched twice.
                if (!isGetingFromNet) {
                    getTopicInfoList(true);
                }
            }
        }, mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        if (getArguments() != null) {
            mChannelCode = getArguments().getInt("PARAM_CHANNEL_CODE", 101);

        }
    }

    @Override
    public void onLazyLoad() {
        // The first fetch runs at the current mLoadingPageNum, which is 0 on a fresh fragment.
        getTopicInfoList(false);
    }

    /**
     * Requests one page of ten topics. With no network it shows a toast and stops the refresh
     * header, leaving isGetingFromNet and the adapter untouched. isLoadMore only matters when the
     * transport fails, where it marks the adapter's load-more as failed.
     */
    private void getTopicInfoList(final boolean isLoadMore) {

        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            mRefreshLayout.finishRefresh();
            return;
        }
        // Set before sending and cleared in both callbacks, so load-more stays blocked until a
        // reply or failure arrives.
        isGetingFromNet = true;

        OKHttpManager apiManager = OKHttpManager.getInstance();
        JSONObject js = apiManager.buildRequstParamJson();
        try {


            js.put("topicType", mChannelCode);
            js.put("topicStatus", 1);
            // pageIndex is a row offset, not a page number: with mLoadingPageNum 2 it sends 20,
            // asking for rows 20 to 29.
            js.put("pageIndex", mLoadingPageNum * 10);
            js.put("pageSize", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameters are encrypted by RequRespUtil and the result is wrapped as a form body.
        JSONObject devicejson = RequRespUtil.encryptReqJson(js);
        Call<AppBean<AppData>> response = apiManager.getAppActionsApi().getTopicInfoListByType(apiManager.buildRequestFormBody(devicejson.toString()));
        if (null != response) {
            response.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response1) {
                    // Both resets come before any check, so even an error reply re-enables loading
                    // and closes the refresh header.
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();

                    if (!response1.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response1.code() + response1.errorBody());
                        return;
                    }

                    AppBean infoBean = response1.body();
                    if (null == infoBean) {
                        return;
                    }

                    // Only retCode "0000" counts as success; other codes, or a null data field,
                    // leave the list as it was.
                    if ("0000".equals(infoBean.retCode)) {
                        if (infoBean.data != null) {
                            AppData appData = (AppData) infoBean.data;


                            // RequRespUtil decodes the payload, and the "topicList" field of the
                            // decoded JSON string is parsed into TopicInfo objects by Gson.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, true);
                            String topicInfoContent = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                            Gson gson = new Gson();
                            List<TopicInfo> topicInfos = gson.fromJson(topicInfoContent, new TypeToken<List<TopicInfo>>() {
                            }.getType());

                            List<TopicInfo> list = topicInfos;

                            // The page number is passed before it is incremented, so the first
                            // reply after a refresh is handed over as page 0.
                            RecyclerViewUtil.setAdapterData(list, mLoadingPageNum,  mQuickAdapter);
							// After a refresh reply this becomes 1, so the next load-more asks for
							// offset 10.
							mLoadingPageNum++;

                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();
                    // Only a load-more shows the adapter's failed state; a first load or a refresh
                    // just closes the header.
                    if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }
            });
        }

    }


    @Override
    public int getLayoutId() {
        // This layout must contain recycler_view, refreshLayout and class_header, which initView
        // looks up.
        return R.layout.fragment_article_sub;
    }


}
