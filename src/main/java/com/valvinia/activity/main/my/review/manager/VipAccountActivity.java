/*
 * Manages the VIP state of one chosen user. The target is restored from the persisted "userInfo"
 * JSON at start-up or picked from a search on the typed text, and is kept in the userInfo field.
 * Each grant button sends that user's id, a type code and a new expiry time through
 * UserNetController. showUserBaseInfo renders a user and, when its VIP date is non-zero, requests
 * that user's orders and lists them in the payment text view. Searches and order lookups complete
 * asynchronously, so the shown details change whenever a response arrives.
 */
package com.valvinia.activity.main.my.review.manager;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.search.gloable.presenter.ISearchPresenter;
import com.valvinia.activity.search.gloable.presenter.ISearchView;
import com.valvinia.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.OrderInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.OrderConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipAccountActivity extends BaseProxyActivity implements View.OnClickListener, ISearchView, UserNetController.UserNetListener {

    private EditText edit_key_update_code;
    private Dialog mDialog;
    private ISearchPresenter mSearchPresenter;
    /**
     * This is the target of every VIP button. It stays null until the start-up restore or a search
     * result sets it, and each later selection replaces it.
     */
    private UserInfo userInfo=null;

    @Override
    public void onClick(View view) {
        // Every button except search and back needs a selected user, since each grant reads
        // userInfo.getId(). tv_praise is registered too but has no case, so it only reacts, with
        // this toast, when no user is chosen.
        if (userInfo == null && view.getId() != R.id.button1 && view.getId() != R.id.tv_back) {
            ToastUtil.show("用户，数据为空");
            return;
        }
        switch (view.getId()) {
            case R.id.button1:
                LogUtils.e(TAG, "button1");
                String user_profile_name = edit_key_update_code.getText().toString();
                if (!TextUtils.isEmpty(user_profile_name)) {
                    doUserInfoSearch(user_profile_name);
                    LogUtils.e(TAG, "doLogin");
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            // Each grant sends an expiry of now plus a second count times 1000, computed in long
            // arithmetic. For add_vip_7d, 604800 s × 1000 = 604,800,000 ms, which is 7 days. The
            // second argument is a type code passed as it stands, and this activity receives the
            // result as the listener.
            case R.id.add_vip_7d:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 4096,
                        System.currentTimeMillis()+604800L*1000,this);
                break;
            case R.id.add_vip_6m:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 4,
                        System.currentTimeMillis()+16070400L*1000,this);
                break;
            case R.id.add_vip_3m:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 8,
                        System.currentTimeMillis()+8035200L*1000,this);
                break;
            case R.id.add_vip_3d:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 4096,
                        System.currentTimeMillis()+259200L*1000,this);
                break;
            case R.id.add_vip_12m:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 1,
                        System.currentTimeMillis()+31622400L*1000,this);
                break;
            case R.id.add_vip_24m:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 16,
                        System.currentTimeMillis()+63244800L*1000,this);
                break;
            case R.id.add_vip_30m:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 16,
                        System.currentTimeMillis()+79056000L*1000,this);
                break;
            // The L suffix is required here: 3162240000 is larger than Integer.MAX_VALUE
            // (2147483647), so without it the literal would not compile.
            case R.id.add_vip_36m:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 1024,
                        System.currentTimeMillis()+3162240000L*1000,this);
                break;
            case R.id.add_vip_1d:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 2048,
                        System.currentTimeMillis()+86400L*1000,this);
                break;
            // Sends type 0 and expiry 0. showUserBaseInfo treats a VIP date of 0 as no membership
            // and blanks both VIP texts.
            case R.id.add_vip_0m:
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getId(), 0,
                        0L,this);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_vip_account);
        ((TextView) findViewById(R.id.tv_title)).setText("VIP管理");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.add_vip_1d).setOnClickListener(this);
        findViewById(R.id.add_vip_3d).setOnClickListener(this);
        findViewById(R.id.add_vip_7d).setOnClickListener(this);
        findViewById(R.id.add_vip_0m).setOnClickListener(this);
        findViewById(R.id.add_vip_3m).setOnClickListener(this);
        findViewById(R.id.add_vip_6m).setOnClickListener(this);
        findViewById(R.id.add_vip_12m).setOnClickListener(this);
        findViewById(R.id.add_vip_24m).setOnClickListener(this);
        findViewById(R.id.add_vip_30m).setOnClickListener(this);
        findViewById(R.id.add_vip_36m).setOnClickListener(this);

        edit_key_update_code = findViewById(R.id.edit_key_update_code);
        mSearchPresenter = new SearchInfoPresenterCompl(this);
        {
            // Restores the user saved under the "userInfo" key, so the screen opens on that user.
            // A missing or empty value, or a null parse result, leaves userInfo null.
            String userInfo_str = PersistTool.getString("userInfo", null);
            if (!TextUtils.isEmpty(userInfo_str)) {
                UserInfo result = FastJsonHelper.parserJsonToObject(userInfo_str, UserInfo.class);
                if (result != null) {
                    userInfo=result;
                    showUserBaseInfo(result);
                }
            }
        }
    }


    /**
     * Empty text sends nothing. Results arrive later in onGetResultSuccess.
     */
    private void doUserInfoSearch(String mParseUrl) {
        if (!TextUtils.isEmpty(mParseUrl)) {
            mSearchPresenter.doGetSearchInfoList(mParseUrl, 0, 10, 16);
        }
    }

    @Override
    public void onGetResultSuccess(final List<SearchInfo> listData, int searchType) {
        // A single hit is selected at once, several hits open a chooser, and none shows a
        // not-found toast.
        if (listData != null && listData.size() > 0) {
            if (listData.size() == 1) {
                userInfo = listData.get(0).getUserInfo();
                showUserBaseInfo(userInfo);
            } else {
                // The chooser rows are the users' head-image strings, built in list order. The
                // clicked position therefore indexes listData directly and picks the matching
                // SearchInfo.
                String[] user = new String[listData.size()];
                for (int i = 0; i < listData.size(); i++) {
                    user[i] = (listData.get(i)).getUserInfo().getUserHeadImage();
                }

                SingleDialogUtil.showListDialogToChose2(getActivity(), user, "", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parents, View view, int position, long id) {
                        SearchInfo info = listData.get(position);
                        userInfo = info.getUserInfo();
                        showUserBaseInfo(userInfo);
                    }
                });
            }

        } else {
            ToastUtil.show("未找到");
        }
    }

    /**
     * Fills the header from the given user and writes the name into tv_title, replacing the screen
     * title. It does not set the userInfo field, so the shown user becomes the VIP target only if
     * the caller also assigns it.
     */
    private void showUserBaseInfo(UserInfo info) {
        if (info != null) {
            GlideUtils.loadRound(getActivity(), info.getUserHeadImage(), (ImageView) findViewById(R.id.iv_img));
            ((TextView) findViewById(R.id.tv_title)).setText(info.getUserName());
            ((TextView) findViewById(R.id.tv_introduce)).setText(info.getUserSign());

            // A non-zero VIP date means a member: the type name and formatted expiry are shown and
            // the order history is fetched. Zero clears both the VIP and the payment texts.
            if (info.getUserVipDate() != 0) {//是会员
                ((TextView) findViewById(R.id.tv_vip_show)).setText("会员类型：" +
                        OrderConstants.getVipTypeName(info.getUserVipType()) + "\n会员到期：" +
                        CMStringFormat.getLangTimeShow(info.getUserVipDate()));
                executeGetUserVipInfo(info.getId());
            } else {
                ((TextView) findViewById(R.id.tv_vip_show)).setText("");
                ((TextView) findViewById(R.id.tv_pay_show)).setText("");
            }
        } else {
            ToastUtil.show("用户，数据为空");
        }

    }

    /**
     * Asks for this user's orders with orderStatus 1024. The JSON is encrypted by
     * RequRespUtil.encryptReqJson and sent as a form body, and the callback below renders the
     * answer into tv_pay_show.
     */
    private void executeGetUserVipInfo(final int userId) {
        LogUtils.e(TAG, "executeGetUserVipInfo() userId=" + userId);
        final OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject requ_json = manager.buildRequstParamJson();
        try {
            requ_json.put("userIdTarget", userId);
            requ_json.put("orderStatus", 1024);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // Only retCode "0000" is handled. Other codes leave the payment text as it was.
                if ("0000".equals(appBean.retCode)) {
                    AppData jsonContent = appBean.data;
                    AppDataDe app_service_resp_de = RequRespUtil.excuteRepsAppBean(jsonContent, false);
                    try {
                        LogUtils.e(TAG, "onResponse 22 app_service_resp_de=" + app_service_resp_de.app_service_resp_de);
                        // Reads the "orderList" array from the decoded JSON. Each order becomes
                        // one text block numbered from 1; for example, the second order is
                        // labelled as the 2nd payment.
                        List<OrderInfo> orderInfoList = FastJsonHelper.parserJsonToList(
                                app_service_resp_de.app_service_resp_de, OrderInfo.class, "orderList");
                        StringBuilder sb = new StringBuilder();
                        if (orderInfoList != null && orderInfoList.size() > 0) {
                            for (int i = 0; i < orderInfoList.size(); i++) {
                                OrderInfo info = orderInfoList.get(i);
                                sb.append("\n支付次第：第"+(i+1)+"次支付");
                                // Order type 1 gets one payment label, and every other value gets
                                // the other.
                                sb.append("\n支付类型：" + ((info.getOrderType() == 1) ? "微信支付" : "支付宝支付"));
                                sb.append("\n支付金额：" + info.getOrderTotalAmount());
                                sb.append("\n会员类型：" + OrderConstants.getVipTypeName(info.getOrderOutTradeTargetType()));
                                sb.append("\n支付时间：" + CMStringFormat.getLangTimeShow(info.getOrderTimestampOfCreate()));
                                sb.append("\n");
                            }

                            ((TextView) findViewById(R.id.tv_pay_show)).setText(sb.toString());
                        } else {
                            ((TextView) findViewById(R.id.tv_pay_show)).setText("支付信息：空");
                        }
                    } catch (Exception e) {
                        // Parse or display errors are only printed, and the payment text keeps its
                        // previous content.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A failure shows the throwable's text in a toast and leaves the payment text
                // untouched.
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        JSONObject encryptJson = RequRespUtil.encryptReqJson(requ_json);
        String encrypt_str = encryptJson.toString();

        Call<AppBean<AppData>> call = manager.getAppActionsApi().getOrderInfoByUserId(manager.buildRequestFormBody(encrypt_str));

        // The request is enqueued only when the API returns a call; otherwise nothing is sent and
        // the callback never runs.
        if (call != null) {
            call.enqueue(callback);
        }
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo info, int searchType) {
        // Shows this user but leaves userInfo unchanged, so the VIP buttons still act on the
        // previous selection.
        showUserBaseInfo(info);
    }

    @Override
    public void onGetUserInfoError(String content) {

    }

    @Override
    public void onNetworkError(String errorMsg) {

    }

}
