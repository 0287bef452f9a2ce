/*
 * Shows a paged list of topics attached to the fixed topic-to id held in mTopicId, and lets a
 * manager add or delete entries. Pages are fetched by getTopicInfoList, first from onCreate and
 * then each time the adapter asks for more. The page counter advances only after a page is parsed.
 * Tapping a row opens TopicDetailActivity. A long press asks for confirmation and then removes the
 * link through TopicToController. The add button opens SearchActivity for a result, and
 * onActivityResult sends the chosen topic to TopicToController, inserting it at the top of the
 * list on success.
 */
package com.valvinia.activity.main.my.review.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.main.topic.TopicDetailActivity;
import com.valvinia.activity.main.topic.topic.TopicAdapter;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**置顶话题管理*/
public class ReviewTopTopicActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Backs the list and receives every page, insertion and removal; it is created in onCreate
     * before any request is made, so the callbacks can use it without a null check.
     */
    private TopicAdapter mQuickAdapter;
    public RecyclerView mRecyclerView;
    /**
     * Number of pages loaded so far, starting at 0; each request multiplies it by 10 to get the
     * row offset.
     */
    private int mLoadingPageNum;
    /**
     * Sent as both the topicToId of the list request and the first argument of every add and
     * delete call, so all three act on the same collection.
     */
    private static final int mTopicId = 35;

    /**
     * Handles the back button and the add button. The add button's request code must match the one
     * onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            finish();
        } else if (viewId == R.id.button1) {
            //跳转到添加页面
            SearchActivity.startActivityForResult(getActivity(), SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_top_topic);

        TextView textView = findViewById(R.id.tv_title);
        textView.setText("置顶话题管理");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);

        List<TopicInfo> mList = new ArrayList<>();
        mQuickAdapter = new TopicAdapter(getActivity(), mList);

        mRecyclerView.setAdapter(mQuickAdapter);
        // Turns on load-more so the listener registered below fires as the user nears the end of
        // the list.
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = mQuickAdapter.getItem(position);
                if (topicInfo != null) {
                    //跳转到话题详情页面
                    TopicDetailActivity.startActivity(ReviewTopTopicActivity.this.getActivity(), topicInfo.getTopicId(), topicInfo.getTopicName());
                }
            }
        });

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Only users holding USER_PERMISSION_MANAGER_TOPIC see the delete dialog. The handler
        // returns true in every case, so the long press is consumed either way.
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final TopicInfo topicInfo = mQuickAdapter.getItem(position);
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC)) {
                    EaseDialogUtil.showConfirmDialog(ReviewTopTopicActivity.this.getActivity(), "确定要删除吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes the link between mTopicId and the pressed topic. The row is
                            // only dropped from the adapter once the controller reports success.
                            TopicToController.getInstance().excuteDeleteTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_TOPIC, topicInfo.getTopicId(), new TopicToController.TopicToControllerListener() {
                                @Override
                                public void onUpdateTopicToSuccess(int state) {
                                    // Removes by the position captured when the long press
                                    // happened, not by looking the item up again.
                                    mQuickAdapter.remove(position);
                                }

                                @Override
                                public void onUpdateTopicToError(String message) {

                                }
                            });
                        }
                    });
                }
                return true;
            }
        });

        // Each load-more request fetches the next page at the offset derived from mLoadingPageNum.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getTopicInfoList(true);
            }
        }, mRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//这里用线性显示 类似于listview
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Loads the first page at offset 0 once the adapter and layout manager are in place.
        getTopicInfoList(false);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code must match the one passed to SearchActivity in onClick.
        if (requestCode == SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE && resultCode == RESULT_OK) {
            // The chosen result is read from the persisted "searchInfoJson" string, not from the
            // returned intent. An empty or missing value skips the add.
            String josnInfo = PersistTool.getString("searchInfoJson", null);
            if (!TextUtils.isEmpty(josnInfo)) {
                SearchInfo searchInfo = JsonParserManager.parserByGson(josnInfo, SearchInfo.class);
                final TopicInfo topicInfo = searchInfo.getTopicInfo();
                // Only a result that carries a TopicInfo is added. Other kinds of search result
                // are ignored here.
                if (topicInfo != null) {
                    //添加数据
                    TopicToController.getInstance().excuteAddTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_TOPIC, topicInfo.getTopicId(), 0, TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, new TopicToController.TopicToControllerListener() {
                        @Override
                        public void onUpdateTopicToSuccess(int state) {
                            // Inserts at position 0, so a new entry shows at the top without
                            // reloading the list.
                            mQuickAdapter.addData(0, topicInfo);
                        }

                        @Override
                        public void onUpdateTopicToError(String message) {
                            ToastUtil.show("" + message);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the page request, encrypts it through RequRespUtil, and enqueues it. Without a
     * network connection it shows an error toast and sends nothing.
     */
    private void getTopicInfoList(final boolean isNeedAdd) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager mHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = mHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("topicToId", mTopicId);
            jsonObject.put("topicToType", 1);
            // Converts the page count to a row offset. For example, after two pages have loaded,
            // mLoadingPageNum is 2 and pageIndex is 20, with pageSize 10.
            jsonObject.put("pageIndex", mLoadingPageNum * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonBody = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = mHttpManager.getAppActionsApi().getTopicToInfoListByType(mHttpManager.buildRequestFormBody(jsonBody.toString()));
        // If the API returns no call, nothing is enqueued and the adapter gets no load-more
        // signal.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean == null) {
                    return;
                }
                // Only a retCode of "0000" with a non-null data field leads to parsing. Any other
                // reply is silently dropped.
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                        // Pulls the "topicList" field out of the decrypted response, and Gson
                        // turns it into a List<TopicInfo>.
                        String contentObject = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<List<TopicInfo>>() {
                        }.getType();
                        List<TopicInfo> list = gson.fromJson(contentObject, typeToken);
                        // Passes the page number from before the increment, so the helper sees 0
                        // for the first page.
                        RecyclerViewUtil.setAdapterData(list, mLoadingPageNum, mQuickAdapter);
                        // Advances only after a page has been handed to the adapter, so a failed
                        // or rejected request retries the same offset.
                        mLoadingPageNum++;
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.showNetError();
                // Marks this load-more attempt as failed so the adapter can offer it again.
                mQuickAdapter.loadMoreFail();
            }
        });
    }

}
