/*
 * Shows a paged list of mixed feed items for one channel, fetched from the server ten at a time,
 * with pull-to-refresh and adapter-driven load-more. getProductInfoList builds an encrypted
 * request from mChannelCode and mLoadingPageNum. Its callback passes the page through AdsMangers
 * before merging it into the adapter and advancing the page counter. First-page loads with
 * isNeedLoadTop also prepend pinned items and an optional race item. isGetingFromNet is shared by
 * the request and both listeners to avoid overlapping loads. Taps route by item type to different
 * screens, a TabRefreshEvent reloads from page zero, and EventBus registration is tied to
 * onStart/onStop.
 */
package com.valvinia.activity.main.product;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.main.TabRefreshCompletedEvent;
import com.valvinia.activity.main.main.TabRefreshEvent;
import com.valvinia.activity.main.my.AppUpdateActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductDetailActivity;
import com.valvinia.activity.main.topic.TopicActivity;
import com.valvinia.activity.main.topic.TopicDetailActivity;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.play.shengtong.ShengTongOralActivity;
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
import com.valvinia.bean.ZhuantiListInfo;
import com.valvinia.encrypt.Base64;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.OralNetController;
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

/**
 * 普通诗列表
 */

public class ProductFragment extends BaseFragment {
    private static final String TAG = "ProductFragment";

    /**
     * Argument key for the channel code; initView falls back to 101 when the bundle has no entry.
     */
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";

    private RecyclerView mRecyclerView;
    private View layoutTop;
    private SmartRefreshLayout mRefreshLayout;
    private ProductMultipleQuickAdapter mQuickAdapter;
    /**
     * Sent to the server as productType and compared with 106 to decide whether the adapter shows
     * the channel.
     */
    private int mChannelCode = 0;

    /**
     * Zero-based page counter; the request offset is this value times 10, and it only advances
     * inside onAddAdFinish after a page is merged.
     */
    private int mLoadingPageNum;
    /**
     * True while a request is in flight; set just before the call is built and cleared in both
     * onResponse and onFailure.
     */
    private boolean isGetingFromNet = false;

    public ProductFragment() {
        // Required empty public constructor
    }


