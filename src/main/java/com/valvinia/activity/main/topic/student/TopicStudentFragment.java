/*
 * Lists the users attached to one topic, pages through them from the server, and lets a user found
 * via search be added to the topic. initView sets up the adapter and reads the topic id from the
 * arguments. onLazyLoad fetches the first page, and the adapter's load-more fetches later pages.
 * goGetTheInfo opens search; onActivityResult reads the chosen entry from persisted storage,
 * registers it through TopicToController, and on success inserts it at the top of the list.
 * mLoadingPageNum tracks the next page across these calls.
 */
package com.valvinia.activity.main.topic.student;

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
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.TopicToConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 话题参与用户
 */

public class TopicStudentFragment extends BaseFragment {

    /**
     * recyclerView
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Created in initView, which must run before any request callback or activity result touches
     * it.
     */
    private StudentMultipleQuickAdapter mQuickAdapter;
    /**
     * 页码
     */
    private int mLoadingPageNum;
    /**
     * 是否正在从网络上获取信息列表
     */
    private boolean isGetingFromNet = false;

    private int mChannelCode = 0;
    /**
     * Sent as "topicToId" when paging and used when adding a user; 0 when the fragment has no
     * arguments.
     */
    private int mTopicId;
    private int mUserId;

    @Override
    public void initView(View view) {
        // mRecyclerView must already be set by the generated binding when this runs.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mQuickAdapter = new StudentMultipleQuickAdapter(getActivity(), new ArrayList<UserInfo>());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Hands the adapter's whole current list and the tapped position to
                // PlayPoemActivity.
                PlayPoemActivity.startActivity(getActivity(), (ArrayList) adapter.getData(), position);

            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more request starts a fetch; isGetingFromNet is not consulted here.
                getProductInfoList(true);
            }
        }, mRecyclerView);

        Bundle args = getArguments();
        if (args != null) {
            mTopicId = args.getInt("PARAM_TOPIC_ID");
            mUserId = args.getInt("id", AppAcountCache.getLoginUserId());
        }
    }

    public void goGetTheInfo() {
        // The request code is matched in onActivityResult.
        SearchActivity.startActivityForResult(this, SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the search request is handled; all other results just reach the
        // superclass.
        if (requestCode == SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE && resultCode == Activity.RESULT_OK) {
            // The chosen entry is read from PersistTool under "searchInfoJson", not from the
            // Intent; a null or empty value ends handling.
            String searchInfoJson = PersistTool.getString("searchInfoJson", null);
            if (!TextUtils.isEmpty(searchInfoJson)) {
                // The JSON is parsed as SearchInfo and only its UserInfo is used; an entry without
                // a user is ignored.
                final UserInfo userInfo = JsonParserManager.parserByGson(searchInfoJson, SearchInfo.class).getUserInfo();
                if (userInfo != null) {

                    // Links the user to the topic with the student type and normal status; the row
                    // appears only after the controller reports success, and an error message is
                    // shown as a toast.
                    TopicToController.getInstance().excuteAddTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_STUDENT, userInfo.getId(), 0, TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, new TopicToController.TopicToControllerListener() {
                        @Override
                        public void onUpdateTopicToError(String msg) {
                            ToastUtil.show(msg + "");
                        }

                        @Override
                        public void onUpdateTopicToSuccess(int recId) {
                            // Inserting at position 0 shows the new participant first without a
                            // reload; mLoadingPageNum is left unchanged.
                            mQuickAdapter.addData(0, userInfo);
                        }
                    });

                }

            }




        }
    }

    @Override
    public void onLazyLoad() {
        // First page when the fragment becomes visible, at offset 0 on a fresh fragment.
        getProductInfoList(false);
    }

    /**
     * Requests ten users linked to mTopicId. With no network nothing is sent, and a load-more is
     * marked failed. isLoadMore also decides whether an HTTP error or a transport failure marks
     * the adapter's load-more as failed.
     */
    private void getProductInfoList(final boolean isLoadMore) {

        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            if (isLoadMore) {
                mQuickAdapter.loadMoreFail();
            }
            return;
        }
        isGetingFromNet = true;

        OKHttpManager apiManager = OKHttpManager.getInstance();
        JSONObject js = apiManager.buildRequstParamJson();
        try {
            js.put("topicToId", mTopicId);
            js.put("topicToType", 8);
            // Row offset, not a page number: with mLoadingPageNum 3 this sends 30.
            js.put("pageIndex", mLoadingPageNum * 10);
            js.put("pageSize", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject devicejson = RequRespUtil.encryptReqJson(js);
        Call<AppBean<AppData>> response = apiManager.getAppActionsApi().getTopicToInfoListByType(apiManager.buildRequestFormBody(devicejson.toString()));
        if (null != response) {
            response.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response1) {
                    // Cleared before any check, so every reply path resets it.
                    isGetingFromNet = false;

                    if (!response1.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response1.code() + response1.errorBody());
                        if (isLoadMore) {
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }

                    AppBean infoBean = response1.body();
                    // A null body returns without touching the adapter or the page counter.
                    if (null == infoBean) {

                        return;
                    }

                    if ("0000".equals(infoBean.retCode)) {
                        if (infoBean.data != null) {
                            AppData appData = (AppData) infoBean.data;


                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, true);
                            LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                            // The decoded payload's "topicList" field holds the users, parsed
                            // below by Gson.
                            String jsonStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                            Gson gson = new Gson();
                            List<UserInfo> userInfoList = gson.fromJson(jsonStr, new TypeToken<List<UserInfo>>() {
                            }.getType());

                            // A non-empty page is handed to RecyclerViewUtil with the current page
                            // number, and the counter then advances. An empty or null list shows
                            // the empty view on page 0, or marks load-more as finished on later
                            // pages.
                            if (null != userInfoList && userInfoList.size() > 0) {
                                if (null != mQuickAdapter) {
                                    RecyclerViewUtil.setAdapterData(userInfoList,mLoadingPageNum,mQuickAdapter);
                                    mLoadingPageNum++;
                                }

                            } else {
                                if (mLoadingPageNum == 0) {//第一个就没有数据的话，空view
                                    mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                } else {//已有数据，加载更多显示没有更多了
                                    mQuickAdapter.loadMoreEnd();
                                }
                            }

                        }

                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    isGetingFromNet = false;
                    // Only a load-more shows the adapter's failed state; a first load just stops.
                    if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }
            });
        }

    }


    @Override
    public int getLayoutId() {
        // This layout must contain recycler_view, which the generated binding requires.
        return R.layout.fragment_base_list;
    }


}
