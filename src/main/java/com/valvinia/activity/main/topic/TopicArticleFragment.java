/*
 * Shows the articles attached to one topic in a paged RecyclerView list, fetched ten at a time
 * through an encrypted request and added to an ArticleAdapter. initView wires the adapter's tap,
 * long-press and load-more callbacks and reads the topic id from the fragment arguments.
 * onLazyLoad starts the first fetch, and the load-more callback fetches later pages unless a
 * request is already waiting for its reply. mLoadingPageNum and isGetingFromNet are shared between
 * the request and its callbacks to track the next offset and to keep requests from overlapping.
 * goGetTheInfo and onActivityResult attach a picked search result to the topic and show it at the
 * top, and users with the topic-manager permission can remove an article with a long press.
 */
package com.valvinia.activity.main.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.article.ArticleAdapter;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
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

public class TopicArticleFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Topic id from the "PARAM_TOPIC_ID" argument; it stays 0 when the fragment has no arguments,
     * and every list, add and delete request uses it.
     */
    private int mTopicId;

    private ArticleAdapter mQuickAdapter;
    /**
     * Number of pages already loaded; the next request asks for offset mLoadingPageNum * 10, and
     * it grows only after a non-empty page, so a failed or empty fetch asks for the same offset
     * again.
     */
    private int mLoadingPageNum;
    /**
     * Set true when a request is sent and reset in onResponse and onFailure; load-more triggers
     * are ignored while it is true.
     */
    private boolean isGetingFromNet = false;
    /**
     * Read from the "id" argument, falling back to the logged-in user id when that key is absent.
     */
    private int mUserId;

    @Override
    public void initView(View view) {
        // The adapter starts empty; rows arrive only from getArticleInfoList or from a picked
        // search result.
        mQuickAdapter = new ArticleAdapter(getActivity(), new ArrayList<ArticleInfo>());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps whose position yields no item are ignored.
                ArticleInfo news = mQuickAdapter.getItem(position);
                if (news != null) {
                    ArticleProductNewActivity.startActivity(getActivity(), news.getArticleId());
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

                // Kept as a final reference so the delete callback can find this same object
                // later, even if the list has changed by then.
                final ArticleInfo newsInfo = mQuickAdapter.getItem(position);
                // Only users with the topic-manager permission get the confirmation dialog; for
                // others nothing happens, yet the long press is still consumed by returning true.
                if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_MANAGER_TOPIC)) {
                  EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除吗？", new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // The server deletes the link first; the row is removed only in the
                          // success callback.
                          TopicToController.getInstance().excuteDeleteTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_ARTICLE, newsInfo.getArticleId(), new TopicToController.TopicToControllerListener() {
                              @Override
                              public void onUpdateTopicToError(String errorMsg) {
                                  ToastUtil.show("" + errorMsg);
                              }

                              @Override
                              public void onUpdateTopicToSuccess(int topicTo) {
                                  // The row is found again by object rather than by the old
                                  // position, because items may have been added or removed while
                                  // the dialog and request were pending; -1 means the article is
                                  // no longer listed, so nothing is removed.
                                  int index = mQuickAdapter.getData().indexOf(newsInfo);
                                  if (index >= 0) {
                                      mQuickAdapter.remove(index);
                                  }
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
                // Skips a load-more trigger while an earlier request is still waiting for its
                // reply.
                if (!isGetingFromNet) {
                    getArticleInfoList(true);
                }
            }
        }, mRecyclerView);


        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(OrientationHelper.VERTICAL) ;
        mRecyclerView.setLayoutManager(layoutManager1);

        Bundle bundle = getArguments();
        // Without arguments both ids keep their default of 0.
        if (bundle != null) {
            mTopicId = bundle.getInt("PARAM_TOPIC_ID");
            mUserId = bundle.getInt("id", AppAcountCache.getLoginUserId());
        }
    }

    @Override
    public void onLazyLoad() {
        // With mLoadingPageNum still 0 the first page replaces the adapter data instead of being
        // appended.
        getArticleInfoList(false);
    }

    /**
     * Opens the search screen to pick one item; the choice comes back through onActivityResult.
     */
    public void goGetTheInfo() {
        // The request code must match the check in onActivityResult.
        SearchActivity.startActivityForResult(this, SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK reply to the search request is handled, and the picked item is
                // read from persisted storage under "searchInfoJson", not from the Intent.
                String searchInfoJson = PersistTool.getString("searchInfoJson", null);
                if (!TextUtils.isEmpty(searchInfoJson)) {
                    SearchInfo searchInfo = JsonParserManager.parserByGson(searchInfoJson, SearchInfo.class);
                    // Only the article part of the picked result is used; a result without an
                    // article is ignored.
                    final ArticleInfo articleInfo = searchInfo.getArticleInfo();
                    if (articleInfo != null) {
                        // The article is attached to the topic with 0 and the normal status, and
                        // it is shown only after the server confirms.
                        TopicToController.getInstance().excuteAddTopicToInfo(mTopicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_ARTICLE, articleInfo.getArticleId(), 0, TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, new TopicToController.TopicToControllerListener() {
                            @Override
                            public void onUpdateTopicToError(String errorMsg) {
                                ToastUtil.show("" + errorMsg);
                            }

                            @Override
                            public void onUpdateTopicToSuccess(int topicTo) {
                                // Inserted at index 0 so the new article shows first without
                                // reloading; mLoadingPageNum is left unchanged.
                                mQuickAdapter.addData(0, articleInfo);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 获取话题下的文章列表
     *
     * @param isLoadMore 是否是下一页
     */
    private void getArticleInfoList(boolean isLoadMore) {
        //无网络时不加载
        if(!PhoneManager.getInstance().checkNetworkEnable()){
            // Without a network only a toast is shown; isGetingFromNet is not set, so a later
            // trigger can try again.
            ToastUtil.showNetError();
            return;
        }
        // Set before the request is built so that a load-more trigger arriving in the meantime is
        // ignored.
        isGetingFromNet = true;
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestJson = okHttpManager.buildRequstParamJson();
        // A JSONException only prints a stack trace; the request is still sent with the fields
        // that were set.
        try {
            requestJson.put("topicToId", mTopicId);
            requestJson.put("topicToType", 4);
            // pageIndex is an item offset, not a page number: after two loaded pages
            // mLoadingPageNum is 2, so the request asks for 10 items from offset 20.
            requestJson.put("pageIndex", mLoadingPageNum * 10);
            requestJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request JSON is encrypted and sent as a form body.
        JSONObject requestData = RequRespUtil.encryptReqJson(requestJson);
        Call<AppBean<AppData>> encryptService = okHttpManager.getAppActionsApi().getTopicToInfoListByType(okHttpManager.buildRequestFormBody(requestData.toString()));
        if (encryptService == null) {
            return;
        }
        // The call runs asynchronously; its callbacks update the adapter and the shared paging
        // fields.
        encryptService.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Reset first so that every exit path below allows the next load-more.
                isGetingFromNet = false;
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    // Marks load-more as failed without advancing mLoadingPageNum, so a retry asks
                    // for the same offset.
                    mQuickAdapter.loadMoreFail();
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    mQuickAdapter.loadMoreFail();
                    return;
                }
                // Only a retCode of "0000" with a data payload is processed. Any other reply only
                // marks load-more as failed.
                if ("0000".equals(body.retCode) && body.data != null) {
                    //如果接口加密了，需要先解密
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, true);
                    LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                    // The "topicList" field of the decrypted payload holds the JSON array that
                    // Gson turns into ArticleInfo objects; if it is absent the list can be null,
                    // which is treated as empty below.
                    String infoListJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                    Gson gson = new Gson();
                    List<ArticleInfo> dataBeanList = gson.fromJson(infoListJson, new TypeToken<List<ArticleInfo>>() {
                    }.getType());
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        if (mQuickAdapter != null) {
                            // The first page replaces the list through setNewData; later pages are
                            // appended.
                            if (mLoadingPageNum == 0) {
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    mQuickAdapter.setNewData(dataBeanList);
                                } else {
                                    mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                    ToastUtil.show("无数据");
                                }
                            } else {
                                mQuickAdapter.addData(dataBeanList);
                            }

                            // A full page of 10 means more may follow, so load-more stays active;
                            // a shorter page, such as 7 items, means the end was reached and
                            // load-more stops.
                            if (dataBeanList != null && dataBeanList.size() >= 10) {
                                mQuickAdapter.loadMoreComplete();
                            } else {
                                mQuickAdapter.loadMoreEnd();
                            }
                        }
                        // Advanced only after a non-empty page, which moves the next request's
                        // offset on by 10.
                        mLoadingPageNum++;
                    } else {
                        // An empty first page shows the no-data layout; an empty later page ends
                        // load-more.
                        if (mLoadingPageNum == 0) {
                            mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                        }else {
                            mQuickAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    mQuickAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                isGetingFromNet = false;
                // A transport failure marks load-more as failed; mLoadingPageNum is unchanged, so
                // the retry asks for the same offset.
                mQuickAdapter.loadMoreFail();
            }
        });
    }


    @Override
    public int getLayoutId() {
        // Shared list layout whose recycler_view is bound to mRecyclerView.
        return R.layout.fragment_base_list;
    }

}
