/*
 * Shows a paged, pull-to-refresh list of articles fetched from the getArticleByMakeTopRecord
 * endpoint with articleStatus 2. onCreate wires the RecyclerView, adapter and swipe layout, then
 * calls getArticleInfoList for the first request. Pull-to-refresh resets mLoadingPageNum to 0, and
 * the adapter's load-more callback requests the page it currently names. Each reply is checked
 * against the page number captured when its request was sent, and mLoadingPageNum only advances
 * after a non-empty page has been handed to the adapter. Tapping an article opens its detail
 * screen, and a long press opens a review screen for accounts holding the review permission.
 */
package com.valvinia.activity.main.find;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.main.article.ArticleAdapter;
import com.valvinia.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UserConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakeTopRecordActivity extends BaseProxyActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;

    private ArticleAdapter mQuickAdapter;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Zero-based index of the next page to request, shared by the refresh and load-more paths; it
     * is multiplied by 10 to form the request offset.
     */
    private int mLoadingPageNum;


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_refresh);
        ((TextView) findViewById(R.id.tv_title)).setText("打头阵");

        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.swipeLayout);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the next request fetch the first page; a reply still in
                // flight for an older page is then dropped by the requestedPage check.
                mLoadingPageNum = 0;
                getArticleInfoList();
            }
        });


        List<ArticleInfo> infoListLocal = new ArrayList<>();
        mQuickAdapter = new ArticleAdapter(getActivity(), infoListLocal);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);


        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleInfo itemData = mQuickAdapter.getItem(position);
                if (itemData != null) {
                    ArticleProductNewActivity.startActivity(getActivity(), itemData.getArticleId());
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
                ArticleInfo itemData = mQuickAdapter.getItem(position);
                // Without the review permission the long press does nothing, yet returning true
                // still consumes it, so no click follows.
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_ARTICLE)) {
                    ReviewArticleDetailActivity.startActivity(getActivity(), itemData);
                }
                return true;
            }
        });

        // Load-more uses the same request method without touching the page counter, so it asks for
        // whatever page mLoadingPageNum names after the last successful reply.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getArticleInfoList();
            }
        }, mRecyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // Shown by the adapter in place of rows while its data list is empty, for example when the
        // first page returns no articles.
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);

        // Initial load, with mLoadingPageNum still at its default of 0.
        getArticleInfoList();
    }


    private void getArticleInfoList() {
        // Offline, nothing is sent and the spinner is stopped so a pull-to-refresh does not keep
        // spinning.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
            return;
        }
        OKHttpManager mOkHttpManager = OKHttpManager.getInstance();

        JSONObject paramJson = mOkHttpManager.buildRequstParamJson();
        try {
            paramJson.put("articleStatus", 2);
            // pageIndex is an item offset, not a page number: page 3 with a page size of 10 sends
            // pageIndex 30.
            paramJson.put("pageIndex", mLoadingPageNum * 10);
            paramJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured so the callback can tell whether a refresh reset the counter while this request
        // was in flight.
        final int requestedPage = mLoadingPageNum;
        JSONObject jsonObject = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> call = mOkHttpManager.getAppActionsApi().getArticleByMakeTopRecord(mOkHttpManager.buildRequestFormBody(jsonObject.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A non-2xx reply is logged and stops the spinner, and the page counter does not advance.
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mRefreshLayout.setRefreshing(false);
                        return;
                    }

                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        mRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // A reply for a page that is no longer the current one is dropped.
                    if (requestedPage != mLoadingPageNum) {
                        return;
                    }
                    mRefreshLayout.setRefreshing(false);
                    if ("0000".equals(appBean.retCode) && appBean.data != null) {

                        // Decodes the reply payload; the article list is then read from its
                        // articleList field.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);

                        List<ArticleInfo> infoList = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, ArticleInfo.class, "articleList");
                        // A null or empty list is taken as the end of the data, and loadMoreEnd
                        // stops further load-more requests.
                        if (infoList != null && infoList.size() > 0) {
                            if (mQuickAdapter != null) {
                                RecyclerViewUtil.setAdapterData(infoList, mLoadingPageNum, mQuickAdapter);
                                // Advanced only after the data is applied, so setAdapterData
                                // receives the page number that was actually requested.
                                mLoadingPageNum++;
                            }

                        } else if (mQuickAdapter != null) {
                            mQuickAdapter.loadMoreEnd();
                        }

                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure stops the spinner and marks load-more as failed; the
                    // page counter is unchanged, so a retry asks for the same page.
                    mRefreshLayout.setRefreshing(false);
                    mQuickAdapter.loadMoreFail();
                }
            });
        }
    }
}
