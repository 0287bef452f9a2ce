/*
 * Lists products for review in a paged RecyclerView; tapping an item opens
 * ReviewProductDetailActivity with the whole loaded list. getProductInfoList posts an encrypted
 * request for one page and decodes the "productList" JSON in the response into ProductUserInfo
 * objects. It then replaces the adapter data for page 0 or appends it for later pages. The first
 * load, pull-to-refresh and load-more all share mCurrentPageNum and mIsLoading: the flag turns
 * away overlapping requests, and the page number advances after each decoded success. The
 * toolbar's right label shows a count from ReviewCount, re-read before every request.
 */
package com.valvinia.activity.main.my.review.product;

import android.os.Bundle;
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
import com.valvinia.activity.main.detail.userproduct.UserProductQuickAdapter;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ReviewCount;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewProductListActivity extends BaseProxyActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private UserProductQuickAdapter mQuickAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView tv_right;
    /**
     * The next page to request, starting at 0. Pull-to-refresh sets it back to 0, and only a
     * successful response advances it.
     */
    private int mCurrentPageNum = 0;
    /**
     * True while a request is in flight, and getProductInfoList returns early while it is set.
     * Every exit path of the callback clears it.
     */
    private boolean mIsLoading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
        }
    }

    /**
     * Re-reads the count on each call instead of caching it.
     */
    public void refreshTimes() {
        tv_right.setText("今日审核" + ReviewCount.getReviewProductOneTimes());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("图片审核");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        refreshTimes();
        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Refresh resets to page 0, so the response replaces the list instead of adding to it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mCurrentPageNum = 0;
                getProductInfoList(mCurrentPageNum);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<ProductUserInfo> data = new ArrayList<>();
        mQuickAdapter = new UserProductQuickAdapter(getActivity(), data);
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips a position that has no item in the adapter data.
                ProductUserInfo productInfo = mQuickAdapter.getItem(position);
                if (productInfo != null) {
                    // Passes the whole loaded list plus the tapped position, so the detail pager
                    // can swipe through every loaded item. The cast holds only while getData
                    // returns an ArrayList.
                    ReviewProductDetailActivity.startActivity(getActivity(), (ArrayList<ProductUserInfo>) mQuickAdapter.getData(), position);
                }
            }
        });
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mCurrentPageNum already points one past the last page received, so this asks for
                // the following page.
                getProductInfoList(mCurrentPageNum);
            }
        }, mRecyclerView);
        // Shows the spinner for the first load; the response callback or the network check clears
        // it.
        mRefreshLayout.setRefreshing(true);
        getProductInfoList(mCurrentPageNum);
    }


    /**
     * Refreshes the count label, checks for a network and an in-flight request, then enqueues an
     * async call whose callback updates the adapter, the spinner and the paging state.
     */
    private void getProductInfoList(final int pageNum) {
        refreshTimes();
        // With no network, the request is skipped and only the spinner is stopped; mIsLoading and
        // the page number stay unchanged.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
            return;
        }
        // This comes after refreshTimes and the network check, so a call that is turned away still
        // updates the label.
        if (this.mIsLoading) {
            return;
        }
        OKHttpManager mInstance = OKHttpManager.getInstance();
        JSONObject inputObj = mInstance.buildRequstParamJson();
        try {
            inputObj.put("productStatus", 1);
            // pageIndex is an item offset, not a page number: pageNum 2 gives pageIndex 20 with
            // pageSize 10, which asks for items 20 to 29.
            inputObj.put("pageIndex", pageNum * 10);
            inputObj.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the encrypted copy is sent, as a string inside the form body.
        JSONObject secInput = RequRespUtil.encryptReqJson(inputObj);
        // Set just before the call is built, so refresh and load-more cannot start a second
        // request while this one runs.
        this.mIsLoading = true;
        Call<AppBean<AppData>> call = mInstance.getAppActionsApi().reviewGetProductListByStatus(mInstance.buildRequestFormBody(secInput.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Stops the spinner whatever the outcome.
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mQuickAdapter.loadMoreFail();
                        mIsLoading = false;
                        return;
                    }
                    AppBean<AppData> retData = response.body();
                    if (retData == null) {
                        mQuickAdapter.loadMoreFail();
                        mIsLoading = false;
                        return;
                    }
                    // Only retCode "0000" is decoded. Any other code counts as a load-more failure
                    // and leaves the data and page number unchanged.
                    if ("0000".equals(retData.retCode)) {
                        if (retData.data != null) {
                            AppDataDe resp_de = RequRespUtil.excuteRepsAppBean(retData.data, true);
                            LogUtils.e(TAG, "app_service_resp_de=" + resp_de.app_service_resp_de);
                            // The decoded response string is expected to hold a "productList"
                            // field, which is parsed into a typed list below.
                            String jsonRes = JsonParserManager.getContentFromJson(resp_de.app_service_resp_de, "productList");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ProductUserInfo>>() {
                            }.getType();
                            List<ProductUserInfo> musicInfoList = gson.fromJson(jsonRes, type);
                            LogUtils.e(TAG, "0 musicInfoList size=" + (musicInfoList == null ? 0 : musicInfoList.size()));
                            musicInfoList = StringFormatUtil.removeNull(musicInfoList);
                            // A null list, or one that is empty after removeNull, takes the empty
                            // branch below.
                            if (musicInfoList != null && musicInfoList.size() > 0) {
                                LogUtils.e(TAG, "1 musicInfoList size=" + musicInfoList.size());
                                for (ProductUserInfo productUserInfo : musicInfoList) {
                                    int itemType = productUserInfo.getItemType();
                                    LogUtils.e(TAG, "itemType=" + itemType);
                                }
                                // Branches on the requested pageNum: page 0 replaces
                                // the data, and later pages append to it.
                                if (pageNum == 0) {
                                    mQuickAdapter.replaceData(musicInfoList);
                                } else {
                                    mQuickAdapter.addData(musicInfoList);
                                }
                                // A short page is treated as the last one: 7 items end paging,
                                // while a full 10 allow another load-more.
                                if (musicInfoList.size() < 10) {
                                    mQuickAdapter.loadMoreEnd();
                                } else {
                                    mQuickAdapter.loadMoreComplete();
                                }
                            } else {
                                // An empty first page shows the no-data view. An empty later page
                                // ends paging.
                                if (pageNum == 0) {
                                    mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                } else {
                                    mQuickAdapter.loadMoreEnd();
                                }
                            }
                            // The counter moves past the requested page after every decoded
                            // success response, including an empty one.
                            mCurrentPageNum = pageNum + 1;
                        }
                    } else {
                        mQuickAdapter.loadMoreFail();
                    }
                    // Reached on every path that did not return early, including a "0000" response
                    // with null data, which leaves the list and mCurrentPageNum untouched.
                    mIsLoading = false;
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    // Marks load-more as failed without changing mCurrentPageNum, so the next
                    // load-more asks for the same page again.
                    mQuickAdapter.loadMoreFail();
                    mIsLoading = false;
                }
            });
        }
    }

}
