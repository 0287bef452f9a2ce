/*
 * Lists settlement records for review one month at a time and lets a reviewer change a record's
 * status. onCreate sets up the list with ReviewSettlementAdapter and loads the current month
 * through getSettlementInfoList, and the tv_right button loads other months by a growing count.
 * Tapping a row opens ReviewCommissionListActivity for that row's month and user, and
 * long-pressing dials the user's phone. A row button opens a confirm dialog that calls
 * updateSettlementStatus. Both network methods encrypt their JSON parameters, enqueue a call and
 * replace the adapter's rows from the "settlementList" in the response.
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
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.VipSettlementInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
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
 * 结算单审核列表，可更新结算状态
 */
public class ReviewSettlementListActivity extends BaseProxyActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ReviewSettlementAdapter mQuickAdapter;

    /**
     * Counts taps on tv_right since the activity was created; it is never reset, so each tap
     * passes a count one higher to CMStringFormat.getLastMonth.
     */
    private int mLastMonthNum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_right:
                // Example: starting from 0, the first tap calls getLastMonth(1) and the third
                // calls getLastMonth(3); this button never reloads the current month.
                mLastMonthNum ++;
                String lastMonthId = CMStringFormat.getLastMonth(mLastMonthNum);
                getSettlementInfoList(lastMonthId);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_review_data);

        final TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Settlement List");

        findViewById(R.id.tv_back).setOnClickListener(this);

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("上月");
        tv_right.setOnClickListener(this);

        mRecyclerView = this.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this.getActivity());

        mRefreshLayout = this.findViewById(R.id.refresh_layout);
        // As in the commission list, refreshing only shows a toast and hides the spinner; it does
        // not reload the month.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mRefreshLayout.setRefreshing(false);
            }
        });

        mQuickAdapter = new ReviewSettlementAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(false);
        // A row tap opens the commission list with that settlement's month id and user id; a null
        // item does nothing.
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final VipSettlementInfo item = mQuickAdapter.getItem(position);
                if (item != null){
                    ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewCommissionListActivity.class, item.getSettlementMonthId(), item.getSettlementUserId());
                }

            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final VipSettlementInfo item = mQuickAdapter.getItem(position);
                if (item != null){
                    // The phone number is shown in a toast before dialing; any exception from
                    // callDial is only printed and does not leave the listener.
                    ToastUtil.show("no="+ item.getUserPhone());
                    try {
                        PhoneManager.getInstance().callDial(item.getUserPhone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the long press, so the row's normal click does not
                // also follow.
                return true;
            }
        });
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This runs for the three row buttons that the adapter registers in convert.
                final VipSettlementInfo newsInfo = mQuickAdapter.getItem(position);
                if (newsInfo != null){
                    String currMonth = CMStringFormat.getCurrentMonth();
                    // The block applies only when the row's month id string equals the string from
                    // getCurrentMonth exactly.
                    if (currMonth.equals(newsInfo.getSettlementMonthId())){
                        // 本月，累计中的结算单无法确认
                        ToastUtil.show("本月，累计中的结算单无法确认");
                        return;
                    }

                    // 按所点的条目按钮决定更新后的状态
                    EaseDialogUtil.showConfirmDialog(getActivity(), newsInfo.getUserName(), new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // view is the row button that opened the dialog, captured from
                            // onItemChildClick, not the dialog's own v; button1 sends status 4,
                            // button2 sends 16 and button3 sends 1024.
                            if (view.getId() == R.id.button1) {
                                updateSettlementStatus(newsInfo.getSettlementId(), 4);

                            } else if (view.getId() == R.id.button2){
                                // 已结算
                                updateSettlementStatus(newsInfo.getSettlementId(), 16);
                            } else if (view.getId() == R.id.button3){
                                updateSettlementStatus(newsInfo.getSettlementId(), 1024);
                            }
                        }
                    });

                }
            }
        });

        // The spinner is shown before the first load; the offline exit and both callbacks of
        // getSettlementInfoList turn it off.
        mRefreshLayout.setRefreshing(true);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mRecyclerView);

        // The first load uses the current month, the same string that blocks confirming
        // current-month settlements.
        String currMonth = CMStringFormat.getCurrentMonth();
        getSettlementInfoList(currMonth);
    }


    /**
     * Requests all settlements for one month id and replaces the whole list with the result; rows
     * from an earlier month are not kept.
     */
    private void getSettlementInfoList(String month){
        if (!PhoneManager.getInstance().checkNetworkEnable()){
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            return ;
        }

        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // 30 is 2 + 4 + 8 + 16, the four statuses the adapter labels, which fits the comment's
            // meaning of all statuses.
            jsonObject.put("settlementStatus", 30); // 全部
            jsonObject.put("settlementMonthId", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same request path as the commission list: encrypt the parameters, wrap them in a form
        // body and enqueue; a null call sends nothing.
        JSONObject encJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> tNetCall = okHttpManager.getAppActionsApi().reviewGetSettlementList(okHttpManager.buildRequestFormBody(encJson
                .toString()));

        if (tNetCall != null)
            tNetCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        AppBean body = response.body();
                        if (body == null){
                            return;
                        }

                        // Only retCode "0000" goes on to parse data; other codes show retMsg and
                        // keep the current rows.
                        if ("0000".equals(body.retCode)) {

                            if (body.data != null) {
                                final AppDataDe appData = RequRespUtil.excuteRepsAppBean((AppData)body.data, true);

                                // Records are read from the "settlementList" key of the unwrapped
                                // response JSON; a null or empty list clears the adapter and shows
                                // the empty-data toast.
                                List<VipSettlementInfo> settlementInfoList = FastJsonHelper.parserJsonToList(appData.app_service_resp_de, VipSettlementInfo.class, "settlementList");

                                if (mQuickAdapter != null){
                                    mQuickAdapter.setNewData(settlementInfoList);
                                    mQuickAdapter.loadMoreEnd();
                                    if (settlementInfoList == null || settlementInfoList.size() == 0) {
                                        ToastUtil.show("空数据");
                                    }
                                }

                            }
                        } else {
                            ToastUtil.show(body.retMsg);
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }

                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                }
            });
    }



    /**
     * Sends a new status for one settlement; it does not turn the spinner on, but its onResponse
     * turns it off like the list request does.
     */
    private void updateSettlementStatus(int settlementId, int status){
        LogUtils.e(TAG, "getSettlementInfoList() settlementId=" + settlementId);
        if (!PhoneManager.getInstance().checkNetworkEnable()){
            ToastUtil.showNetError();
            return ;
        }

        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        // Example: button2 on a row with settlementId 7 sends settlementId 7 and settlementStatus
        // 16.
        try {
            jsonObject.put("settlementId", settlementId);
            jsonObject.put("settlementStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject encJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> tNetCall = okHttpManager.getAppActionsApi().reviewUpdateSettlementStatus(okHttpManager.buildRequestFormBody(encJson
                .toString()));

        if (tNetCall != null)
            tNetCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        AppBean body = response.body();
                        if (body == null){
                            return;
                        }

                        if ("0000".equals(body.retCode)) {

                            if (body.data != null) {
                                final AppDataDe appData = RequRespUtil.excuteRepsAppBean((AppData)body.data, true);

                                // On success the rows are replaced with the "settlementList"
                                // carried by the update response, so the list shows whatever that
                                // response returns instead of reloading the month.
                                List<VipSettlementInfo> settlementInfoList = FastJsonHelper.parserJsonToList(appData.app_service_resp_de, VipSettlementInfo.class, "settlementList");

                                if (mQuickAdapter != null){
                                    mQuickAdapter.setNewData(settlementInfoList);
                                    mQuickAdapter.loadMoreEnd();
                                    if (settlementInfoList == null || settlementInfoList.size() == 0) {
                                        ToastUtil.show("空数据");
                                    }
                                }

                            }
                        } else {
                            ToastUtil.show(body.retMsg);
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }

                }

                // Unlike getSettlementInfoList, a failed update also shows the network error
                // toast.
                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    ToastUtil.showNetError();
                }
            });
    }
}
