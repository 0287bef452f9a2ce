/*
 * Requests a payment pre-order from the app server and later queries its status, reporting both
 * through one listener type. The first request saves the server's trade number under
 * "current_orderOutTradeNo" via PersistTool, and the status query reads it back, so a query
 * depends on an earlier successful pre-order. Each request builds the common parameter JSON, adds
 * its keys, encrypts it with RequRespUtil and enqueues the Retrofit call. A "0000" reply with data
 * is decrypted and its orderInfo passed on; other retCodes, non-2xx replies and transport failures
 * go to the error method.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPayController {
    private static final String TAG = "OrderPayController";
    /**
     * Created lazily by getInstance and kept for the life of the process. This class holds no
     * other instance state, so it is shared only by calls.
     */
    private static OrderPayController mInstance = null;

    /**
     * Checks once without the lock and again under the class lock, so threads arriving together
     * build only one instance.
     */
    public static OrderPayController getInstance() {
        if (mInstance == null) {
            synchronized (OrderPayController.class) {
                if (mInstance == null) {
                    mInstance = new OrderPayController();
                }
            }
        }
        return mInstance;
    }

    //获得预付单信息的接口回调。
    public interface PayUnifiedOrderInfoListener {
        //获取成功，返回订单信息
        void onGetPayUnifiedOrderInfoSuccess(int orderType, String orderInfo);

        //获取失败
        void onGetPayUnifiedOrderInfoError(String msg);
    }

    //获取预付单信息
    public void excuteGetPayUnifiedorder(final int orderType, final int orderOutTradeTargetType, final int orderTotalAmount, String orderBody,String orderPromoterCode,
                                         final PayUnifiedOrderInfoListener listener) {
        OKHttpManager getPayUnifiedOrderManager = OKHttpManager.getInstance();
        // Starts from the common request parameters. The five order fields below are added to
        // them.
        JSONObject requestParam = getPayUnifiedOrderManager.buildRequstParamJson();
        try {
            requestParam.put("orderType", orderType);
            requestParam.put("orderOutTradeTargetType", orderOutTradeTargetType);

            requestParam.put("orderBody", orderBody);

            requestParam.put("orderTotalAmount", orderTotalAmount);

            // With org.json, a null value removes the key, so a null promoter code produces a
            // request with no orderPromoterCode.
            requestParam.put("orderPromoterCode", orderPromoterCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> getPayUnifiedOrderCallBack = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx reply is logged and reported to the listener as an error.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (null != listener) {
                        // The listener gets only the status code as text, for example "error
                        // code=500". The error body goes only to the log.
                        listener.onGetPayUnifiedOrderInfoError("error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if ("0000".equals(appBean.retCode)) {
                    // A "0000" reply whose data is null calls neither listener method.
                    if (appBean.data != null) {
                        AppDataDe getPayUnifiedOrderAppDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        String orderInfo = JsonParserManager.getContentFromJson(getPayUnifiedOrderAppDataDe.app_service_resp_de, "orderInfo");
                        String orderOutTradeNo = JsonParserManager.getContentFromJson(getPayUnifiedOrderAppDataDe.app_service_resp_de, "orderOutTradeNo");
                        // Each successful pre-order overwrites the saved trade number.
                        // excuteQueryPayUOrderStatus sends whatever value was saved last.
                        PersistTool.saveString("current_orderOutTradeNo", orderOutTradeNo);
                        if (null != listener) {
                            // The orderType passed back is the caller's own argument echoed, not a
                            // value read from the reply.
                            listener.onGetPayUnifiedOrderInfoSuccess(orderType, orderInfo);
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onGetPayUnifiedOrderInfoError(appBean.retMsg);
                    }
                }
            }


            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures show a toast and also hand the exception's text to the
                // listener.
                ToastUtil.show("网络出错" + t.toString());
                if (null != listener) {
                    listener.onGetPayUnifiedOrderInfoError(t.toString());
                }
            }
        };
        JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);
        Call<AppBean<AppData>> reqCall = getPayUnifiedOrderManager.getAppActionsApi().
                getPayUnifiedorder(getPayUnifiedOrderManager.buildRequestFormBody(reqEncryJson.toString()));
        if (reqCall != null) {
            reqCall.enqueue(getPayUnifiedOrderCallBack);
        }
    }

    //查询预付单的结果
    public void excuteQueryPayUOrderStatus(final int orderType, final PayUnifiedOrderInfoListener listener) {
        OKHttpManager queryPayUOrderStatusManager = OKHttpManager.getInstance();
        JSONObject requestParam = queryPayUOrderStatusManager.buildRequstParamJson();
        try {
            requestParam.put("orderType", orderType);
            // Reads the trade number saved by the last successful pre-order, defaulting to null.
            // Under org.json a null value removes the key, so the query then goes out without
            // orderOutTradeNo.
            requestParam.put("orderOutTradeNo", PersistTool.getString("current_orderOutTradeNo", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> queryPayUOrderStatusCallBack = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (null != listener) {
                        listener.onGetPayUnifiedOrderInfoError("error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppDataDe queryPayUOrderStatusAppDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        // The status result is read from the orderInfo key, the same key the
                        // pre-order reply uses. It reaches the listener through the same success
                        // method.
                        String orderInfo = JsonParserManager.getContentFromJson(queryPayUOrderStatusAppDataDe.app_service_resp_de, "orderInfo");
                        if (null != listener) {
                            listener.onGetPayUnifiedOrderInfoSuccess(orderType, orderInfo);
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onGetPayUnifiedOrderInfoError(appBean.retMsg);
                    }
                }
            }


            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Shows the same toast and passes the same error text as the pre-order request's
                // onFailure.
                ToastUtil.show("网络出错" + t.toString());
                if (null != listener) {
                    listener.onGetPayUnifiedOrderInfoError(t.toString());
                }
            }
        };
        JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);
        Call<AppBean<AppData>> reqCall = queryPayUOrderStatusManager.getAppActionsApi().
                queryPayOrderStatus(queryPayUOrderStatusManager.buildRequestFormBody(reqEncryJson.toString()));
        if (reqCall != null) {
            reqCall.enqueue(queryPayUOrderStatusCallBack);
        }
    }

}
