/*
 * Shows a vertically scrolling list of articles for one channel code, fetched from the server in
 * pages of ten. The first load runs from onLazyLoad, and the adapter's load-more requests append
 * pages. Pull-to-refresh and a TabRefreshEvent both call getArticleInfoList with isLoadMore false,
 * which inserts the returned page at the top. All of these paths share the page counter
 * mLoadingPageNum and the in-flight flag isGetingFromNet. Each finished attempt, whether offline,
 * answered or failed, stops the refresh header and posts a TabRefreshCompletedEvent. EventBus
 * registration spans onStart to onStop, so tab events arrive only while the fragment is started.
 */
package com.valvinia.activity.main.article;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.main.TabRefreshCompletedEvent;
import com.valvinia.activity.main.main.TabRefreshEvent;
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
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UserConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class ArticleSubFragment extends BaseFragment {
    private static final String TAG = "ArticleSubFragment";
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ArticleAdapter mQuickAdapter;
    /**
     * Page counter that becomes the request offset as mLoadingPageNum * 10; for example, 2 gives
     * pageIndex 20. It is reset to 0 only in onLazyLoad and moves forward only after a non-empty
     * page.
     */
    private int mLoadingPageNum;
    /**
     * Set just before a request is enqueued and cleared in both callbacks; only the adapter's
     * load-more listener reads it.
     */
    private boolean isGetingFromNet = false;
    /**
     * Sent as articleType; it takes the fragment argument, or 101 when the argument is absent.
     */
    private int mChannelCode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_sub;
    }


    @Override
    public void onLazyLoad() {
        // Starts from offset 0 on the first visible load.
        mLoadingPageNum = 0;
        getArticleInfoList(true);
    }

    @Override
    public void initView(View view) {
        mRecyclerView= view.findViewById(R.id.recycler_view);
        mRefreshLayout= view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderMaxDragRate(2f);
        // The layout's own footer paging is off; paging runs through the adapter's load-more
        // listener instead.
        mRefreshLayout.setEnableLoadMore(false);
        ClassicsHeader classicsHeader = view.findViewById(R.id.class_header);
        classicsHeader.setEnableLastTime(false);
        //设置表头刷新监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getArticleInfoList(false);
            }
        });

        //设置上拉加载监听
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Only closes the layout footer after 2000 ms without requesting anything.
                refreshlayout.finishLoadMore(2000);
            }
        });

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        mChannelCode = getArguments().getInt(PARAM_CHANNEL_CODE, 101);
        List<ArticleInfo> contacts = new ArrayList<>();
        mQuickAdapter = new ArticleAdapter(getActivity(),contacts );
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ArticleInfo info= mQuickAdapter.getItem(position);
                if(info!=null){
                    // A null item is ignored; otherwise the article id opens the product screen.
                    ArticleProductNewActivity.startActivity(getActivity(),info.getArticleId()) ;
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
                ArticleInfo info= mQuickAdapter.getItem(position);
                // The review screen opens only for accounts with the review permission. Returning
                // true consumes the long press either way, so a normal click does not also fire.
                if(AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_ARTICLE)) {
                    ReviewArticleDetailActivity.startActivity(getActivity(),info);
                }

                return true;
            }
        });


        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips the request while one is in flight, so two requests cannot claim the same
                // page and advance the counter twice.
                if(isGetingFromNet){
                    return;
                }else{
                   getArticleInfoList(true);

                }
            }
        },mRecyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Shown by the adapter whenever its data list is empty.
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }


    /**
     * isLoadMore decides where a successful page goes: true appends it to the end, false inserts
     * it at position 0 and scrolls to the top.
     */
    private void getArticleInfoList(boolean isLoadMore) {
        // Returns before the busy flag is set, so offline attempts never block a later load-more;
        // the load ends at once for the tab bar.
        if(!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            mRefreshLayout.finishRefresh();
            postRefreshCompletedEvent();
            return ;
        }
        isGetingFromNet = true;
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject params = mOKHttpManager.buildRequstParamJson();

        try {

            params.put("articleType", mChannelCode);
            // The server takes an item offset, not a page number: page 3 asks for items starting
            // at 30, ten at a time.
            params.put("pageIndex", mLoadingPageNum * 10);
            params.put("pageSize", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encrypted JSON replaces the plain params and becomes the form body of the request.
        params = RequRespUtil.encryptReqJson(params);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().getArticleByType(mOKHttpManager.buildRequestFormBody(params.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
	            @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // The flag is cleared and the header stopped before the response is checked,
                    // so every outcome unblocks the next load.
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();
                    postRefreshCompletedEvent();
                    if (!response.isSuccessful()) {
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    AppBean<AppData> bean = response.body();
                    if(bean == null){
                        mQuickAdapter.loadMoreFail();
                        return;
                    }

                    // Only retCode "0000" with a data payload counts as success; anything else
                    // marks load-more as failed so the user can retry.
                    if ("0000".equals(bean.retCode) && bean.data != null) {
                        AppData data = bean.data;
                        // Unwraps the payload, then parses its "articleList" array into
                        // ArticleInfo items.
                        AppDataDe reposeToken = RequRespUtil.excuteRepsAppBean(data, true);
                        List<ArticleInfo> articleInfoList = FastJsonHelper.parserJsonToList(reposeToken.app_service_resp_de, ArticleInfo.class, "articleList");
                        if (articleInfoList != null && articleInfoList.size() > 0) {
                            // The counter advances only for a non-empty page, so after an empty
                            // reply the next attempt requests the same offset again.
                            mLoadingPageNum++;
                            if(mQuickAdapter != null) {
                                // A short page means the end of the data. For example, 7 items
                                // calls loadMoreEnd and stops further load-more requests, while
                                // exactly 10 calls loadMoreComplete so the next scroll asks again.
                                if( articleInfoList!=null &&  articleInfoList.size()<10){
                                    mQuickAdapter.loadMoreEnd();
                                }
                                else {
                                    mQuickAdapter.loadMoreComplete();
                                }
                                if(mLoadingPageNum==0) {
                                    if (articleInfoList != null && articleInfoList.size() > 0) {
                                        mQuickAdapter.setNewData(articleInfoList);
                                    } else {
                                        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                        ToastUtil.show("无数据");
                                    }
                                }else{
                                    if (articleInfoList != null && articleInfoList.size() > 0) {
                                        if(isLoadMore) {
                                            mQuickAdapter.addData(articleInfoList);
                                        }else{
                                            mQuickAdapter.addData(0, articleInfoList);
                                            showRecommendTop();
                                        }
                                    }

                                }

                            }


                        } else if (mQuickAdapter != null) {
                            // An empty list ends load-more without touching the data already
                            // shown.
                            mQuickAdapter.loadMoreEnd();
                        }
                    } else if (mQuickAdapter != null) {
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    isGetingFromNet = false;
                    postRefreshCompletedEvent();
                    // Closes the header after 1000 ms and marks the refresh as failed.
                    mRefreshLayout.finishRefresh(1000, false);
                    mQuickAdapter.loadMoreFail();

                }
            });
        }
    }


    /**
     * Runs on the main thread and is delivered only between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent vent) {
        LogUtils.e(TAG, "onRefreshEvent() vent.getChannelCode()=" + mChannelCode);
        // The articles tab ("1") reloads the shown list as pull-to-refresh does.
        if (vent.getChannelCode().equals("1") && isUIVisible()) {
            showRecommendTop();
            getArticleInfoList(false);
        }
    }


    private void showRecommendTop() {
        LogUtils.e(TAG, "showRecommendTop()   isUIVisible =" + isUIVisible());
        // Scrolls only while this fragment is visible, so a hidden tab keeps its scroll position.
        if (isUIVisible()) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void postRefreshCompletedEvent() {
        LogUtils.e(TAG, "postRefreshCompletedEvent()   isUIVisible =" + isUIVisible() + " mChannelCode=" + mChannelCode);
        TabRefreshCompletedEvent event = new TabRefreshCompletedEvent();
        // The index is always 1, whatever the channel code, so every instance of this fragment
        // reports to the same main tab.
        event.setMainTabIndex(1);
        EventBus.getDefault().post(event);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, which keeps subscriptions balanced across
        // start/stop cycles.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }
}