    @Override
    public void onLazyLoad() {
        // The first lazy load always starts at page 0 and asks for the pinned items too.
        mLoadingPageNum = 0;
        getProductInfoList(false,true);
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderMaxDragRate(2);
        mRefreshLayout.setEnableLoadMore(true);
        ClassicsHeader classicsHeader =  view.findViewById(R.id.class_header);
        classicsHeader.setEnableLastTime(false);
        mRefreshLayout.setOnRefreshListener(  new OnRefreshListener() {
            @Override
            public void onRefresh( RefreshLayout refreshLayout) {
                // A pull while a request is still running only ends the refresh animation, so no
                // second request is queued.
                if (isGetingFromNet) {
                    refreshLayout.finishRefresh();
                    return;
                }
                mLoadingPageNum = 0;
                getProductInfoList(false,true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore( RefreshLayout refreshLayout) {
                // The refresh layout's own load-more is a placeholder that ends its animation
                // after 2000 ms; paging is driven by the adapter's load-more listener below.
                refreshLayout.finishLoadMore(2000);
            }
        });
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        mChannelCode = getArguments().getInt(PARAM_CHANNEL_CODE, 101);
        List<ProductUserInfo> list = new ArrayList<ProductUserInfo>();
        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(), list);
        // The flag is true for every channel except 106, the only one where channel info is shown
        // on items.
        boolean isNoShowChannel = mChannelCode != 106;
        mQuickAdapter.setIsNoShowChannel(isNoShowChannel);
        mQuickAdapter.setEnableLoadMore(true);




        setAdapterListeners(mQuickAdapter, mRecyclerView);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests are dropped while another request runs; they never reset the
                // page counter or ask for pinned items.
                if (!isGetingFromNet) {
                    getProductInfoList(true,false);
                }
            }
        }, mRecyclerView);
    }


    /**
     * Binds the adapter to the list and attaches child-click, item-click and long-click handling,
     * all reading items from the adapter's current data.
     */
    private void setAdapterListeners(final ProductMultipleQuickAdapter adaterListener, RecyclerView rv) {
        rv.setAdapter(adaterListener);
        adaterListener.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null) {
                    final ProductUserInfo item = mQuickAdapter.getItem(position);
                    // Avatar or user-name taps open the author's profile.
                    if ((view.getId() == R.id.iv_img) || (view.getId() == R.id.tv_user_name)) {
                        UserDetailActivity.startActivity(getActivity(), item.getProductUserName(), item.getProductUserId());
                    } else if (view.getId() == R.id.layout_grade) {
                        //跳转音频页面
                        if (item.getProductOralId() > 0) {
                            OralNetController.getInstance().executeGetOralById(item.getProductOralId(), new OralNetController.OralNetListener() {
                                @Override
                                public void onOralSuccess(OralInfo oralInfo) {
                                    if (oralInfo.getOralType() == 1) {
                                        OralPlayActivity.startActivity(getActivity(), oralInfo);
                                    } else if (oralInfo.getOralType() == 4) {
                                        ShengTongOralActivity.startActivity(getActivity(), oralInfo, item);
                                    }
                                }

                                @Override
                                public void onOralError(String oralId, String msg) {
                                }
                            });
                        } else {
                            //传递所有集合 数据
                            List<ProductUserInfo> listData = adapter.getData();
                            PlayPoemActivity.startActivity(getActivity(), (ArrayList<ProductUserInfo>) listData, position);
                        }
                    }
                }
            }
        });



        adaterListener.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo item = (ProductUserInfo) adapter.getItem(position);
                if (item != null) {
                    // Type 0 is a normal poem item; other types carry a payload for another
                    // screen.
                    if (item.getItemType() == 0) {
                        List<ProductUserInfo> listData = adapter.getData();

                        //添加逻辑  获取当前位置在列表位置
                        int cPosition = 0;
                        List<ProductUserInfo> listTmp = new ArrayList<ProductUserInfo>();
                        for (int i = 0; i < listData.size(); i++) {
                            ProductUserInfo productUserInfo = listData.get(i);
                            // cPosition is taken before the matching item is added, so it equals
                            // its index; e.g. data [ad, A, article, B] tapping B gives listTmp [A,
                            // B] and cPosition 1. The last item whose product id matches wins.
                            if (item.getProductId() == productUserInfo.getProductId()) {
                                cPosition = listTmp.size();
                            }
                            if (productUserInfo.getItemType() == 0) {
                                listTmp.add(productUserInfo);
                            }
                        }

                        PlayPoemActivity.startActivity(getActivity(), (ArrayList<ProductUserInfo>) listTmp, cPosition);
                    } else if (item.getItemType() == 1) {
                        // Types 1, 4, 2 and 16 carry a Base64-encoded JSON payload in
                        // targetObjectJson that is decoded and parsed into a bean; a null parse
                        // result means no navigation.
                        ArticleInfo aItem = FastJsonHelper.parserJsonToObject(new String(Base64.decode(item.getTargetObjectJson())),ArticleInfo.class);
                        if (aItem != null) {
                            ArticleProductNewActivity.startActivity(getActivity(), aItem.getArticleId());
                        }
                    }  else if (item.getItemType() == 4) {
                        TopicInfo tItem = FastJsonHelper.parserJsonToObject(new String(Base64.decode(item.getTargetObjectJson())),TopicInfo.class);
                        if (tItem != null) {
                            TopicDetailActivity.startActivity(getActivity(), tItem.getTopicId(), tItem.getTopicName());
                        }
                    }   else if (item.getItemType() == 2) {
                        FansUserInfo fuInfo = FastJsonHelper.parserJsonToObject(new String(Base64.decode(item.getTargetObjectJson())),FansUserInfo.class);
                        if (fuInfo != null) {
                            UserDetailActivity.startActivity(getActivity(), fuInfo.getUserName(), fuInfo.getId());
                        }
                    } else if (item.getItemType() == 16) {
                        ZhuantiListInfo fuInfo = FastJsonHelper.parserJsonToObject(new String(Base64.decode(item.getTargetObjectJson())),ZhuantiListInfo.class);
                        if (fuInfo != null) {
                            ProxyActivityManager.startActivity(getActivity(), TopicActivity.class, fuInfo.getZhuantiIndex());
                        }
                    }  else if (item.getItemType() == 1024) {
                        // Type 1024 needs no payload and just opens the app-update screen.
                        ProxyActivityManager.getInstance().startActivity(getActivity(), AppUpdateActivity.class);
                    }
                }
            }
        });
        //有审核权限时长按进入作品审核
        adaterListener.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes every long-press, so a plain item click never follows
                // one, with or without review permission.
                ProductUserInfo item = adaterListener.getItem(position);

                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT)) {
                    ReviewProductDetailActivity.startActivity(getActivity(), item);
                }
                return true;
            }
        });
    }

    /**
     *   获取数据
     */
    private void getProductInfoList( final boolean isLoadMore,final boolean isNeedLoadTop) {
        // isLoadMore picks how results are merged and whether adapter load-more is failed;
        // isNeedLoadTop also asks for and prepends pinned and race items.
        LogUtils.e(TAG, "getProductInfoList(1)   PRODUCT_TYPE=" + mChannelCode);
        // Without a network no request is sent and the busy flag stays untouched; the load ends at
        // once for the tab bar.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            postRefreshCompletedEvent();
            return;
        }
        isGetingFromNet = true;

        OKHttpManager mOkHttpManager = OKHttpManager.getInstance();
        JSONObject paramsJson = mOkHttpManager.buildRequstParamJson();
        try {
            paramsJson.put("productNeedLoadTop", isNeedLoadTop);
            paramsJson.put("productType", mChannelCode);
            // pageIndex is a record offset, not a page number: page 2 sends 20 with pageSize 10.
            paramsJson.put("pageIndex", mLoadingPageNum *  10);
            paramsJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameters are encrypted by RequRespUtil before being wrapped in the form body.
        JSONObject req_jsonObj = RequRespUtil.encryptReqJson(paramsJson);
        Call<AppBean<AppData>> requestCall = mOkHttpManager.getAppActionsApi().getProductMultipleByType(mOkHttpManager.buildRequestFormBody(req_jsonObj.toString()));
        if (requestCall != null) {
            requestCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, final Response<AppBean<AppData>> response) {
                    // The flag, the refresh spinner and the tab event are settled before the
                    // result is checked, so every server reply ends the refresh.
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();
                    postRefreshCompletedEvent();
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        // Only a load-more failure is reported to the adapter; a failed refresh
                        // just keeps the current list.
                        if (isLoadMore) {
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }
                    AppBean<AppData> bean = response.body();
                    if (bean == null) {
                        if (isLoadMore) {
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }
                    // "0000" is the only return code treated as success; anything else only fails
                    // a pending load-more.
                    if ("0000".equals(bean.retCode)) {
                        if (bean.data != null) {
                            // Unpacks the response data; app_service_resp_de holds the JSON with
                            // productList, productTopList and raceInfo.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(bean.data, true);
                            List<ProductUserInfo> listData = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, ProductUserInfo.class, "productList");
                            if (listData != null) {
                                // The count is taken before ads are added, so the end check counts
                                // server items only: 7 items plus one ad gives 7 < 10 and
                                // loadMoreEnd.
                                final int pageSize = listData.size();
                                AdsMangers.checkFetchAddRecyclerViewADForProduct(getActivity(), listData, new AdsMangers.CheckFetchAddRecyclerViewAdListener<ProductUserInfo>() {
                                    @Override
                                    public void onAddAdFinish(List<ProductUserInfo> list) {
                                        if (mQuickAdapter != null) {
                                            if (pageSize < 10) {
                                                mQuickAdapter.loadMoreEnd();
                                            } else {
                                                mQuickAdapter.loadMoreComplete();
                                            }
                                            // Page 0 replaces the whole list; an empty first page
                                            // clears it, shows the no-data layout and a toast.
                                            if (mLoadingPageNum == 0) {
                                                if (list != null && list.size() > 0) {
                                                    mQuickAdapter.setNewData(list);
                                                } else {
                                                    mQuickAdapter.setNewData(new ArrayList<ProductUserInfo>());
                                                    mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                                    ToastUtil.show("无数据");
                                                }
                                            } else {
                                                // Later pages append when loading more and otherwise
                                                // go to the front.
                                                if (list != null && list.size() > 0) {
                                                    if (isLoadMore) {
                                                        mQuickAdapter.addData(list);
                                                    } else {
                                                        mQuickAdapter.addData(0, list);
                                                    }
                                                }
                                            }
                                            // The counter advances even when the page came back
                                            // empty.
                                            mLoadingPageNum++;
                                        }
                                    }
                                });
                            }

                            // Pinned items and race info are only requested on first-page loads:
                            // lazy load, pull-to-refresh and the tab event.
                            if (isNeedLoadTop) {
                                //置顶
                                List<ProductUserInfo> listTopData = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, ProductUserInfo.class, "productTopList");
                                if (mQuickAdapter != null && listTopData != null) {
                                    // Pinned items are inserted at index 0, ahead of the current
                                    // rows.
                                    mQuickAdapter.addData(0, listTopData);
                                }
                                String raceInfo = FastJsonHelper.getContentFromJson(appDataDe.app_service_resp_de, "raceInfo");
                                if (!TextUtils.isEmpty(raceInfo)) {
                                    // The raw race JSON becomes a synthetic type-8 item added at
                                    // index 0 after the pinned items, so it ends up above them.
                                    ProductUserInfo raceInfoItem = new ProductUserInfo();
                                    // The adapter reads targetObjectJson as Base64, as the feed sends it.
                                    raceInfoItem.setTargetObjectJson(android.util.Base64.encodeToString(raceInfo.getBytes(), android.util.Base64.NO_WRAP));
                                    raceInfoItem.setProductItemType(8);
                                    if (mQuickAdapter != null) {
                                        mQuickAdapter.addData(0, raceInfoItem);
                                    }
                                }
                            }

                        }
                    } else if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // On a transport failure the flag is cleared and a pending load-more is marked
                    // failed; finishRefresh(1000, false) ends the spinner after 1000 ms as
                    // unsuccessful.
                    isGetingFromNet = false;
                    if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                    postRefreshCompletedEvent();
                    mRefreshLayout.finishRefresh(1000,false);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // An event for channel code "0" (the home tab) takes the shown list to the top and reloads
        // its first page, as pull-to-refresh does.
        if((event.getChannelCode().equals("0")) && isUIVisible()){
            // showRecommendTop checks visibility again itself, so it only scrolls a shown list.
            showRecommendTop();
            mLoadingPageNum = 0;
            getProductInfoList(false,true);
        }
    }

    /**
     * Scrolls the list to its first row, but only while this fragment's UI is visible.
     */
    private void showRecommendTop(){
        LogUtils.e(TAG,"showRecommendTop()   isUIVisible ="+isUIVisible());
        if(isUIVisible()){
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Always reports tab index 0, whatever mChannelCode is.
     */
    private void postRefreshCompletedEvent(){
        TabRefreshCompletedEvent event = new TabRefreshCompletedEvent();
        event.setMainTabIndex(0);
        EventBus.getDefault().post(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_sub;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are only received between onStart and onStop; a TabRefreshEvent posted while
        // stopped is not seen here.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters in the matching lifecycle callback to onStart, so each start registers once.
        unregisterEventBus(this);
    }


}
