/*
 * Shows a settlement list screen whose header button steps back one month per tap and requests
 * that month's product list. Rows open commission details on tap, dial the user's phone on long
 * press, and send a settlement status update from their child buttons. getProductMedalList builds
 * a month window from mLastMonthNum, encrypts the body and enqueues the call; the ProductUserInfo
 * objects in its reply are only logged. updateSettlementStatus posts one status code and, on
 * success, replaces the adapter's rows with the reply's settlementList. Both requests share
 * mRefreshLayout, and their callbacks turn its spinner off.
 */
package com.valvinia.activity.main.my.review.medal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.review.settlement.ReviewCommissionListActivity;
import com.valvinia.activity.main.my.review.settlement.ReviewSettlementAdapter;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductUserInfo;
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

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewMedalListActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Number of months before the current month used for the next product list request. It starts
     * at 0, which selects the current month, and each header tap adds one.
     */
    private int mLastMonthNum;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ReviewSettlementAdapter mQuickAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);
        ((TextView) findViewById(R.id.tv_title)).setText("Settlement List");

        findViewById(R.id.tv_back).setOnClickListener(this);

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("上月");
        tv_right.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // A pull only shows a toast and stops the spinner at once; no request is sent from here.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mRefreshLayout.setRefreshing(false);
            }
        });

        // Rows are VipSettlementInfo items, and the click handlers below read them back by adapter
        // position.
        mQuickAdapter = new ReviewSettlementAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipSettlementInfo vipSettlementInfo = mQuickAdapter.getItem(position);
                if (vipSettlementInfo != null) {
                    // Opens the commission list with the row's settlement month id and settlement
                    // user id, passed in that order.
                    ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewCommissionListActivity.class, vipSettlementInfo.getSettlementMonthId(), vipSettlementInfo.getSettlementUserId());
                }

            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                VipSettlementInfo vipSettlementInfo = mQuickAdapter.getItem(position);
                if (vipSettlementInfo != null) {
                    ToastUtil.show("no=" + vipSettlementInfo.getUserPhone());
                    try {
                        // Any exception from dialing is caught and printed, so the handler still
                        // reaches the return below.
                        PhoneManager.getInstance().callDial(vipSettlementInfo.getUserPhone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the item click and open the commission list.
                return true;
            }
        });

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, final View view, int position) {
                final VipSettlementInfo newsInfo = mQuickAdapter.getItem(position);
                if (newsInfo != null) {
                    // A row for the month still in progress is refused before any dialog opens.
                    // The match is a plain string equals, so both month ids must use the same
                    // format.
                    String curMonthId = CMStringFormat.getCurrentMonth();
                    if (curMonthId.equals(newsInfo.getSettlementMonthId())) {
                        ToastUtil.show("本月，累计中的结算单无法确认");
                        return;
                    }
                    // The confirm listener ignores its own argument v and branches on view, the
                    // row child that was tapped. So the status code depends on which row button
                    // opened the dialog.
                    EaseDialogUtil.showConfirmDialog(getActivity(), newsInfo.getUserName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // button1, button2 and button3 map to three status codes that are sent
                            // as given; any other child id sends nothing.
                            if (view.getId() == R.id.button1) {
                                updateSettlementStatus(newsInfo.getSettlementId(), 0x0004);
                            } else if (view.getId() == R.id.button2) {
                                updateSettlementStatus(newsInfo.getSettlementId(), 0x0010);
                            } else if (view.getId() == R.id.button3) {
                                updateSettlementStatus(newsInfo.getSettlementId(), 0x0400);
                            }
                        }
                    });
                }
            }
        });
        // The spinner is shown before the first load; getProductMedalList stops it on no network,
        // on any reply and on failure.
        mRefreshLayout.setRefreshing(true);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);

        // The first load uses mLastMonthNum 0, so it covers the current month.
        getProductMedalList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // Each tap moves one month further back and asks for that month's works.
                // mLastMonthNum counts the taps and is never reset on this screen.
                ++mLastMonthNum;
                getProductMedalList();
                break;
        }
    }

    private void getProductMedalList() {
        LogUtils.e(TAG, "getProductMedalList() 1");
        // Without a network no request is sent, so the spinner is stopped here because no callback
        // will run.
        boolean checkNetwork = PhoneManager.getInstance().checkNetworkEnable();
        if (!checkNetwork) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject bodyJson = okHttpManager.buildRequstParamJson();
        try {
            // The window is the whole month mLastMonthNum months before the current one, in
            // local time, from its first millisecond to its last. The top-4 limit is sent as given.
            Calendar month = Calendar.getInstance();
            // Moving to the first of the month at midnight before subtracting keeps add(MONTH)
            // from clamping a day such as the 31st. With mLastMonthNum 2 in month M, the start is
            // the first instant of M-2. The end is one millisecond before the first instant of
            // M-1.
            month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
            month.set(Calendar.MILLISECOND, 0);
            month.add(Calendar.MONTH, -mLastMonthNum);
            bodyJson.put("timeStampStart", month.getTimeInMillis());
            month.add(Calendar.MONTH, 1);
            // Subtracting 1 makes the end inclusive: it is the last millisecond of the chosen
            // month, not the first of the next.
            bodyJson.put("timeStampEnd", month.getTimeInMillis() - 1);
            bodyJson.put("topNum", 4);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole body is encrypted by RequRespUtil and sent as a single form body string.
        JSONObject map = RequRespUtil.encryptReqJson(bodyJson);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().reviewProductMedalList(okHttpManager.buildRequestFormBody(map.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // The spinner is stopped first so every branch below, including the early
                    // returns, leaves it off.
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null)
                        return;
                    LogUtils.e(TAG, "getProductMedalList() 3");
                    // Only retCode "0000" reaches the parsing path; any other code shows the
                    // server's retMsg.
                    if ("0000".equals(appBean.retCode)) {
                        if (appBean.data != null) {
                            AppData appData = appBean.data;
                            // The decrypted payload is read with the flag true here; the music
                            // review screen passes false for its list.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, true);
                            // The productList array is parsed into ProductUserInfo objects, which
                            // are logged one by one; the adapter is not changed.
                            List<ProductUserInfo> list = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, ProductUserInfo.class, "productList");
                            for (ProductUserInfo productUserInfo : list) {
                                LogUtils.e(TAG, productUserInfo.getProductId()+ "="+productUserInfo.getProductUserId());
                                String json = FastJsonHelper.parserObjectToJson(productUserInfo);
                                LogUtils.e(TAG, "json=" + json);
                            }
                        }
                    } else {
                        ToastUtil.show(appBean.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure only stops the spinner and logs; unlike
                    // updateSettlementStatus, no toast is shown.
                    mRefreshLayout.setRefreshing(false);
                    LogUtils.e(TAG, "getProductMedalList() onFailure");
                }
            });
        }
    }

    /**
     * Sends one settlement id with a status code. On success, the reply's settlementList becomes
     * the whole adapter content and load more is marked ended. A toast appears when that list is
     * null or empty.
     */
    private void updateSettlementStatus(int settlementId, int settlementStatus) {
        LogUtils.e(TAG, "getSettlementInfoList() settlementId=" + settlementId);
        boolean checkNetwork = PhoneManager.getInstance().checkNetworkEnable();
        // Unlike the list request, this path leaves the spinner untouched because the status
        // update does not start it.
        if (!checkNetwork) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject bodyJson = okHttpManager.buildRequstParamJson();
        try {
            bodyJson.put("settlementId", settlementId);
            bodyJson.put("settlementStatus", settlementStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject map = RequRespUtil.encryptReqJson(bodyJson);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().reviewUpdateSettlementStatus(okHttpManager.buildRequestFormBody(map.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null)
                        return;
                    if ("0000".equals(appBean.retCode)) {
                        if (appBean.data != null) {
                            AppData appData = appBean.data;
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, true);
                            List<VipSettlementInfo> list = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, VipSettlementInfo.class, "settlementList");
                            if (mQuickAdapter != null) {
                                // setNewData replaces the current rows rather than appending, so
                                // the screen then shows only what this reply returned.
                                mQuickAdapter.setNewData(list);
                                mQuickAdapter.loadMoreEnd();
                                if (list == null || list.size() == 0) {
                                    ToastUtil.show("空数据");
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(appBean.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    // A failed update shows the network error toast; the rows stay as they were.
                    ToastUtil.showNetError();
                }
            });
        }
    }


}
