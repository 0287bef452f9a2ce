/*
 * Shows a paged list of video products in a pull-to-refresh RecyclerView, and opens user, share or
 * review screens from its rows. initView wires the views and adapter, reads the pattern type from
 * the arguments and starts the first fetch. Pull-to-refresh resets the page to 0 and fetches
 * again, and the adapter's load-more fetches the next page. getProductInfoList posts an encrypted
 * page request and, on success, hands the parsed productList to RecyclerViewUtil with the current
 * page number before advancing it. isGetingFromNet is set before each request and cleared in both
 * callbacks, and EventBus is registered only between onStart and onStop.
 */
package com.valvinia.activity.main.find.mp4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.main.TabRefreshCompletedEvent;
import com.valvinia.activity.main.main.TabRefreshEvent;
import com.valvinia.activity.main.my.review.product.ReviewProductDetailActivity;
import com.valvinia.activity.main.product.ProductMultipleQuickAdapter;
import com.valvinia.activity.video.VideoShareActivity;
import com.valvinia.app.AppAcountCache;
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

public class Mp4ProductFragment  extends BaseFragment {
    private static final String TAG = "Mp4ProductFragment";
    public static final String PARAM_PATTERN_TYPE = "PARAM_PATTERN_TYPE";
    private int mPatternType;
    /**
     * Zero-based count of pages loaded so far; each request sends this times 10 as its offset, and
     * the count only advances when a non-empty page arrives.
     */
    private int mLoadingPageNum;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Set just before a request is enqueued and cleared in both callbacks, so refresh and
     * load-more can skip while a request is in flight.
     */
    private boolean isGetingFromNet = false;
    private ProductMultipleQuickAdapter mQuickAdapter;
    private ProductMultipleQuickAdapter mTopQuickAdapter;

    public Mp4ProductFragment() {
        super();
        this.mPatternType = 1;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_sub;
    }

    @Override
    public void onLazyLoad() {
        // Only resets the page counter; the first fetch is started from initView instead.
        this.mLoadingPageNum = 0;
    }


