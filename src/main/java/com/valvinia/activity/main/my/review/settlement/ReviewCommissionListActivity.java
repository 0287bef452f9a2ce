/*
 * Shows one user's commission records for one settlement month as a single-page list. onCreate
 * reads a month id string and a user id code from ProxyActivityManager for this activity. It then
 * sets up the RecyclerView with a VipCommissionAdapter, turns the refresh spinner on and calls
 * getCommissionInfoList once. That method posts an encrypted request, and its callback stops the
 * spinner and replaces the adapter's rows with the parsed "commissionList". Pulling to refresh
 * does not call it again.
 */
package com.valvinia.activity.main.my.review.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.vip.VipCommissionAdapter;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.VipCommissionInfo;
import com.valvinia.manager.FastJsonHelper;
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

public class ReviewCommissionListActivity extends BaseProxyActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private VipCommissionAdapter mQuickAdapter;
    private int mLastMonthNum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_right:
                mLastMonthNum ++;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_review_data);

        final TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Commission List");

        findViewById(R.id.tv_back).setOnClickListener(this);

        // Both values come from whatever the starting activity passed, and they go unchanged into
        // the request as commissionMonthId and commissionUserIdTo.
        final String settlementMonthId = ProxyActivityManager.getInstance().getIntentString(this.getActivity());
        final int commissionUserId = ProxyActivityManager.getInstance().getIntentCode(this.getActivity());

        mRecyclerView = this.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this.getActivity());

        mRefreshLayout = this.findViewById(R.id.refresh_layout);
        // The refresh gesture only shows a toast and hides the spinner at once; the list keeps its
        // current rows and no request is sent.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mRefreshLayout.setRefreshing(false);
            }
        });

        mQuickAdapter = new VipCommissionAdapter();
        mQuickAdapter.setIsNeedShowOrderNO(true);
        mRecyclerView.setAdapter(mQuickAdapter);
        // Load-more is off and each successful response ends with loadMoreEnd, so the whole list
        // comes from one request.
        mQuickAdapter.setEnableLoadMore(false);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final VipCommissionInfo item = mQuickAdapter.getItem(position);
            }
        });

        // The spinner is turned on before the first request; the offline exit, onResponse and
        // onFailure in getCommissionInfoList each turn it off.
        mRefreshLayout.setRefreshing(true);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mRecyclerView);

        getCommissionInfoList(commissionUserId, settlementMonthId);
    }

    /**
     * Sends one request for the user's commissions in the given month; the result reaches the
     * screen only through the enqueued callback, which updates the adapter and the spinner.
     */
    private void getCommissionInfoList(int commissionUserId, String settlementMonthId){
        LogUtils.e(TAG, "getCommissionInfoList() settlementMonthId=" + settlementMonthId);
        // With no network it shows the network error toast, stops the spinner and sends nothing.
        if (!PhoneManager.getInstance().checkNetworkEnable()){
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
            return ;
        }

        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        // A JSONException here is only printed, so the request still goes out with whichever
        // fields were added before it.
        try {
            jsonObject.put("commissionUserIdTo", commissionUserId);
            jsonObject.put("commissionMonthId", settlementMonthId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameter JSON is encrypted by RequRespUtil, wrapped as a form body and passed to
        // reviewGetCommissionList.
        JSONObject encJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> tNetCall = okHttpManager.getAppActionsApi().reviewGetCommissionList(okHttpManager.buildRequestFormBody(encJson
                .toString()));

        if (tNetCall != null)
            tNetCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // The spinner is stopped before any check, so it clears whether the body is
                    // missing, the code is not "0000" or the list is empty.
                    mRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        AppBean body = response.body();
                        if (body == null){
                            return;
                        }

                        // Only retCode "0000" is treated as success; any other code shows retMsg
                        // and leaves the current rows as they are.
                        if ("0000".equals(body.retCode)) {

                            if (body.data != null) {
                                final AppDataDe appData = RequRespUtil.excuteRepsAppBean((AppData)body.data, true);

                                // The unwrapped response JSON in app_service_resp_de holds the
                                // records under the key "commissionList".
                                List<VipCommissionInfo> commissionInfoList = FastJsonHelper.parserJsonToList(appData.app_service_resp_de, VipCommissionInfo.class, "commissionList");

                                if (mQuickAdapter != null){
                                    // setNewData replaces the rows rather than appending; a null
                                    // or empty list clears the screen and also shows the
                                    // empty-data toast.
                                    mQuickAdapter.setNewData(commissionInfoList);
                                    mQuickAdapter.loadMoreEnd();
                                    if (commissionInfoList == null || commissionInfoList.size() == 0) {
                                        ToastUtil.show("空数据");
                                    }
                                }

                            }
                        } else {
                            ToastUtil.show(body.retMsg);
                        }
                    } else {
                        // HTTP errors are only logged with the status code and error body, with no
                        // toast.
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }

                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                }
            });
    }

}
