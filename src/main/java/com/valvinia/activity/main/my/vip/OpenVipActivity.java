/*
 * Lets the user buy or renew a membership: the screen shows the current membership state, five
 * plans to pick from and two payment channels. It then asks the server for an order and hands that
 * order to the WeChat or Alipay SDK. onCreate binds the views, subscribes to EventBus, fills the
 * header from cached account data and starts two requests: one for the user's info, whose success
 * reruns initUI, and one for a ticker of recent members. The chosen plan and channel live only in
 * the views' selected flags, which onClick reads when submit is pressed. Alipay runs on a worker
 * thread and reports back through mHandler; a status of 9000 opens PayResultActivity, whose
 * OpenVipEvent makes this screen fetch the user info again.
 */
package com.valvinia.activity.main.my.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.PayResult;
import com.valvinia.bean.PayWXUnifiedOrderInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.VipCouponInfo;
import com.valvinia.bean.constant.OrderConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.OrderPayController;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.AvatarImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenVipActivity extends BaseActivity implements View.OnClickListener, UserNetController.UserNetListener {

    /**
     * Message codes for mHandler; within this class only SDK_PAY_FLAG is sent, by the Alipay
     * worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final String PARAM_COUPONINFO="PARAM_COUPONINFO";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenVipActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as the plain launcher, but also stores the coupon as an intent extra under
     * PARAM_COUPONINFO.
     */
    public static void startActivity(Activity activity,VipCouponInfo vipCouponInfo) {
        Intent intent = new Intent(activity, OpenVipActivity.class);
        intent.putExtra(PARAM_COUPONINFO,vipCouponInfo);
        activity.startActivity(intent);
    }


    @BindView(R.id.iv_img_avatar) public AvatarImageView mImageViewPerson;// 个人头像
    @BindView(R.id.tv_name) public TextView mTextViewName;// 名字
    @BindView(R.id.tv_about) public TextView mTextViewAbout;// 会员类型
    @BindView(R.id.tv_open_vip) public TextView mTextViewOpenVip;// 有效期提示

    @BindView(R.id.tv_button_ok) public TextView mTextViewButtonOK;// 提交按钮

    @BindView(R.id.tv_tips) public TextView mTextViewTips;

    /**
     * The five plan rows act as a radio group: one is selected at a time, because each tap clears
     * all of them through setItemsNoSeleted before selecting the tapped row.
     */
    @BindView(R.id.layout_item_1) public View mRelativeLayout1;// 永久会员 36500
    @BindView(R.id.layout_item_2) public View mRelativeLayout2;// 两年会员 28800
    @BindView(R.id.layout_item_3) public View mRelativeLayout3;// 一年会员 16800

    @BindView(R.id.layout_item_4) public View mRelativeLayout4;// 六月会员 11800
    @BindView(R.id.layout_item_5) public View mRelativeLayout5;// 三月会员 9800

    @BindView(R.id.et_promoter_code) public EditText mEditPromoterCode;//推荐码

    /**
     * The two payment rows keep one selected in the same way; onCreate starts with WeChat.
     */
    @BindView(R.id.layout_pay_wx) public View mLinearLayout1;//wx支付
    @BindView(R.id.layout_pay_ali) public View mLinearLayout2;//ali支付

    @BindView(R.id.checkBox_agreement) public CheckBox checkBox_agreement;// 是否已经阅读协议




    /**
     * One click handler serves the toolbar, plan rows, payment rows, agreement link and submit
     * button; the selection cases only flip selected flags, and only the submit case starts a
     * payment.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // Members go to the promoter center; others get a web page offering membership
                // instead.
                if(AppAcountCache.isVip()){
                    ProxyActivityManager.getInstance().startActivity(this, PromoterCenterActivity.class);
                }else{
                    WebViewActivity.startActivityOpenUrl(this, "https://app.readclub.example/tuiguang/not_vip_tuiguang?button1=%E5%BC%80%E9%80%9A%E4%BC%9A%E5%91%98%E8%B5%9A%E4%BD%A3%E9%87%91&action1=open_vip");
                }
                break;
            case R.id.tv_tips:
                ProxyActivityManager.getInstance().startActivity(this, VipUserListActivity.class);
                break;
            case R.id.text_view_agreement:
                String url="https://app.readclub.example/vip_agreement.html";
                WebViewActivity.startActivityOpenUrl(this,url);
                break;
            case R.id.layout_item_1:
                setItemsNoSeleted();
                mRelativeLayout1.setSelected(true);
                break;
            case R.id.layout_item_2:
                setItemsNoSeleted();
                mRelativeLayout2.setSelected(true);
                break;
            case R.id.layout_item_3:
                setItemsNoSeleted();
                mRelativeLayout3.setSelected(true);
                break;
            case R.id.layout_item_4:
                setItemsNoSeleted();
                mRelativeLayout4.setSelected(true);
                break;
            case R.id.layout_item_5:
                setItemsNoSeleted();
                mRelativeLayout5.setSelected(true);
                break;
            case R.id.layout_pay_ali:
                mLinearLayout1.setSelected(false);
                mLinearLayout2.setSelected(true);
                break;
            case R.id.layout_pay_wx:
                mLinearLayout1.setSelected(true);
                mLinearLayout2.setSelected(false);
                break;
            case R.id.tv_button_ok:
                // Submit maps the selected plan row to a price, a level and an order description;
                // if no row is selected, the first-tier values set just below are kept. Example:
                // with row 3 and the WeChat row selected, tryPay receives payType 1, vipLevel 1
                // and price 16800.
                if(checkBox_agreement.isChecked()) {
                    int vipLevel = 1024;
                    String desVip = "朗诵汇-开通永久会员";
                    // 支付金额为
                    int payPirce = 36500;

                    if (mRelativeLayout1.isSelected()) {
                        payPirce = 36500;
                        vipLevel = 1024;
                        desVip = "朗诵汇-开通永久会员";
                    } else if (mRelativeLayout2.isSelected()) {
                        payPirce = 28800;
                        vipLevel = 16;
                        desVip = "朗诵汇-开通会员两年";
                    } else if (mRelativeLayout3.isSelected()) {
                        payPirce = 16800;
                        vipLevel = 1;
                        desVip = "朗诵汇-开通会员一年";
                    } else if (mRelativeLayout4.isSelected()) {
                        payPirce = 11800;
                        vipLevel = 4;
                        desVip = "朗诵汇-开通会员六个月";
                    } else if (mRelativeLayout5.isSelected()) {
                        payPirce = 9800;
                        vipLevel = 8;
                        desVip = "朗诵汇-开通会员三个月";
                    }
                    // The payment type stays 2 (Alipay) unless the WeChat row is selected, which
                    // gives 1; tryPay passes it to the order request unchanged.
                    int payType = 2;
                    if (mLinearLayout1.isSelected()) {
                        payType = 1;
                    }
                    // The promoter code is sent exactly as typed, including when it is empty.
                    String promoterSn = mEditPromoterCode.getText().toString();

                    tryPay(payType, vipLevel, payPirce, desVip, promoterSn);
                }else{
                    // When the agreement box is unticked, the dialog's confirm listener ticks it
                    // and reruns this same click, which then passes the check and goes on to pay.
                    EaseDialogUtil.showConfirmDialog(this,"请确认阅读了会员服务协议。", "拒绝", "同意", null, new View.OnClickListener() {
                        @Override public void onClick(View dialog) {
                            checkBox_agreement.setChecked(true);
                            OpenVipActivity.this.onClick(v);
                        }
                    },true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the selected flag on all five plan rows so the caller can then select a single one.
     */
    private void setItemsNoSeleted() {
        mRelativeLayout1.setSelected(false);
        mRelativeLayout2.setSelected(false);
        mRelativeLayout3.setSelected(false);
        mRelativeLayout4.setSelected(false);
        mRelativeLayout5.setSelected(false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        ButterKnife.bind(this);

        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ((TextView) findViewById(R.id.tv_title)).setText("会员中心");
        ((TextView) findViewById(R.id.tv_right)).setText("推广赚佣金");
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_tips).setOnClickListener(this);
        if (AppAcountCache.isVip()) {

        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.text_view_agreement).setOnClickListener(this);
        mRelativeLayout1.setOnClickListener(this);
        mRelativeLayout2.setOnClickListener(this);
        mRelativeLayout3.setOnClickListener(this);
        mRelativeLayout4.setOnClickListener(this);
        mRelativeLayout5.setOnClickListener(this);
        mLinearLayout1.setOnClickListener(this);
        mLinearLayout2.setOnClickListener(this);
        // The defaults are the first plan row and WeChat, so submit always finds a selection.
        mRelativeLayout1.setSelected(true);
        mLinearLayout1.setSelected(true);
        // Not being logged in only shows a toast; the screen still loads and sends both requests.
        if(!AppAcountCache.getLoginIsLogined()){
            ToastUtil.show("请登录");
        }
        initUI();
        // The response arrives in onGetUserInfoSuccess, which reruns initUI.
        UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), this);
        executeGetUsersOfVip();
    }

    /**
     * Fills the header from AppAcountCache. A vip date of 0 leaves the layout's default texts.
     * Type 1024, the same level the first plan row sends, counts as permanent and disables the
     * submit button. Otherwise the vip date decides between active, which shows the days left and
     * offers renewal, and expired, which offers opening again.
     */
    private void initUI() {
        mImageViewPerson.setImageUrlAddV(AppAcountCache.getUserInfo());
        mTextViewName.setText(AppAcountCache.getLoginUserName());
        if (AppAcountCache.getUserVipDate() != 0) {
            if(AppAcountCache.getUserVipType()== 1024){
                mTextViewAbout.setText("永久会员");
                mTextViewOpenVip.setText("你已经是永久会员，可以长期放心使用");
                mTextViewButtonOK.setText("你已是永久会员");
                mTextViewButtonOK.setEnabled(false);
            }else if (AppAcountCache.getUserVipDate() > System.currentTimeMillis()) {
                long cha = AppAcountCache.getUserVipDate() - System.currentTimeMillis();
                // Whole days left come from integer division: with 1.5 days left (129,600,000 ms)
                // the text shows 1, and under one day it shows 0.
                long chaday = cha / (1000 * 60 * 60 * 24);
                mTextViewAbout.setText("普通会员");
                mTextViewOpenVip.setText("会员有效期："+CMStringFormat.getDateTimeShow(AppAcountCache.getUserVipDate())+"，还剩" + chaday + "天");
                mTextViewButtonOK.setText("立即续费");
            } else {
                mTextViewAbout.setText("过期会员");
                mTextViewOpenVip.setText("会员有效期：" + CMStringFormat.getDateTimeShow(AppAcountCache.getUserVipDate()) + "，还剩0天");
                mTextViewButtonOK.setText("再次开通");
            }
        }
    }

    /**
     * PayResultActivity posts this event; fetching the user info again refreshes the header after
     * a payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVipEventThread(OpenVipEvent event) {
        UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), this);
    }

    @Override public void onDestroy() {
        // Unregistering comes before super so that no event is delivered to an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 支付宝相关
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so this code runs on the UI thread even though
        // the Alipay call ran on a worker thread.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    break;
                case SDK_PAY_FLAG:
                    // msg.obj is the map returned by payV2. Only the status "9000" is acted on, by
                    // opening PayResultActivity with code 2; other statuses do nothing here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ProxyActivityManager.getInstance().startActivity(OpenVipActivity.this, PayResultActivity.class, 2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests a unified order from OrderPayController and branches on the result flag: 1 treats
     * the payload as WeChat order JSON, and any other value treats it as an Alipay order string.
     */
    private void tryPay(final int payType, int vipType, final int payMoneyPirce, String desVip, String promoterCode) {
        OrderPayController.getInstance().excuteGetPayUnifiedorder(payType, vipType, payMoneyPirce, desVip, promoterCode, new OrderPayController.PayUnifiedOrderInfoListener() {

            @Override public void onGetPayUnifiedOrderInfoSuccess(int result, final String payUnifiedOrderInfo) {
                if (result == 1) {
                    PayWXUnifiedOrderInfo payWXUnifiedOrderInfo = JsonParserManager.parserByGson(payUnifiedOrderInfo,PayWXUnifiedOrderInfo.class);
                    // When the prepay id is missing, no payment is started.
                    if (payWXUnifiedOrderInfo != null && !TextUtils.isEmpty(payWXUnifiedOrderInfo.getPrepay_id())) {
                        LogUtils.e(TAG,"wx try go pay sdk 1");
                        // Copies the server's order fields into a PayReq and sends it to the
                        // WeChat app; the payment outcome does not come back through this method.
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(OpenVipActivity.this, null); //初始化微信api
                        iwxapi.registerApp(payWXUnifiedOrderInfo.getAppid()); //注册appid
                        PayReq request = new PayReq();
                        request.appId = payWXUnifiedOrderInfo.getAppid();
                        request.partnerId = payWXUnifiedOrderInfo.getMch_id();
                        request.prepayId = payWXUnifiedOrderInfo.getPrepay_id();
                        request.packageValue = payWXUnifiedOrderInfo.getPackageValue();
                        request.nonceStr = payWXUnifiedOrderInfo.getNonce_str();
                        request.timeStamp = payWXUnifiedOrderInfo.getTimeStamp();
                        request.sign = payWXUnifiedOrderInfo.getSign();
                        iwxapi.sendReq(request);//发送调起微信的请求
                    }
                }else {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                    // hands its result map to mHandler.
                    Runnable payRunnable = new Runnable() {
                        @Override public void run() {
                            PayTask alipay = new PayTask(OpenVipActivity.this);
                            Map<String, String> result = alipay.payV2(payUnifiedOrderInfo, true);
                            if (result != null && result.size() > 0) {
                                /*遍历map获取key
                                  和value。*/
                                for (Map.Entry<String, String> entry : result.entrySet()) {
                                    LogUtils.e(TAG,"alipay try go pay result Key = " + entry.getKey() + ", Value = " + entry.getValue());
                                }
                            } else {
                                LogUtils.e(TAG,"alipay try go pay sdk size=0");
                            }
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override public void onGetPayUnifiedOrderInfoError(String errorstr) {

            }
        });
    }

    /**
     * Both the startup request and the OpenVipEvent refresh end here; initUI reads the cache
     * again.
     */
    @Override public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
        initUI();
    }

    @Override public void onGetUserInfoError(String errorstr) {

    }


    /**
     * Loads the first page (index 0, 7 entries) of recent members and joins them into one line of
     * text in mTextViewTips.
     */
    private void executeGetUsersOfVip() {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject=okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("pageIndex",0);
            jsonObject.put("pageSize",7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean appBean = response.body();
                    // Only retCode "0000" is parsed: RequRespUtil decodes the data, and its
                    // "userList" array becomes a list of UserInfo objects.
                    LogUtils.e(TAG, "onResponse error code=" + appBean.retCode + " =" + appBean.retMsg);
                    if ("0000".equals(appBean.retCode)) {
                        AppDataDe appDataDe= RequRespUtil.excuteRepsAppBean((AppData) appBean.data, false);
                        try {
                            List<UserInfo> userInfos = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, UserInfo.class,"userList");
                            if(userInfos!=null){
                                // Each user adds a name formatted by CMStringFormat, the province,
                                // the city, the join time, "成功开通" and the plan name from
                                // OrderConstants, followed by "  |  ".
                                StringBuffer stringBuffer=new StringBuffer();
                                for (UserInfo userInfo : userInfos) {
                                    stringBuffer.append(CMStringFormat.getNamePointToShow(userInfo.getUserName())+userInfo.getUserLocationProvince()+userInfo.getUserLocationCity());
                                    stringBuffer.append("  "+CMStringFormat.getLangTimeShow(userInfo.getUserCreateDate()));
                                    stringBuffer.append("成功开通"+ OrderConstants.getVipTypeName(userInfo.getUserVipType()));
                                    stringBuffer.append("  |  ");
                                }
                                mTextViewTips.setText(stringBuffer.toString());
                                mTextViewTips.requestFocus();
                            }
                        } catch (Exception e) {
                            // Any failure while parsing leaves the tips text unchanged.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A network failure only shows a toast with the error.
            @Override public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错"+t.toString());
            }
        };

        // The parameters are encrypted before they are sent as a form body; if the API returns a
        // null call, nothing is sent.
        JSONObject encryptparam=RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call1=okHttpManager.getAppActionsApi().getVipUsers(okHttpManager.buildRequestFormBody(encryptparam.toString()));
        if(call1!=null) {
            call1.enqueue(callback);
        }
    }

}