    @Override
    public void initView(View view) {
        this.mRecyclerView = view.findViewById(R.id.recycler_view);

        RecyclerViewUtil.setLayoutManagerLine(this.mRecyclerView, getActivity());
        this.mRefreshLayout = view.findViewById(R.id.refreshLayout);
        this.mRefreshLayout.setHeaderMaxDragRate(2.0f);
        // Bottom load-more on the refresh layout is off, because paging goes through the adapter's
        // load-more listener; the layout's own load-more listener only closes its indicator after
        // 2000 ms.
        this.mRefreshLayout.setEnableLoadMore(false);
        ClassicsHeader classicsHeader=view.findViewById(R.id.class_header);
        classicsHeader.setEnableLastTime(false);
        this.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // A request is already running, so the pull is closed at once instead of starting
                // a second, overlapping fetch.
                if (Mp4ProductFragment.this.isGetingFromNet) {
                    refresh.finishRefresh();
                    return;
                }
                // A refresh restarts from page 0, so the first ten items are requested again.
                Mp4ProductFragment.this.mLoadingPageNum = 0;
                 getProductInfoList();
            }
        });

        this.mRefreshLayout.setOnLoadMoreListener( new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }
        });
        // The arguments bundle must be set before initView runs, since getArguments() is
        // dereferenced without a null check; a missing key falls back to 1.
        this.mPatternType = getArguments().getInt(PARAM_PATTERN_TYPE, 1);
        List<ProductUserInfo> list = new ArrayList();
        this.mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(),list);
        this.mQuickAdapter .setIsNoShowChannel(true);
        this.mQuickAdapter .setEnableLoadMore(true);
        // Puts the adapter on the RecyclerView and installs the click, child-click and long-click
        // handlers.
        setAdaterListeners(this.mQuickAdapter, this.mRecyclerView);
        this.mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
                // Load-more is ignored while a fetch is pending; the next scroll to the end asks
                // again.
                if (!Mp4ProductFragment.this.isGetingFromNet) {
                  getProductInfoList();
                }
            }
        }, this.mRecyclerView);
        this.mLoadingPageNum = 0;
        // First fetch, for offset 0.
        getProductInfoList();

    }


    private void setAdaterListeners(final ProductMultipleQuickAdapter adaterListener, final RecyclerView recyclerView) {
        recyclerView.setAdapter(adaterListener);
        adaterListener.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the avatar and user-name child views open the author's detail screen;
                // clicks on any other child view do nothing.
                if (view != null && (view.getId() == R.id.iv_img || view.getId() == R.id.tv_user_name)) {
                    ProductUserInfo productInfo = Mp4ProductFragment.this.mQuickAdapter.getItem(position);
                    UserDetailActivity.startActivity(Mp4ProductFragment.this.getActivity(),
                            productInfo.getProductUserName(), productInfo.getProductUserId());
                }
            }
        });
        adaterListener.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter.getItem returns null for a position outside the data, hence the
                // check before opening the share screen.
                ProductUserInfo productInfo = (ProductUserInfo) adapter.getItem(position);
                if (productInfo != null) {
                    VideoShareActivity.startActivity(Mp4ProductFragment.this.getActivity(), productInfo);
                }
            }
        });
        adaterListener.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productInfo = adaterListener.getItem(position);
                // The review screen opens only for accounts holding the review-all-products
                // permission; the long press is consumed either way by returning true.
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT)) {
                    ReviewProductDetailActivity.startActivity(Mp4ProductFragment.this.getActivity(), productInfo);
                }
                return true;
            }
        });
    }



    private void getProductInfoList() {
        // Without network a toast is shown and no request is sent.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            this.isGetingFromNet = true;
            OKHttpManager okHttpManager = OKHttpManager.getInstance();
            JSONObject paramJson = okHttpManager.buildRequstParamJson();
            try {
                // The offset is the page count times the page size, for example 2 pages loaded
                // gives pageIndex 20 and pageSize 10.
                paramJson.put("pageIndex", this.mLoadingPageNum * 10);
                paramJson.put("pageSize", 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The parameter JSON goes through RequRespUtil.encryptReqJson and is sent as a form
            // body.
            JSONObject encryptReqJson = RequRespUtil.encryptReqJson(paramJson);
            Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getProductOfMp4(
                    okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
            // A null call means nothing is enqueued and neither callback will run.
            if (call != null) {
                call.enqueue(new Callback<AppBean<AppData>>() {
                    public void onResponse(Call<AppBean<AppData>> call,
                                           Response<AppBean<AppData>> response) {
                        // Flag, spinner and completion event are handled before any status check,
                        // so every response ends the refresh whatever its content.
                        Mp4ProductFragment.this.isGetingFromNet = false;
                        Mp4ProductFragment.this.mRefreshLayout.finishRefresh();
                        Mp4ProductFragment.this.postRefreshCompletedEvent();
                        if (!response.isSuccessful()) {
                            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                            return;
                        }
                        AppBean body = response.body();
                        if (body == null) {
                            return;
                        }
                        // Only a retCode of "0000" with non-null data is parsed; any other code
                        // leaves the list as it was.
                        if (!"0000".equals(body.retCode) || body.data == null) {
                        } else {
                            // Turns the AppData into an AppDataDe, whose app_service_resp_de
                            // string holds the JSON containing productList.
                            AppDataDe appData = RequRespUtil.excuteRepsAppBean((AppData) body.data, true);

                            String contentFromJson = JsonParserManager
                                    .getContentFromJson(appData.app_service_resp_de, "productList");
                            // Gson needs a TypeToken here so the generic List<ProductUserInfo>
                            // element type survives erasure.
                            List<ProductUserInfo> list = new Gson().fromJson(
                                    contentFromJson, new TypeToken<List<ProductUserInfo>>() {
                                    }.getType());
                            // An empty or missing list leaves the adapter and the counter
                            // unchanged, so the next load-more asks for the same offset again.
                            if (list != null && list.size() > 0) {
                                // The adapter gets the page number before it is incremented, for
                                // example 0 for the first page, then 1 for the next.
                                RecyclerViewUtil.setAdapterData(list, Mp4ProductFragment.this.mLoadingPageNum,
                                        Mp4ProductFragment.this.mQuickAdapter);
                                Mp4ProductFragment.this.mLoadingPageNum++;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                        Mp4ProductFragment.this.isGetingFromNet = false;
                        Mp4ProductFragment.this.postRefreshCompletedEvent();
                        // Ends the refresh after a 1000 ms delay in its failed state; the page
                        // counter is untouched, so a retry requests the same page.
                        Mp4ProductFragment.this.mRefreshLayout.finishRefresh(1000, false);
                    }
                });
            }
        } else {
            ToastUtil.showNetError();
        }
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Only channel code "0" is handled, and only to warn when offline; this handler starts no
        // fetch.
        if (event.getChannelCode().equals("0") && !PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
        }
    }


    private void showRecommendTop() {
        LogUtils.e(TAG, "showRecommendTop()   isUIVisible =" + this.isUIVisible());
        if (isUIVisible()) {
            this.mRecyclerView.scrollToPosition(0);
        }
    }


    /**
     * Posted after every response and every failure, always with main tab index 0.
     */
    private void postRefreshCompletedEvent() {
        TabRefreshCompletedEvent refreshCompletedEvent = new TabRefreshCompletedEvent();
        refreshCompletedEvent.setMainTabIndex(0);
        EventBus.getDefault().post(refreshCompletedEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so TabRefreshEvent is only delivered while
        // the fragment is started.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }
}
