/*
 * Shows the reviewer a paged list of articles fetched from the server, ten per page.
 * getArticleInfoList is the single entry for the first load, pull-to-refresh and load-more. It
 * records the page being loaded and posts a page request. On reply it decodes the article list,
 * then replaces the adapter's rows for page zero or appends them for later pages. mLoadingPageNum
 * is shared between the request and its reply, so the next load-more asks for the following page.
 * Tapping a row opens that article's review detail screen.
 */
package com.valvinia.activity.main.my.review.article;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.main.article.ArticleAdapter;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewArticleListActivity extends BaseProxyActivity implements View.OnClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private ArticleAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    /**
     * This is the page the next load-more will request. Each call sets it to the requested page,
     * and it advances by one after a non-empty reply.
     */
    private int mLoadingPageNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("文章审核");
        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh always restarts from page zero, so its reply replaces the whole list.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                getArticleInfoList(0);
            }
        });
        List<ArticleInfo> data = new ArrayList<ArticleInfo>();

        mQuickAdapter = new ArticleAdapter(getActivity(), data);
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is ignored rather than opening the detail screen.
                ArticleInfo articleInfo = mQuickAdapter.getItem(position);
                if (articleInfo != null) {
                    ReviewArticleDetailActivity.startActivity(getActivity(), articleInfo);
                }
            }
        });

        // Shows the spinner for the initial load, which the response or failure callback later
        // turns off.
        mRefreshLayout.setRefreshing(true);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the counter left by the last non-empty page.
                getArticleInfoList(mLoadingPageNum);
            }
        }, mRecyclerView);

        getArticleInfoList(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getArticleInfoList(final int pageIndex) {
        this.mLoadingPageNum = pageIndex;
        // With no network, the call stops here: the spinner goes off, load-more is marked failed,
        // and no request is made.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
            mQuickAdapter.loadMoreFail();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject bodyJson = okHttpManager.buildRequstParamJson();
        try {
            // The body's pageIndex is the page number times the page size of 10, so page 2 is sent
            // as 20.
            bodyJson.put("pageIndex", pageIndex * 10);
            bodyJson.put("pageSize", 10);

        } catch (JSONException e) {
            // A JSONException here is only printed, and the request still goes out with whatever
            // fields were set.
            e.printStackTrace();
        }
        // The body is passed through RequRespUtil.encryptReqJson and then sent as form data.
        JSONObject json = RequRespUtil.encryptReqJson(bodyJson);

        Call<AppBean<AppData>> addcall = okHttpManager.getAppActionsApi().reviewGetArticleListByStatus(okHttpManager.buildRequestFormBody(json.toString()));

        if (addcall != null) {
            addcall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // The spinner stops on any HTTP reply, before the reply is checked for
                    // success.
                    mRefreshLayout.setRefreshing(false);

                    //请求未成功
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mQuickAdapter.loadMoreFail();
                        return;
                    }

                    AppBean<AppData> appbean = response.body();
                    //返回其它的错误码类型
                    if (appbean == null) {
                        mQuickAdapter.loadMoreFail();
                        return;

                    } else if (!"0000".equals(appbean.retCode) || appbean.data == null) {
                        // Any retCode other than "0000", or a missing data payload, marks
                        // load-more failed without touching the rows or the counter.
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    // The payload is unpacked by RequRespUtil. Its articleList field is then read
                    // from the app_service_resp_de string and parsed by Gson into ArticleInfo
                    // objects.
                    AppDataDe app_service_resp_de = RequRespUtil.excuteRepsAppBean(appbean.data, true);
                    LogUtils.e(TAG,"app_service_resp_de="+app_service_resp_de.app_service_resp_de);
                    String jsonContent = JsonParserManager.getContentFromJson(app_service_resp_de.app_service_resp_de, "articleList");
                    List<ArticleInfo> requDeComData = new Gson().fromJson(jsonContent, new TypeToken<List<ArticleInfo>>(){}.getType());
                    // The counter advances only on a non-empty page, so an empty or failed page is
                    // retried under the same number. For example, page 0 returning 10 rows moves
                    // the counter to 1, and the next load-more sends 10.
                    if (requDeComData != null && requDeComData.size()>0) {
                        mLoadingPageNum ++;
                    }
                    if (null != mQuickAdapter) {
                        // A short page of 0 to 9 rows ends load-more, and a full page of 10 allows
                        // another request.
                        if (requDeComData != null && requDeComData.size() < 10) {//小于单页加载数目不在加载更多
                            mQuickAdapter.loadMoreEnd();
                        } else {
                            mQuickAdapter.loadMoreComplete();
                        }
                        // Page zero, from the first load or a refresh, replaces the list, while
                        // later pages are appended.
                        if (pageIndex == 0) {
                            if (requDeComData != null && requDeComData.size() > 0) {
                                mQuickAdapter.setNewData(requDeComData);
                            } else {
                                // An empty first page clears rows already in the adapter and sets
                                // the no-data layout.
                                mQuickAdapter.setNewData(new ArrayList<ArticleInfo>());
                                mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                ToastUtil.show("无数据");
                            }

                        } else {
                            if (requDeComData != null && requDeComData.size() > 0) {
                                mQuickAdapter.addData(requDeComData);
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                    // On a network failure the spinner stops and load-more is marked failed. The
                    // page counter and loaded rows stay as they were.
                    mRefreshLayout.setRefreshing(false);
                    mQuickAdapter.loadMoreFail();

                }
            });
        }
    }
}
