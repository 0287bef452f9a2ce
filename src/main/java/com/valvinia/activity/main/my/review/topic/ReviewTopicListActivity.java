/*
 * Lists topics with status 1 for review, ten per page, with pull-to-refresh and load-more both
 * routed through getTopicList. The isLoading flag lets only one request run at a time. Tapping a
 * row reveals its management buttons, and each button sends a status change through
 * TopicController. This activity is the listener for those calls. The tapped item is remembered by
 * position in mPendingTopics, and onUpdateTopicSuccess uses it to remove the right row once the
 * server confirms. The add button opens TopicSearchActivity and puts the chosen topic at the top
 * of the list.
 */
package com.valvinia.activity.main.my.review.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.search.topic.TopicSearchActivity;
import com.valvinia.activity.search.topic.TopicSearchQuickAdapter;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.TopicInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.TopicController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**审核话题*/
public class ReviewTopicListActivity extends BaseProxyActivity implements View.OnClickListener, TopicController.TopicControllerListener {

    private RecyclerView mRecyclerView;

    /**
     * Set when a request starts and cleared on every reply, failure, or missing network, so
     * refresh and load-more cannot overlap.
     */
    private boolean isLoading;//是否正在加载
    /**
     * Zero-based page index. Load-more raises it before requesting, and a failed request lowers it
     * back.
     */
    private int mCurrentPageNum = 0;

