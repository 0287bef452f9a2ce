/*
 * Shows the users who bought a VIP membership, using VipUserAdapter. onCreate sets up the recycler
 * view and requests one page with index 0 and size 10. The parameters are encrypted and sent as a
 * form body through the OKHttpManager API. The response callback converts the payload, parses its
 * "userList" array into UserInfo objects and hands them to the adapter. Load-more is ended both
 * before the request and after data arrives, so no further page is requested.
 */
package com.valvinia.activity.main.my.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipUserListActivity extends BaseProxyActivity implements View.OnClickListener {
    private VipUserAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onClick(View v) {
        // Only the back view has an action; other registered views fall through.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("购买会员列表");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_add).setVisibility(View.GONE);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = this.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mRefreshLayout.setRefreshing(false);
            }
        });

        mQuickAdapter = new VipUserAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = mQuickAdapter.getItem(position);
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mRecyclerView);

        // Marks the list as complete before any data arrives, so no further page is expected while
        // the single request is pending.
        mQuickAdapter.loadMoreEnd();
        executeGetUsersOfVip();
    }

    //获取会员用户列表
    private void executeGetUsersOfVip() {
        OKHttpManager netManager = OKHttpManager.getInstance();
        // Paging fields are added to the base parameters from buildRequstParamJson, asking for
        // index 0 with a size of 10.
        JSONObject reqParamJson = netManager.buildRequstParamJson();
        try {
            reqParamJson.put("pageIndex", 0);
            reqParamJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callBack = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // HTTP-level errors are logged and dropped without a toast, unlike transport
                // failures, which onFailure reports.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> respAppBeen = response.body();
                // Calling equals on the literal keeps a null retCode from throwing. Any code other
                // than "0000" is ignored silently.
                if ("0000".equals(respAppBeen.retCode)) {
                    // The data block is converted by excuteRepsAppBean, and its
                    // app_service_resp_de string holds the JSON from which "userList" is parsed.
                    AppDataDe apdeData = RequRespUtil.excuteRepsAppBean(respAppBeen.data, false);
                    try {
                        List<UserInfo> userInfoList = FastJsonHelper.parserJsonToList(apdeData.app_service_resp_de, UserInfo.class, "userList");
                        // The page index 0 passed here matches the pageIndex sent in the request.
                        RecyclerViewUtil.setAdapterData(userInfoList, 0, mQuickAdapter);
                        mQuickAdapter.loadMoreEnd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        // The parameters are encrypted before being wrapped into the form body. The call is queued
        // only when the API returns one.
        JSONObject encryJson = RequRespUtil.encryptReqJson(reqParamJson);
        Call<AppBean<AppData>> call = netManager.getAppActionsApi().getVipUsers(netManager.buildRequestFormBody(encryJson.toString()));
        if (call != null) {
            call.enqueue(callBack);
        }
    }

}
