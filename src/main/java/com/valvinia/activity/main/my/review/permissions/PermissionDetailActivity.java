/*
 * Shows one user's permissions as a checklist and submits a new combined permission value for that
 * user. startActivity stores the user as JSON through PersistTool, and onCreate reads it back to
 * get the id and the current value mUserPermissons. The permission codes and names come from the
 * dictionary request in loadPermissons. Its answer arrives in onGetDictinonaryOK, which builds one
 * row per entry with both check columns set from mUserPermissons. The user edits the end column.
 * button1 folds the checked codes into one value and, after confirmation, updateUserPermissions
 * sends it. A successful response replaces mUserPermissons and reloads every row.
 */
package com.valvinia.activity.main.my.review.permissions;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.PermissionUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PermissitonUtil;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 权限分配
 */
public class PermissionDetailActivity extends BaseProxyActivity implements View.OnClickListener, DictinonaryController.DictinonaryGetListener {
    private RecyclerView mRecyclerView;
    private PermissionUserAdapter permissionUserAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Read from the stored JSON in onCreate, and replaced by the user returned after a successful
     * update.
     */
    private UserInfo mUserInfo;
    /**
     * Set before the update request is queued and cleared on any response or failure; while set,
     * updateUserPermissions only shows the network-error toast.
     */
    private boolean mIsLoading = false;
    /**
     * Stays 0 when no stored user could be read; it is the id sent in the update request.
     */
    private int mUserId;
    /**
     * The user's current permission value. Each row's start and end flags are set from it, and the
     * confirm dialog shows it as the value before the change.
     */
    private int mUserPermissons;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.button2:
                finish();
                break;
            case R.id.button1:
                //更新提交
                final List<PermissionUserInfo> permissionUserInfoList = permissionUserAdapter.getData();
                // With no rows, for example before the dictionary has answered, the button does
                // nothing.
                if (permissionUserInfoList != null && permissionUserInfoList.size() > 0) {
                    // Starting from 0, each checked row's code is folded in with addThePermisson,
                    // so unchecked rows add nothing. Here the result is only used for the dialog
                    // text, which reads old->new, for example 3->5.
                    int addPermisson = 0;
                    for (PermissionUserInfo permissionUserInfo : permissionUserInfoList) {
                        if (permissionUserInfo.isPermissionHasEnd()) {
                            //有这个权限
                            addPermisson = PermissitonUtil.addThePermisson(addPermisson, permissionUserInfo.getPermissionCode());
                        }
                    }
                    EaseDialogUtil.showConfirmDialog(getActivity(), mUserPermissons + "->" + addPermisson + "\n" + "你确定要更新权限吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            // On confirmation the value is rebuilt from the same list, and this
                            // copy is the one that is sent.
                            int addPermisson = 0;
                            for (PermissionUserInfo permissionUserInfo : permissionUserInfoList) {
                                if (permissionUserInfo.isPermissionHasEnd()) {
                                    //有这个权限
                                    addPermisson = PermissitonUtil.addThePermisson(addPermisson, permissionUserInfo.getPermissionCode());
                                }
                            }
                            updateUserPermissions(mUserId, addPermisson);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Only a null context or user is rejected, with a toast. The user is kept as the stored
     * "PARAM_USER_INFO_JSON" string, which onCreate reads.
     */
    public static void startActivity(Activity context, UserInfo userInfo) {
        if (context == null || userInfo == null) {
            ToastUtil.show("出错1");
            return;
        }
        // The user is passed through persisted storage rather than the intent, so a later call
        // overwrites the earlier value before the screen reads it.
        PersistTool.saveString("PARAM_USER_INFO_JSON", new Gson().toJson(userInfo));
        ProxyActivityManager.getInstance();
        ProxyActivityManager.startActivity(context, PermissionDetailActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_review_user_permissions);
        ((TextView) findViewById(R.id.tv_title)).setText("用户的权限");
        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        // An empty string means no user was stored. Then mUserId and mUserPermissons stay 0, and
        // every row starts unchecked.
        String userInfoJsonStr = PersistTool.getString("PARAM_USER_INFO_JSON", "");
        if (!TextUtils.isEmpty(userInfoJsonStr)) {
            Gson gson = new Gson();
            // 转成UserInfo
            mUserInfo = gson.fromJson(userInfoJsonStr, UserInfo.class);
            if (mUserInfo != null) {
                ((TextView) findViewById(R.id.tv_title)).setText(mUserInfo.getUserName() + "" + "的权限");
                mUserId = mUserInfo.getId();
                //当前用户的权限
                mUserPermissons = mUserInfo.getUserPermissions();
            }
        } else {
            ToastUtil.show("出错2");
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);

        permissionUserAdapter = new PermissionUserAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(permissionUserAdapter);
        // Rows arrive in one batch from the dictionary, so paging is turned off.
        permissionUserAdapter.setEnableLoadMore(false);

        permissionUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null || position < 0) {
                    return;
                }
                // The adapter registers only checkBox_end as a child click view. CompoundButton
                // toggles before its click listener runs, so isChecked is already the new state.
                // Writing it into the item keeps the choice when the row is rebound on scroll, and
                // it lets button1 read it.
                if (view.getId() == R.id.checkBox_end && (view instanceof CheckBox)) {
                    CheckBox checkBox = (CheckBox) view;
                    PermissionUserInfo userInfo = permissionUserAdapter.getItem(position);
                    userInfo.setPermissionHasEnd(checkBox.isChecked());
                }
            }
        });

        permissionUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击了
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                refreshUIPerimssons();
            }
        });

        // The spinner runs until onGetDictinonaryOK receives a non-empty list or
        // onGetDictinonaryError stops it.
        mRefreshLayout.setRefreshing(true);
        loadPermissons();
    }

    private void refreshUIPerimssons() {
        // The list is cleared first because onGetDictinonaryOK appends with addData and would
        // otherwise duplicate every row.
        permissionUserAdapter.getData().clear();
        permissionUserAdapter.notifyDataSetChanged();
        loadPermissons();
    }

    /**
     * 加载权限列表
     */
    private void loadPermissons() {
        LogUtils.e(TAG, "loadPermissons()");
        // 请求权限列表
        DictinonaryController.getInstance().excuteGetDictionaryInfo(24, this, 0);
    }

    /**
     * 更新指定用户的权限
     *
     * @param userId         用户ID
     * @param userPermission 设置这个用户有那些权限
     */
    private void updateUserPermissions(int userId, int userPermission) {
        if (!PhoneManager.getInstance().checkNetworkEnable() || mIsLoading) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // The base parameter object from OKHttpManager gets the id and the new value. It is then
        // encrypted and sent as a form body.
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("id", userId);
            jsonObject.put("userPermissions", userPermission);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 生成reqBody
        jsonObject = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = null;
        // The flag is set before enqueue, so a second confirm while the request is pending is
        // turned away.
        mIsLoading = true;
        call = okHttpManager.getAppActionsApi().updateUserPermissions(okHttpManager.buildRequestFormBody(jsonObject.toString()));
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

                    // Only retCode "0000" with non-null data is treated as success. Any other
                    // answer ends here with the flag already cleared.
                    if ("0000".equals(appBean.retCode) && appBean.data != null) {
                        ToastUtil.show("更新成功");
                        // The payload is decoded through excuteRepsAppBean and its userInfo field
                        // is parsed. If parsing gives null, the old mUserPermissons stays, and the
                        // reload shows the old value in both columns.
                        String userInfoStr = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(appBean.data, false).app_service_resp_de, "userInfo");
                        UserInfo userInfo = JsonParserManager.parserByGson(userInfoStr, UserInfo.class);
                        if (userInfo != null) {
                            mUserInfo = userInfo;
                            //当前用户的权限
                            mUserPermissons = mUserInfo.getUserPermissions();
                            LogUtils.e(TAG, "onResponse mUserPermissons=" + mUserPermissons);
                        }
                        //重新刷新数据
                        refreshUIPerimssons();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            });
        }
    }

    @Override
    public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfoList, int code, int... param) {
        LogUtils.e(TAG, "onGetDictinonaryOK() dictionaryInfoList=" + dictionaryInfoList);
        if (dictionaryInfoList != null && dictionaryInfoList.size() > 0) {
            LogUtils.e(TAG, "onGetDictinonaryOK() list size=" + dictionaryInfoList.size());
            // Each dictionary entry becomes one row. The start flag records whether
            // mUserPermissons already has that code, and the end flag begins equal to it and is
            // the one the user edits.
            List<PermissionUserInfo> list = new ArrayList<>();
            for (DictionaryInfo dictionaryInfo : dictionaryInfoList) {
                PermissionUserInfo permissionUserInfo = new PermissionUserInfo();
                permissionUserInfo.setPermissionCode(dictionaryInfo.getDictionaryCode());
                permissionUserInfo.setPermissionName(dictionaryInfo.getDictionaryName());
                boolean hasThePermisson = PermissitonUtil.checkHasThePermission(mUserPermissons, dictionaryInfo.getDictionaryCode());
                permissionUserInfo.setPermissionHasStart(hasThePermisson);
                permissionUserInfo.setPermissionHasEnd(hasThePermisson);
                list.add(permissionUserInfo);
            }
            mRefreshLayout.setRefreshing(false);
            // The rows are appended, so callers must start from an empty list; onCreate does, and
            // refreshUIPerimssons clears it first.
            permissionUserAdapter.addData(list);
            permissionUserAdapter.loadMoreEnd();
        } else {
            ToastUtil.show("权限列表为空，出错");
        }
    }

    @Override
    public void onGetDictinonaryError(String msg) {
        // A failed dictionary request only shows the message and stops the spinner. The rows stay
        // as they were, which is empty after a refresh.
        ToastUtil.show("errorMsg=" + msg);
        mRefreshLayout.setRefreshing(false);
    }
}
