/*
 * Shows the comment works attached to one topic in a RecyclerView, fetched ten at a time through
 * the same encrypted topic list request as the article list, but with topicToType 16 and parsed
 * into ProductCommentUserInfo rows. initView sets up the adapter, makes a tap play that item
 * alone, and reads the topic id from the arguments; onLazyLoad then fetches the first page.
 * mLoadingPageNum and isGetingFromNet are shared between the request and its callbacks. Failed,
 * unsuccessful or non-"0000" replies leave the list as it is.
 */
package com.valvinia.activity.main.topic;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.my.comment.HistoryCommentMultipleQuickAdapter;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductCommentUserInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicCommentProductFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    private HistoryCommentMultipleQuickAdapter mHistoryAdapter;
    private boolean mIsShowAllProduct;
    /**
     * Number of pages already loaded; the request offset is mLoadingPageNum * 10, and it grows
     * only after a non-empty page.
     */
    private int mLoadingPageNum;

    private int mChannelCode = 0;
    /**
     * True while a request is waiting for its reply; reset in onResponse and onFailure.
     */
    private boolean isGetingFromNet = false;

    private int mUserId;
    private int mTopicId;

    @Override
    public void initView(View view) {
        mHistoryAdapter = new HistoryCommentMultipleQuickAdapter(getActivity(), new ArrayList<ProductCommentUserInfo>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mHistoryAdapter);

        mHistoryAdapter.setEnableLoadMore(true);
        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped comment is wrapped in a one-element list, which the add call requires
                // to be a ProductUserInfo, and played from index 0.
                ProductCommentUserInfo commentUserInfo = mHistoryAdapter.getItem(position);
                if (commentUserInfo != null && view != null) {
                    ArrayList<ProductUserInfo> productInfos = new ArrayList<>();
                    productInfos.add(commentUserInfo);
                    PlayPoemActivity.startActivity(getActivity(), productInfos, 0);
                }
            }
        });

        mHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTopicId = bundle.getInt("PARAM_TOPIC_ID");
            // Without arguments mTopicId stays 0; mUserId falls back to the logged-in user id when
            // "id" is absent.
            mUserId = bundle.getInt("id", AppAcountCache.getLoginUserId());
        }
    }

    @Override
    public void onLazyLoad() {
        // Loads the first page; with mLoadingPageNum at 0 the result replaces the adapter data.
        getProductInfoList(false);
    }

    /**
     * 获取话题下的评论作品列表
     *
     * @param isLoadMore 是否是下一页
     */
    private void getProductInfoList(boolean isLoadMore) {
        //无网络时不加载
        if(!PhoneManager.getInstance().checkNetworkEnable()){
            // Without a network only a toast is shown and no request is sent.
            ToastUtil.showNetError();
            return;
        }
        isGetingFromNet = true;
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestJson = okHttpManager.buildRequstParamJson();
        try {
            requestJson.put("topicToId", mTopicId);
            requestJson.put("topicToType", 16);
            // Offset example: with one page loaded, the request asks for 10 items starting at
            // offset 10.
            requestJson.put("pageIndex", mLoadingPageNum * 10);
            requestJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject requestData = RequRespUtil.encryptReqJson(requestJson);
        Call<AppBean<AppData>> encryptService = okHttpManager.getAppActionsApi().getTopicToInfoListByType(okHttpManager.buildRequestFormBody(requestData.toString()));
        if (encryptService == null) {
            return;
        }
        encryptService.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                isGetingFromNet = false;
                // An unsuccessful HTTP reply is logged and otherwise leaves the adapter untouched.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    return;
                }

                // Only a "0000" retCode with data is parsed; any other reply is dropped without a
                // message.
                if ("0000".equals(body.retCode) && body.data != null) {
                    //如果接口加密了，需要先解密
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, true);
                    LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                    String infoListJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                    Gson gson = new Gson();
                    List<ProductCommentUserInfo> dataBeanList = gson.fromJson(infoListJson, new TypeToken<List<ProductCommentUserInfo>>() {
                    }.getType());
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            if (mLoadingPageNum == 0) {
                                // replaceData swaps in the first page; later pages are appended
                                // with addData.
                                mHistoryAdapter.replaceData(dataBeanList);
                            } else {
                                mHistoryAdapter.addData(dataBeanList);
                            }

                            // Fewer than 10 items, such as 4, means no further page, so load-more
                            // is ended.
                            if (dataBeanList.size() >= 10) {
                                mHistoryAdapter.loadMoreComplete();
                            } else {
                                mHistoryAdapter.loadMoreEnd();
                            }
                        }
                        // Advanced only after a non-empty page; an empty page leaves both the list
                        // and the counter as they are.
                        mLoadingPageNum++;
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Only the in-flight flag is reset; the adapter is not told about the failure.
                isGetingFromNet = false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Shared list layout whose recycler_view is bound to mRecyclerView.
        return R.layout.fragment_base_list;
    }
}
