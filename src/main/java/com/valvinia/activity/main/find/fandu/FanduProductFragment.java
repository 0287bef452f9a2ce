/*
 * Lists products of one pattern type in a RecyclerView with pull-to-refresh and adapter-driven
 * paging. initView reads the pattern type from the fragment arguments and wires the adapter
 * listeners, and onLazyLoad resets the page counter and starts the first fetch. getProductInfoList
 * posts an encrypted request, decodes the reply, lets AdsMangers insert ads into the page, and
 * then sets, appends or prepends the result depending on the page counter and on whether the call
 * came from load-more. Every reply or failure ends the refresh header and posts a
 * TabRefreshCompletedEvent, while onStart and onStop bracket the EventBus registration that
 * delivers TabRefreshEvent.
 */
package com.valvinia.activity.main.find.fandu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.valvinia.activity.main.topic.TopicDetailActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.FansUserInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.encrypt.Base64;
import com.valvinia.manager.FastJsonHelper;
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

public class FanduProductFragment extends BaseFragment {

    private static final String TAG = "FanduProductFragment";
    public static final String PARAM_PATTERN_TYPE = "PARAM_PATTERN_TYPE";

    private RecyclerView mRecyclerView;

    private ProductMultipleQuickAdapter mQuickAdapter;

    /**
     * Used only when non-null; while it is null, getProductInfoList skips the productTopList field
     * entirely.
     */
    private ProductMultipleQuickAdapter mTopQuickAdapter;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * True from just after the network check until a reply or failure arrives; load-more checks it
     * so a second page request is not sent while one is outstanding, but pull-to-refresh does not.
     */
    private boolean isGetingFromNet = false;

    /**
     * Count of pages received so far, times 10 as the request offset; only onLazyLoad resets it to
     * 0.
     */
    private int mLoadingPageNum;
    /**
     * Fallback used when the arguments carry no PARAM_PATTERN_TYPE.
     */
    private int mPatternType = 1;

    @Override
    public void onLazyLoad() {
        // Reset before fetching so the first page is requested and the top list is reloaded as
        // well.
        mLoadingPageNum = 0;
        getProductInfoList(false, true);
    }

