/*
 * Shows, pages and edits the list of topics linked to one parent topic, whose id comes from the
 * fragment arguments. initView connects TopicAdapter to the RecyclerView and sets the item,
 * long-press and load-more handlers. onLazyLoad fetches the first page, and load-more fetches
 * later pages, both through getTopicInfoList, which posts an encrypted, offset-based request and
 * adds the parsed topicList to the list. A long press removes a link once the server confirms it,
 * for users with topic-management permission, and a search result handled in onActivityResult adds
 * one at the top. mLoadingPageNum and isGetingFromNet are shared between each request and its
 * callbacks.
 */
package com.valvinia.activity.main.topic.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.topic.TopicDetailActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UserConstants;
import com.valvinia.bean.constant.TopicToConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 话题下关联的话题列表页面
 */
public class TopicTopicFragment extends BaseFragment {

    private TopicAdapter mQuickAdapter;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Number of pages loaded so far. Times 10, it becomes the request offset, and it goes up by
     * one after each successful page.
     */
    private int mLoadingPageNum;
    /**
     * True while a list request is in flight. Load-more triggers are skipped while it is set, and
     * both response callbacks reset it.
     */
    private boolean isGetingFromNet = false;
    /**
     * Parent topic whose linked topics are listed. It stays 0 when the fragment has no arguments.
     */
    private int mTopicId;           //话题id
    private int mUserId;            //用户id
    private static final int REQUEST_GET_TOPIC_CODE = 92;

    @Override
    public void initView(View inflatedView) {
        List<TopicInfo> infoList = new ArrayList<>();
        mQuickAdapter = new TopicAdapter(getActivity(), infoList);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // getItem returns null for a position outside the data, and the check below skips
                // that case.
                TopicInfo info = mQuickAdapter.getItem(position);
                if (info != null) {
                    TopicDetailActivity.startActivity(getActivity(), info.getTopicId(), info.getTopicName());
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

                final TopicInfo newsInfo = mQuickAdapter.getItem(position);

                // Without the topic-management permission the long press does nothing, but it is
                // still consumed by the return true below.
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC)) {
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes the link between mTopicId and the pressed topic on the
                            // server. The row is removed only in the success callback, using the
                            // position captured at the long press.
                            TopicToController.getInstance().excuteDeleteTopicToInfo(mTopicId,
                                    TopicToConstants.TopicToType.TOPIC_TO_TYPE_TOPIC, newsInfo.getTopicId(), new TopicToController.TopicToControllerListener() {
                                        @Override
                                        public void onUpdateTopicToSuccess(int code) {
                                            mQuickAdapter.remove(position);
                                        }

                                        @Override
                                        public void onUpdateTopicToError(String des) {

                                        }
                                    });
                        }
                    });
                }

                return true;
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips a load-more trigger while an earlier request is still pending, so the same
                // offset is not fetched twice.
                if (!isGetingFromNet) {
                    getTopicInfoList(true);
                }
            }
        }, mRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Arguments are read after the listeners are set up. With no bundle, mTopicId and mUserId
        // keep their default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTopicId = bundle.getInt("PARAM_TOPIC_ID");
            // Falls back to the logged-in user's id when the bundle has no "id" entry.
            mUserId = bundle.getInt("id", AppAcountCache.getLoginUserId());
        }
    }

    @Override
    public void onLazyLoad() {
        // Loads the first page. Unlike load-more, this call does not check isGetingFromNet first.
        getTopicInfoList(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }


    public void goGetTheInfo() {

        // The request code must match the check in onActivityResult.
        SearchActivity.startActivityForResult(this, SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen item is read from persisted storage rather than
        // from the result Intent.
        if (requestCode == SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE && resultCode == Activity.RESULT_OK) {
            String infoJson = PersistTool.getString("searchInfoJson", null);
            if (!TextUtils.isEmpty(infoJson)) {
                SearchInfo searchInfo = JsonParserManager.parserByGson(infoJson, SearchInfo.class);
                // Only a search result that carries a TopicInfo leads to a server add. Any other
                // result is ignored.
                final TopicInfo info = searchInfo.getTopicInfo();
                if (info != null) {
                    // Links the chosen topic to mTopicId with normal status. Only after the server
                    // accepts is the topic inserted at the top of the list, and a failure shows
                    // the returned description as a toast.
                    TopicToController.getInstance().excuteAddTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_TOPIC,
                            info.getTopicId(), 0, TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, new TopicToController.TopicToControllerListener() {
                                @Override
                                public void onUpdateTopicToSuccess(int code) {
                                    mQuickAdapter.addData(0, info);
                                }

                                @Override
                                public void onUpdateTopicToError(String des) {
                                    ToastUtil.show("" + des);
                                }
                            });
                }
            }
        }
    }

    /**
     * 获取话题列表
     *
     * @param isLoadMore 是否为加载更多
     */
    private void getTopicInfoList(boolean isLoadMore) {
        // With no network a toast is shown and, for load-more, the footer is marked failed. The
        // in-flight flag is not set on this path.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            if (isLoadMore) {
                mQuickAdapter.loadMoreFail();
            }
            return;
        }
        // Set before the call is built, so a load-more trigger during the request is ignored.
        isGetingFromNet = true;
        //1.获取公共请求参数
        OKHttpManager instance = OKHttpManager.getInstance();
        JSONObject jsonObject = instance.buildRequstParamJson();
        //2.添加body参数
        try {
            jsonObject.put("topicToId", mTopicId);
            int topicToType = 1;
            jsonObject.put("topicToType", topicToType);
            // pageIndex is an item offset, not a page number. With mLoadingPageNum at 2 and
            // pageSize 10, the request asks for items starting at 20.
            jsonObject.put("pageIndex", mLoadingPageNum * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //3.加密
        JSONObject serviceJsonObject = RequRespUtil.encryptReqJson(jsonObject);
        // The encrypted JSON is sent as a form body. If the Call is null, no request is sent and
        // no callback runs.
        Call<AppBean<AppData>> call = instance.getAppActionsApi().getTopicToInfoListByType(instance.buildRequestFormBody(serviceJsonObject.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Cleared first, so every exit path below, including the early returns, lets
                    // load-more run again.
                    isGetingFromNet = false;
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        if (isLoadMore) {
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }
                    AppBean<AppData> body = response.body();
                    if (body == null) {
                        if (isLoadMore) {
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }
                    // Only a retCode of "0000" with non-null data counts as success. Any other
                    // reply during load-more marks the footer failed, while a failed first load
                    // leaves the list unchanged.
                    if ("0000".equals(body.retCode) && body.data != null) {
                        AppData appResponseDO = body.data;
                        // The response payload is decoded into a JSON string, and its topicList
                        // field is extracted and parsed by Gson into TopicInfo objects.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appResponseDO, true);
                        //请求成功后返回的json字符串
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                        String content = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                        List<TopicInfo> pageList = new Gson().fromJson(content, new TypeToken<List<TopicInfo>>() {
                        }.getType());
                        // The helper gets the page number before the increment, for example 0 for
                        // the first page. The counter then moves on to give the next offset.
                        RecyclerViewUtil.setAdapterData(pageList, mLoadingPageNum, mQuickAdapter);
                        mLoadingPageNum++;
                    } else if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Transport failures also clear the in-flight flag, so later load-more
                    // attempts can still run.
                    isGetingFromNet = false;
                    if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }
            });
        }
    }
}
