/*
 * Lists users returned by the getUsersByAuthAndKeyWord request with authStatus 2, in pages of 10
 * filtered by the search field's text. Pull-to-refresh restarts at page 0 and replaces the list,
 * and load-more asks for the next page and appends it. mCurrentPageNum and mIsLoading are shared
 * by both paths: the flag refuses overlapping requests, and the page number is stepped back
 * whenever a later page is refused or fails. Typing in the search field only shows or hides the
 * clear button; the new text is used on the next refresh or load-more. Tapping a row, or a child
 * view of a row, opens PermissionDetailActivity for that user.
 */
package com.valvinia.activity.main.my.review.permissions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.main.my.review.auth.AuthUserAdapter;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.MusicController;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 权限管理:
 * 显示有权限的用户列表
 */
public class PermissionUserListActivity extends BaseProxyActivity implements View.OnClickListener, MusicController.MusicControllerListener {
    private RecyclerView mRecyclerView;
    /**
     * This adapter comes from the auth review package and holds UserInfo rows.
     */
    private AuthUserAdapter authUserAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Zero-based page number. Load-more advances it before requesting, and a refused or failed
     * request for a later page moves it back.
     */
    private int mCurrentPageNum = 0;
    /**
     * True from enqueue until a response or failure arrives; while it is true, new requests are
     * refused.
     */
    private boolean mIsLoading = false;

    private View tv_delete;
    private EditText edit_key_store;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_delete:
                // Clearing the text only hides the clear button through the watcher. The list
                // reloads on the next refresh or load-more, both of which read the field's current
                // text.
                edit_key_store.setText(null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_review_data);
        ((TextView) this.findViewById(R.id.tv_title)).setText("有权限的用户");
        this.findViewById(R.id.tv_back).setOnClickListener(this);
        this.findViewById(R.id.rl_seach_bar).setVisibility(View.VISIBLE);
        tv_delete = this.findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);


        edit_key_store = this.findViewById(R.id.edit_key_store);
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            /**
             * 这里来判断是否为空，从而确定是否显示删除按钮
             */
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    tv_delete.setVisibility(View.GONE);
                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                }
            }
        });


        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);

        authUserAdapter = new AuthUserAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(authUserAdapter);
        // When the list nears its end, load-more requests the page after mCurrentPageNum.
        authUserAdapter.setEnableLoadMore(true);

        authUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null || position < 0) {
                    return;
                }
                // Any registered child view opens the detail screen for that row. Unlike the item
                // click, a null item still reaches startActivity, which shows a toast and returns.
                UserInfo userInfo = authUserAdapter.getItem(position);
                PermissionDetailActivity.startActivity(getActivity(), userInfo);
            }
        });

        authUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击了
                UserInfo userInfo = authUserAdapter.getItem(position);
                if (userInfo == null || view == null) {
                    return;
                }
                PermissionDetailActivity.startActivity(getActivity(), userInfo);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Refresh restarts from page 0, so the response replaces the list through
                // setNewData.
                mCurrentPageNum = 0;
                loadUsers(mCurrentPageNum);
            }
        });

        authUserAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request and rolled back if the request is
                // refused or fails.
                mCurrentPageNum++;
                loadUsers(mCurrentPageNum);
            }
        }, mRecyclerView);

        mRefreshLayout.setRefreshing(true);
        loadUsers(mCurrentPageNum);
    }

    private void loadUsers(int currentPageNum) {
        getUsersByAuthAndKeyWord(currentPageNum, edit_key_store.getText().toString());
    }

    /**
     * 根据权限值和关键词搜索
     */
    private void getUsersByAuthAndKeyWord(final int currentPageNum, String keyWord) {
        // The request is refused when offline or while another request is pending. The
        // network-error toast appears only when offline. Either way the spinner stops. For a later
        // page the number is stepped back, for example from 3 to 2, so the next load-more asks for
        // page 3 again.
        if (!PhoneManager.getInstance().checkNetworkEnable() || mIsLoading) {
            if (!mIsLoading) {
                ToastUtil.showNetError();
            }
            mRefreshLayout.setRefreshing(false);
            if (currentPageNum > 0) {
                mCurrentPageNum = currentPageNum - 1;
                authUserAdapter.loadMoreFail();
            }
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("searchKeyWord", keyWord);
            jsonObject.put("authStatus", 2);//权限2:拥有权限的
            // pageIndex is an item offset, not a page number: page 2 sends 20 with pageSize 10.
            jsonObject.put("pageIndex", currentPageNum * 10);//从第0开始
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 生成reqBody
        jsonObject = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = null;
        mIsLoading = true;
        call = okHttpManager.getAppActionsApi().getUsersByAuthAndKeyWord(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {

                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                    if (!response.isSuccessful()) {
                        // 失败
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        return;
                    }

                    // Only retCode "0000" with non-null data is handled. The decoded payload's
                    // userList field is parsed into UserInfo objects.
                    if ("0000".equals(appBean.retCode) && appBean.data != null) {
                        //返回数据中不为空是，表明找到数据了

                        String userListStr = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(appBean.data, false).app_service_resp_de, "userList");
                        Gson gson = new Gson();

                        List<UserInfo> list = gson.fromJson(userListStr, new TypeToken<List<UserInfo>>() {
                        }.getType());
                        if (authUserAdapter != null) {
                            // Page 0 replaces the list and shows the no-data view when the page is
                            // empty. Later pages only append, and an empty later page changes
                            // nothing.
                            if (currentPageNum == 0) {
                                if (list != null && list.size() > 0) {
                                    authUserAdapter.setNewData(list);
                                } else {
                                    authUserAdapter.setNewData(null);
                                    authUserAdapter.setEmptyView(R.layout.layout_no_data_view);
                                    ToastUtil.show("无数据");
                                }
                            } else {
                                if (list != null && list.size() > 0) {
                                    authUserAdapter.addData(list);
                                }
                            }

                            // 不足一页说明没有更多数据
                            if (list == null || (list != null && list.size() < 10)) {
                                authUserAdapter.loadMoreEnd();
                            } else {
                                authUserAdapter.loadMoreComplete();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                    // Only a later page is rolled back. A failed page 0 just stops the spinner and
                    // keeps the current rows.
                    if (currentPageNum > 0) {
                        mCurrentPageNum = currentPageNum - 1;
                        authUserAdapter.loadMoreFail();
                    }
                }
            });
        }
    }

    @Override
    public void onUpdateMusicSuccess(int musicId, int audit_status) {
        ToastUtil.show("更新成功");
        MediaPlayerManager.getInstance().pause();
        authUserAdapter.remove(musicId);
    }

    /**
     * Errors reported by the music controller are ignored.
     */
    @Override
    public void onUpdateMusicError(String errorMsg) {
    }
}
