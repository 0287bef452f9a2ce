/*
 * Shows a paged list of products attached to one topic, whose id comes from the PARAM_TOPIC_ID
 * argument. onLazyLoad requests the first page, and the adapter's load-more callback requests the
 * next ones; each page is sent through the ad insertion step before it reaches the adapter. Users
 * with the manager-topic permission can long-press an item to detach it from the topic.
 * goGetTheInfo opens search, and onActivityResult attaches the chosen product, which is then added
 * at the top of the list. mLoadingPageNum is shared by all of these steps and sets the offset of
 * the next request.
 */
package com.valvinia.activity.main.topic;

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
import com.valvinia.activity.main.product.ProductMultipleQuickAdapter;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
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
 * 主题 - 作品内容
 */
public class TopicProductFragment extends BaseFragment {

    /**
     * Must not be private, because TopicProductFragment_ViewBinding assigns this field directly.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    //adapter
    private ProductMultipleQuickAdapter mQuickAdapter;

    /**
     * Number of pages already shown; it rises only after a page has passed through the ad step,
     * and it sets the offset of the next request.
     */
    private int mLoadingPageNum;//加载的页数

    //主题id
    private int mTopicId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void initView(View contentView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list; the first response replaces it through setNewData.
        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(), new ArrayList<ProductUserInfo>());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the player the whole loaded list together with the tapped position.
                ArrayList<ProductUserInfo> data = (ArrayList<ProductUserInfo>) adapter.getData();
                PlayPoemActivity.startActivity(getActivity(), data, position);
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The item is captured now and looked up again for removal after the server
                // confirms the delete.
                final ProductUserInfo newsInfo = mQuickAdapter.getItem(position);
                // Without the permission nothing happens, but the long press is still consumed
                // because true is returned.
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC)) {
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The item leaves the list only after the server confirms the delete;
                            // an error only shows a toast.
                            TopicToController.getInstance().excuteDeleteTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_PRODUCT, newsInfo.getProductId(), new
                                    TopicToController
                                            .TopicToControllerListener() {
                                        @Override
                                        public void onUpdateTopicToSuccess(int topicId) {
                                            int index = mQuickAdapter.getData().indexOf(newsInfo);
                                            // A negative index means the item is already gone from
                                            // the list, so nothing is removed.
                                            if (index >= 0)
                                                mQuickAdapter.remove(index);
                                        }

                                        @Override
                                        public void onUpdateTopicToError(String errorInfo) {
                                            ToastUtil.show("" + errorInfo);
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
                // true makes the response append to the list rather than replace it.
                getProductInfoList(true);
            }
        }, mRecyclerView);

        Bundle bundle = getArguments();
        // Without arguments mTopicId stays 0, and every request is sent for topic 0.
        if (bundle != null)
            mTopicId = bundle.getInt("PARAM_TOPIC_ID");
    }

    @Override
    public void onLazyLoad() {
        getProductInfoList(false);
    }

    public void goGetTheInfo() {
        // The request code must match the check in onActivityResult.
        SearchActivity.startActivityForResult(this, SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE && resultCode == Activity.RESULT_OK) {
            // The chosen result is read from the stored "searchInfoJson" entry, not from the
            // returned intent.
            String searchInfoJson = PersistTool.getString("searchInfoJson", null);
            if (!TextUtils.isEmpty(searchInfoJson)) {
                SearchInfo searchInfo = JsonParserManager.parserByGson(searchInfoJson, SearchInfo.class);
                final ProductUserInfo productUserInfo = searchInfo.getProductUserInfo();
                if (productUserInfo != null) {
                    TopicToController.getInstance().excuteAddTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_PRODUCT, productUserInfo.getProductId(), 0, TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL,
                            new TopicToController.TopicToControllerListener() {
                                @Override
                                public void onUpdateTopicToSuccess(int topicId) {
                                    // Inserted at position 0, so the new product shows at the top
                                    // without reloading; mLoadingPageNum is left unchanged.
                                    mQuickAdapter.addData(0, productUserInfo);
                                }

                                @Override
                                public void onUpdateTopicToError(String errorInfo) {
                                    ToastUtil.show("" + errorInfo);
                                }
                            });
                }
            }
        }
    }

    /**
     * 加载更多数据
     */
    private void getProductInfoList(boolean isLoadMore) {
        // Logged at error level on every request, whether or not it is a load-more request.
        LogUtils.e(TAG, "onResponse error getProductInfoList() isLoadMore=" + isLoadMore);

        // Without a network connection only a toast is shown and no request is sent.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;

        }

        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jobTemp = manager.buildRequstParamJson();
        try {
            jobTemp.put("topicToId", mTopicId);
            jobTemp.put("topicToType", 2);
            // pageIndex is a row offset, not a page number: with mLoadingPageNum at 2 it sends 20,
            // asking for rows 20 to 29.
            jobTemp.put("pageIndex", mLoadingPageNum * 10);
            jobTemp.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request JSON is encrypted before it is wrapped in the form body.
        jobTemp = RequRespUtil.encryptReqJson(jobTemp);
        Call<AppBean<AppData>> call = manager.getAppActionsApi().getTopicToInfoListByType(manager.buildRequestFormBody(jobTemp.toString()));
        // A null call ends the load with no message and no change to the adapter.
        if (call == null)
            return;

        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appServiceResp = response.body();
                if (appServiceResp == null)
                    return;

                LogUtils.e(TAG, "app_service_resp_de=ok");
                // Only the retCode "0000" leads to parsing; any other code shows retMsg in an
                // error toast.
                if ("0000".equals(appServiceResp.retCode)) {
                    if (appServiceResp.data == null)
                        return;
                    final AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appServiceResp.data, true);
                    LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);

                    // The products are read from the "topicList" field of the decoded response
                    // text.
                    String jsonTemp = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                    Gson gson = new Gson();
                    List<ProductUserInfo> selectedBeans = gson.fromJson(jsonTemp, new TypeToken<List<ProductUserInfo>>() {
                    }.getType());
                    if (selectedBeans != null && selectedBeans.size() > 0) {
                        //插入广告
                        AdsMangers.checkFetchAddRecyclerViewADForProduct(getActivity(), selectedBeans, new AdsMangers.CheckFetchAddRecyclerViewAdListener<ProductUserInfo>() {
                            @Override
                            public void onAddAdFinish(List<ProductUserInfo> list) {
                                if (null != mQuickAdapter) {
                                    //更新界面
                                    if (mLoadingPageNum == 0) {
                                        // On the first page an empty list after ad insertion shows
                                        // the no-data view and a toast instead of replacing the
                                        // data.
                                        if (list != null && list.size() > 0)
                                            mQuickAdapter.setNewData(list);
                                        else {
                                            mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                            ToastUtil.show("无数据");
                                        }
                                    } else
                                        mQuickAdapter.addData(list);

                                    //更新下拉菜单
                                    if (list != null && list.size() >= 10)
                                        mQuickAdapter.loadMoreComplete();
                                    else
                                        mQuickAdapter.loadMoreEnd();
                                }
                                // The count goes up after the page is shown, so the next request
                                // asks for the following offset.
                                mLoadingPageNum++;//增加页数
                            }
                        });

                    } else {
                        // An empty reply leaves mLoadingPageNum unchanged: on the first page it
                        // shows the empty view, and later it ends load-more.
                        if (mLoadingPageNum == 0)
                            mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                        else
                            mQuickAdapter.loadMoreEnd();
                    }
                } else
                    ToastUtil.showError(appServiceResp.retMsg, "错误");
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.showNetError();
                // Marks load-more as failed so the user can trigger the same page again;
                // mLoadingPageNum is unchanged, so the offset is the same.
                mQuickAdapter.loadMoreFail();
            }
        });
    }
}