    private SwipeRefreshLayout mRefreshLayout;
    private TopicSearchQuickAdapter topicAdapter;
    /**
     * Maps the adapter position at the time of a button press to the TopicInfo that was pressed,
     * so the success callback can find the row even if the list has shifted since.
     */
    private final SparseArray<TopicInfo> mPendingTopics = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);

        TextView textView = findViewById(R.id.tv_title);
        textView.setText("审核话题");

        findViewById(R.id.tv_back).setOnClickListener(this);

        TextView rightView = findViewById(R.id.tv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        CMAndroidViewUtil.setTextViewLeftDrawable(rightView, R.mipmap.btn_tool_add);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Resets to page 0 so the reply replaces the whole list instead of appending. If a
                // request is already running, getTopicList returns without fetching.
                mCurrentPageNum = 0;
                getTopicList(mCurrentPageNum);
            }
        });

        List<TopicInfo> datas = new ArrayList<>();
        topicAdapter = new TopicSearchQuickAdapter(getActivity(), datas);
        // Puts the adapter in manager mode for this screen.
        topicAdapter.setIsManager(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(topicAdapter);
        topicAdapter.setEnableLoadMore(true);

        topicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null || position < 0) {
                    return;
                }
                TopicInfo topicInfo = topicAdapter.getItem(position);
                // Stored before the request so onUpdateTopicSuccess, which only receives the
                // position back, can find the item again.
                mPendingTopics.put(position, topicInfo);
                // Each button sends a different status code (2, 3 or 5) for the same topic and
                // position. The position comes back in onUpdateTopicSuccess.
                if (view.getId() == R.id.button1) {
                    TopicController.getInstance().excuteManagerTopicInfo(topicInfo.getTopicId(), 2, position, ReviewTopicListActivity.this);
                } else if (view.getId() == R.id.button2) {
                    TopicController.getInstance().excuteManagerTopicInfo(topicInfo.getTopicId(), 3, position, ReviewTopicListActivity.this);
                } else if (view.getId() == R.id.button3) {
                    TopicController.getInstance().excuteManagerTopicInfo(topicInfo.getTopicId(), 5, position, ReviewTopicListActivity.this);
                }
            }
        });
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = topicAdapter.getItem(position);
                if (topicInfo != null && view != null) {
                    // Reveals the row's layout_manager view, where the button clicks above are
                    // handled. It is only made visible, never hidden again here.
                    View layout = view.findViewById(R.id.layout_manager);
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });
        topicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is raised only when no request is running, so a skipped
                // load-more does not skip a page.
                if (!isLoading) {
                    mCurrentPageNum += 1;
                    getTopicList(mCurrentPageNum);
                }
            }
        }, mRecyclerView);

        // Shows the refresh spinner for the first load. Every path in getTopicList that gets a
        // reply or finds no network turns it off.
        mRefreshLayout.setRefreshing(true);//加载中
        getTopicList(mCurrentPageNum);//获取数据
    }

    /**
     * Requests one page at offset pageIndex * 10. Page 0 replaces the adapter's data or shows the
     * empty view, and later pages are appended.
     */
    private void getTopicList(final int pageIndex) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Clears isLoading and the spinner before returning, so a later refresh or load-more can
        // still start.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            isLoading = false;
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager mHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = mHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("topicStatus", 1);
            // For example, page 2 asks for rows starting at offset 20, 10 rows long.
            jsonObject.put("pageIndex", pageIndex * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonBody = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = mHttpManager.getAppActionsApi().getTopicInfoListByStatus(mHttpManager.buildRequestFormBody(jsonBody.toString()));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Cleared before any checks, so every reply, including an HTTP error or an empty
                // body, unlocks the next request.
                mRefreshLayout.setRefreshing(false);
                isLoading = false;

                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean == null) {
                    return;
                }
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                        String contentObject = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<List<TopicInfo>>() {
                        }.getType();
                        List<TopicInfo> list = gson.fromJson(contentObject, typeToken);
                        LogUtils.e(TAG, pageIndex + "getTopicInfoListByStatus() size=" + (list == null ? 0 : list.size()));
                        // A short page of fewer than 10 rows ends load-more. A full page, or a
                        // null list, only completes this round.
                        if (topicAdapter != null) {
                            //不足一页时结束加载更多
                            if (list != null && list.size() < 10) {
                                topicAdapter.loadMoreEnd();
                            } else {
                                topicAdapter.loadMoreComplete();
                            }
                            // With page 0, a non-empty list replaces all rows, and an empty or
                            // null list shows the no-data layout and a toast instead.
                            if (pageIndex == 0) {
                                if (list != null && list.size() > 0) {
                                    topicAdapter.setNewData(list);
                                    LogUtils.e(TAG, "setNewData() size=" + list.size());
                                } else { //设置空布局
                                    topicAdapter.setEmptyView(R.layout.layout_no_data_view);
                                    ToastUtil.show("无数据");
                                }
                            } else {
                                topicAdapter.addData(list);
                            }
                        }
                    }
                } else if (topicAdapter != null) {
                    // Steps the counter back so the next load-more asks for the same page again.
                    // For example, if page 3 fails, the counter returns to 2 and the next
                    // load-more requests 3 again.
                    if (pageIndex > 0) {
                        mCurrentPageNum = pageIndex - 1;
                    }
                    topicAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (topicAdapter != null) {
                    // Same rollback as a rejected reply, so a network failure also retries the
                    // same page.
                    if (pageIndex > 0) {
                        mCurrentPageNum = pageIndex - 1;
                    }
                    topicAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            finish();
        } else if (viewId == R.id.tv_right) {
            //跳转到添加页面
            TopicSearchActivity.startActivityForResult(getActivity(), 0x4, new TopicSearchActivity.TopicSearchGetListener() {

                // Only an OK result with a non-null "topicInfo" parcelable is added, and it goes
                // in at position 0.
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == RESULT_OK && data != null) {
                        TopicInfo topicInfo = data.getParcelableExtra("topicInfo");
                        if (topicInfo != null) {
                            topicAdapter.addData(0, topicInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called by TopicController after a status change succeeds. The position is the one passed
     * with the request, and it is used to find and remove the stored item.
     */
    @Override
    public void onUpdateTopicSuccess(final int position, int topicStatus) {
        ToastUtil.show("更新成功");
        TopicInfo topicInfo = mPendingTopics.get(position);
        mPendingTopics.remove(position);
        // Looks up the stored item's current index, so earlier removals are handled. For example,
        // if position 3 was pressed and row 1 was removed first, indexOf returns 2. With no stored
        // item, the original position is used.
        int index = topicInfo == null ? position : topicAdapter.getData().indexOf(topicInfo);
        // The bounds check skips removal when indexOf returns -1 or the list has shrunk below the
        // index.
        if (index >= 0 && index < topicAdapter.getData().size()) {
            topicAdapter.remove(index);
        }
    }

    /**
     * Shows the controller's message as a toast and leaves the list unchanged.
     */
    @Override
    public void onUpdateTopicError(String message) {
        ToastUtil.show(message);
    }

}
