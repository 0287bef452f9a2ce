/*
 * Shows one month's commission settlement summary and that month's commission rows, and lets the
 * user confirm a withdrawal. onCreate builds the list and requests the latest settlement (type 2).
 * The month button requests all settlements (type 1) and offers their month ids in a chooser.
 * Every path that selects a settlement goes through showVipSettlement. It stores the settlement as
 * mVipSettlementInfo, loads that month's commissions into the adapter, fills the summary texts and
 * enables or disables the confirm button. The confirm button acts on the stored settlement's
 * status, and a successful status update feeds the returned settlement back into
 * showVipSettlement.
 */
package com.valvinia.activity.main.my.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.SettingActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.VipCommissionInfo;
import com.valvinia.bean.VipSettlementInfo;
import com.valvinia.manager.net.VipNetController;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.dialog.single.SingleDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class VipCommissionList extends BaseProxyActivity implements View.OnClickListener {

    private VipCommissionAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private TextView tv_button_ok;
    private TextView tv_month_name;
    private TextView tv_commission_value;
    private TextView tv_commission_count;
    private TextView tv_commission_status;
    /**
     * The settlement on screen. It is null until one loads, and while null the confirm button
     * returns without doing anything.
     */
    private VipSettlementInfo mVipSettlementInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // Type 1 fetches every settlement so the user can pick a month from a chooser.
                executeGetSettlementByMonth(1);
                break;
            case R.id.tv_button_ok:
                if (mVipSettlementInfo == null) {
                    return;
                }

                // A withdrawal needs both a bound phone and a bound WeChat id. If either is empty,
                // the user is sent to settings and the settlement status is not examined.
                if (TextUtils.isEmpty(AppAcountCache.getLoginPhone()) || TextUtils.isEmpty(AppAcountCache.getLoginUserWxid())) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), SettingActivity.class);
                    ToastUtil.show("请先绑定手机号和微信");
                } else {
                    // Only status 4 sends a request. Statuses 2, 8 and 16 just show a toast, and
                    // any other value does nothing.
                    if (mVipSettlementInfo.getSettlementStatus() == 2) {
                        ToastUtil.show("累计中");
                    } else if (mVipSettlementInfo.getSettlementStatus() == 4) {
                        // Asks the server to move this settlement from status 4 to 8. The returned
                        // settlement goes through showVipSettlement, which reloads the month's
                        // rows and disables the button, because status 8 disables it.
                        VipNetController.getInstance().executeUpdateSettlementStatus(mVipSettlementInfo.getSettlementId(), 8, new VipNetController.updateSettlementListener() {
                            @Override
                            public void onUpdateSettlementSuccess(VipSettlementInfo vipSettlementInfo) {
                                showVipSettlement(vipSettlementInfo);
                                ToastUtil.show("确认成功");
                            }

                            @Override
                            public void onUpdateSettlementError(String error) {
                                ToastUtil.show(error);
                            }
                        });
                    } else if (mVipSettlementInfo.getSettlementStatus() == 8) {
                        ToastUtil.show("打款中，请耐心等待");
                    } else if (mVipSettlementInfo.getSettlementStatus() == 16) {
                        ToastUtil.show("已结算");
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_commission);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("佣金列表");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        // The same view is registered as a click target above. The field keeps it so
        // showVipSettlement can switch it on and off.
        tv_button_ok = findViewById(R.id.tv_button_ok);

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText("月份");
        tv_right.setVisibility(View.VISIBLE);

        tv_month_name = findViewById(R.id.tv_month_name);
        tv_commission_value = findViewById(R.id.tv_commission_value);
        tv_commission_count = findViewById(R.id.tv_commission_count);
        tv_commission_status = findViewById(R.id.tv_commission_status);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = this.findViewById(R.id.swipeLayout);
        // The pull gesture shows a toast and stops the spinner at once; it sends no request.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mRefreshLayout.setRefreshing(false);
            }
        });

        mQuickAdapter = new VipCommissionAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        // Load-more is disabled, so a month's rows come from a single commission request.
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipCommissionInfo vipCommissionInfo = mQuickAdapter.getItem(position);
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mRecyclerView);

        // Type 2 loads only the latest settlement, and its month id then drives the first
        // commission load.
        executeGetSettlementByMonth(2);
    }

    // requestType 2: latest settlement only, 1: all settlements for month selection
    private void executeGetSettlementByMonth(int requestType) {
        VipNetController.getInstance().executeGetSettlementList(requestType, new VipNetController.GetVipSettlementListener() {
            @Override
            public void onGetVipSettlementSuccess(List<VipSettlementInfo> vipSettlementInfoList) {
                // The callback reads the captured requestType, so each response is handled by the
                // branch matching the request that produced it.
                if (requestType == 2) {
                    if (vipSettlementInfoList != null && vipSettlementInfoList.size() > 0) {
                        // The first element is taken as the settlement to show. A null or empty
                        // list leaves the screen as it was.
                        VipSettlementInfo vipSettlementInfo = vipSettlementInfoList.get(0);
                        showVipSettlement(vipSettlementInfo);
                    }
                } else if (requestType == 1) {
                    if (vipSettlementInfoList != null && vipSettlementInfoList.size() != 0) {
                        // Month ids are copied in list order, so chooser positions line up with
                        // the channelNames array used in the click handler below.
                        List<String> provinceList = new ArrayList<>();
                        for (VipSettlementInfo vipSettlementInfo : vipSettlementInfoList) {
                            provinceList.add(vipSettlementInfo.getSettlementMonthId());
                        }
                        String[] channelNames = provinceList.toArray(new String[provinceList.size()]);
                        SingleDialogUtil.showListDialogToChose(getActivity(), channelNames, "", new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String monthName = channelNames[position];
                                // The pick is matched by month id rather than by index. If two
                                // settlements share a month id, the first one in the list is
                                // shown.
                                for (VipSettlementInfo vipSettlementInfo : vipSettlementInfoList) {
                                    if (vipSettlementInfo.getSettlementMonthId().equals(monthName)) {
                                        showVipSettlement(vipSettlementInfo);
                                        break;
                                    }
                                }
                            }
                        });
                    } else {
                        // For type 1, an empty or null result shows a toast and opens no chooser.
                        ToastUtil.show("数据为空");
                    }
                }
            }

            @Override
            public void onGetVipSettlementError(String error) {
                ToastUtil.show(error);
            }
        });
    }

    /**
     * Overloaded by parameter type: a String argument selects this method, which fetches
     * commission rows for one month, while the int version fetches settlements. Only
     * showVipSettlement calls it.
     */
    private void executeGetSettlementByMonth(String month) {
        VipNetController.getInstance().executeGetCommissionList(month, new VipNetController.GetVipCommissionListener() {
            @Override
            public void onGetVipCommissionSuccess(List<VipCommissionInfo> vipCommissionInfoList) {
                if (vipCommissionInfoList != null && vipCommissionInfoList.size() > 0) {
                    // setNewData replaces all rows, and loadMoreEnd marks the list as having no
                    // further page.
                    mQuickAdapter.setNewData(vipCommissionInfoList);
                    mQuickAdapter.loadMoreEnd();
                } else {
                    // A null or empty result clears the previous rows and installs the no-data
                    // layout.
                    mQuickAdapter.setNewData(new ArrayList<>());
                    mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                }
            }

            @Override
            public void onGetVipCommissionError(String error) {
                ToastUtil.show(error);
            }
        });
    }

    private void showVipSettlement(VipSettlementInfo vipSettlementInfo) {
        // A null settlement is ignored entirely, keeping the previous one and its rows.
        if (vipSettlementInfo != null) {
            mVipSettlementInfo = vipSettlementInfo;
            // Every selection, including the one returned after a status update, triggers a fresh
            // commission load for its month.
            executeGetSettlementByMonth(vipSettlementInfo.getSettlementMonthId());
            tv_month_name.setText(vipSettlementInfo.getSettlementMonthId());
            tv_commission_count.setText(vipSettlementInfo.getSettlementCommissionCount() + "笔");
            // The stored value is in fen, and dividing by 100.0f gives yuan as a float. For
            // example, 12345 becomes about 123.45 before formatMoney shapes the text.
            tv_commission_value.setText("佣金" + CMStringFormat.formatMoney(vipSettlementInfo.getSettlementCommissionValue() / 100.0f) + "元");
            // Only status 4 enables the confirm button. A status other than 2, 4, 8 or 16 keeps
            // the previous label and button state.
            if (vipSettlementInfo.getSettlementStatus() == 2) {
                tv_commission_status.setText("累计中");
                tv_button_ok.setEnabled(false);
            } else if (vipSettlementInfo.getSettlementStatus() == 4) {
                tv_commission_status.setText("请确认提现");
                tv_button_ok.setEnabled(true);
            } else if (vipSettlementInfo.getSettlementStatus() == 8) {
                tv_commission_status.setText("打款中");
                tv_button_ok.setEnabled(false);
            } else if (vipSettlementInfo.getSettlementStatus() == 16) {
                tv_commission_status.setText("已结算");
                tv_button_ok.setEnabled(false);
            }
        }
    }

}