    @Override
    public void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderMaxDragRate(2f);
        // The layout's own load-more is turned off; paging runs through the adapter's load-more
        // listener below, and this listener would only end its animation after 2000 ms if it were
        // triggered.
        mRefreshLayout.setEnableLoadMore(false);
        ClassicsHeader classicsHeader = rootView.findViewById(R.id.class_header);
        classicsHeader.setEnableLastTime(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh leaves mLoadingPageNum as it is, so it requests the page after the last
                // one loaded, and with isLoadMore false a non-empty result on a nonzero page is
                // inserted at position 0 instead of appended.
                getProductInfoList(false, true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }
        });

        Bundle bundle = getArguments();
        // getArguments() returns null when no arguments were set, so the fragment must receive a
        // Bundle before initView runs; getFragments in FanduFragmentActivity supplies one.
        mPatternType = bundle.getInt(PARAM_PATTERN_TYPE, 1);

        List<ProductUserInfo> infoListLocal = new ArrayList<>();

        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(), infoListLocal);
        mQuickAdapter.setIsNoShowChannel(true);


        mQuickAdapter.setEnableLoadMore(true);

        setAdaterListeners(mQuickAdapter, mRecyclerView);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skipped while a request is outstanding, so repeated scroll-to-end callbacks do
                // not send the same page twice.
                if (!isGetingFromNet) {
                    getProductInfoList(true, false);
                }
            }
        }, mRecyclerView);

    }


    /**
     * Attaches the adapter to the list and installs its child-click, click and long-click
     * handlers.
     */
    private void setAdaterListeners(@NonNull final ProductMultipleQuickAdapter adaterListener, RecyclerView recyclerView) {

        recyclerView.setAdapter(adaterListener);

        adaterListener.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null) {
                    return;
                }

                int id = view.getId();
                // Taps on the avatar or the user name open the author's profile with the product's
                // user name and id; other child views are ignored.
                if (id == R.id.iv_img ||
                        id == R.id.tv_user_name) {
                    ProductUserInfo productInfoItem = mQuickAdapter.getItem(position);
                    UserDetailActivity.startActivity(getActivity(), productInfoItem.getProductUserName(), productInfoItem.getProductUserId());


                }

            }
        });

        adaterListener.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productInfoItem = (ProductUserInfo) adapter.getItem(position);
                if (productInfoItem == null) {
                    return;
                }
                // Item type selects the target: 0 plays the product inside the whole adapter list
                // at this position; 1, 2 and 4 decode the Base64 targetObjectJson into an article,
                // user or topic and open it only if parsing gives a non-null result; any other
                // type is ignored.
                if (productInfoItem.getItemType() == 0) {
                    PlayPoemActivity.startActivity(getActivity(), (ArrayList<ProductUserInfo>) adapter.getData(), position);
                } else if (productInfoItem.getItemType() == 1) {
                    ArticleInfo info = FastJsonHelper.parserJsonToObject(new String(Base64.decode(productInfoItem.getTargetObjectJson())), ArticleInfo.class);
                    if (info != null) {
                        ArticleProductNewActivity.startActivity(getActivity(), info.getArticleId());
                    }
                } else if (productInfoItem.getItemType() == 2) {
                    FansUserInfo userInfo = FastJsonHelper.parserJsonToObject(new String(Base64.decode(productInfoItem.getTargetObjectJson())), FansUserInfo.class);
                    if (userInfo != null) {
                        UserDetailActivity.startActivity(getActivity(), userInfo.getUserName(), userInfo.getId().intValue());
                    }
                } else if (productInfoItem.getItemType() == 4) {
                    TopicInfo topicInfo = FastJsonHelper.parserJsonToObject(new String(Base64.decode(productInfoItem.getTargetObjectJson())), TopicInfo.class);
                    if (topicInfo != null) {
                        TopicDetailActivity.startActivity(getActivity(), topicInfo.getTopicId(), topicInfo.getTopicName());
                    }
                }

            }
        });

        adaterListener.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productInfoItem = adaterListener.getItem(position);
                // Without the review permission the press does nothing, but returning true still
                // consumes it.
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT)) {
                    ReviewProductDetailActivity.startActivity(getActivity(), productInfoItem);
                }
                return true;
            }
        });
    }

    /**
     * isLoadMore decides where results go and whether failures call loadMoreFail; isNeedLoadTop
     * adds reading productTopList from the same reply.
     */
    private void getProductInfoList(boolean isLoadMore, boolean isNeedLoadTop) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            // Offline, nothing is sent and isGetingFromNet is left unchanged.
            return;
        }
        isGetingFromNet = true;
        OKHttpManager mOkHttpManager = OKHttpManager.getInstance();

        JSONObject paramJson = mOkHttpManager.buildRequstParamJson();
        try {
            paramJson.put("productArticlePatternType", mPatternType);
            // Offset, not page number: after two pages mLoadingPageNum is 2 and pageIndex is 20.
            paramJson.put("pageIndex", mLoadingPageNum * 10);
            paramJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> call = mOkHttpManager.getAppActionsApi().getPatternProductByType(mOkHttpManager.buildRequestFormBody(jsonObject.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // These three run before any check, so every reply, good or bad, clears the
                    // in-flight flag, ends the refresh header and announces completion.
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();
                    postRefreshCompletedEvent();

                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        // Only load-more requests mark the adapter's load-more as failed; a failed
                        // refresh just ends the header.
                        if (isLoadMore) {
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }

                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        if (isLoadMore) {
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }
                    // The payload is parsed only when retCode equals "0000" and data is present;
                    // any other reply fails a load-more and leaves the list as it is.
                    if ("0000".equals(appBean.retCode) && appBean.data != null) {

                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);

                        if (isNeedLoadTop) {
                            String productListTopJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "productTopList");

                            LogUtils.e(TAG, "getProductInfoList() productListTopJson=" + productListTopJson);
                            // the top adapter is never set up in this fragment
                            if (!TextUtils.isEmpty(productListTopJson) && mTopQuickAdapter != null) {
                                // The top list is replaced, not merged: existing entries are
                                // cleared before the parsed productTopList entries are added.
                                List<ProductUserInfo> productListTop = mTopQuickAdapter.getData();

                                if (productListTop != null && productListTop.size() > 0) {
                                    productListTop.clear();
                                }

                                Gson gson = new Gson();
                                List<ProductUserInfo> infoListTop = gson.fromJson(productListTopJson, new TypeToken<List<ProductUserInfo>>() {
                                }.getType());

                                mTopQuickAdapter.addData(infoListTop);
                            }
                        }


                        // productList is parsed with Gson into ProductUserInfo items; a null or
                        // empty result ends load-more.
                        String productListJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "productList");

                        Gson gson = new Gson();
                        final List<ProductUserInfo> infoList = gson.fromJson(productListJson, new TypeToken<List<ProductUserInfo>>() {
                        }.getType());
                        if (infoList != null && infoList.size() > 0) {
                            // Incremented before the ad step, so inside onAddAdFinish the counter
                            // already includes this page.
                            mLoadingPageNum++;
                            final int pageSize = infoList.size();
                            // AdsMangers receives the server page and reports the possibly
                            // enlarged list through onAddAdFinish; the adapter is changed only in
                            // that callback.
                            AdsMangers.checkFetchAddRecyclerViewADForProduct(getActivity(), infoList, new AdsMangers.CheckFetchAddRecyclerViewAdListener<ProductUserInfo>() {
                                @Override
                                public void onAddAdFinish(List<ProductUserInfo> addedList) {
                                    if (mQuickAdapter != null) {
                                        // Checks the page as returned, before ads are inserted:
                                        // fewer than 10 entries marks the end of paging.
                                        if (pageSize < 10) {
                                            mQuickAdapter.loadMoreEnd();
                                        } else {
                                            mQuickAdapter.loadMoreComplete();
                                        }
                                        if (mLoadingPageNum == 0) {
                                            if (addedList != null && addedList.size() > 0) {
                                                mQuickAdapter.setNewData(addedList);
                                            } else {
                                                mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                                ToastUtil.show("无数据");
                                            }
                                        } else {
                                            if (addedList != null && addedList.size() > 0) {
                                                // Load-more appends at the end; a refresh result is
                                                // inserted at the top, ahead of the rows already
                                                // shown.
                                                if (isLoadMore) {
                                                    mQuickAdapter.addData(addedList);
                                                } else {
                                                    mQuickAdapter.addData(0, addedList);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else if (mQuickAdapter != null) {
                            // An empty or unparsable page calls loadMoreEnd on both refresh and
                            // load-more, so the adapter stops asking for more pages.
                            mQuickAdapter.loadMoreEnd();
                        }

                    } else if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    isGetingFromNet = false;
                    postRefreshCompletedEvent();
                    // Ends the refresh header after a 1000 ms delay and shows it as unsuccessful;
                    // the page counter is unchanged, so a retry asks for the same page.
                    mRefreshLayout.finishRefresh(1000, false);
                    if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Only channel code "0" is handled, and only to warn about a missing network; with a
        // network present the event does nothing here.
        if (event.getChannelCode().equals("0") && !PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
        }
    }

    /**
     * Scrolls to the first item only while the fragment is visible, so hidden tabs keep their
     * scroll position.
     */
    private void showRecommendTop() {
        LogUtils.e(TAG, "showRecommendTop()   isUIVisible =" + isUIVisible());
        if (isUIVisible()) {
            mRecyclerView.scrollToPosition(0);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_sub;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means TabRefreshEvent reaches this
        // fragment only while it is started.
        registerEventBus(FanduProductFragment.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(FanduProductFragment.this);
    }

    /**
     * Posted on every reply and failure, always with main tab index 0, whatever pattern type this
     * fragment shows.
     */
    private void postRefreshCompletedEvent() {
        TabRefreshCompletedEvent refreshCompletedEvent = new TabRefreshCompletedEvent();
        refreshCompletedEvent.setMainTabIndex(0);
        EventBus.getDefault().post(refreshCompletedEvent);
    }
}
