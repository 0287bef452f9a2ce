/*
 * Sends VIP-related requests (promoter code, settlement list, settlement status update, commission
 * list and DiscoFontInfo list) through the shared OKHttpManager and reports results to a listener
 * interface for each request. Each method takes the manager's base parameter JSON, adds its own
 * fields, encrypts it with RequRespUtil, posts it as a form body through the app actions API and
 * enqueues a Retrofit callback. A response counts as success only when the HTTP status is
 * successful and retCode equals "0000". The data is then unpacked by
 * RequRespUtil.excuteRepsAppBean and its app_service_resp_de text is parsed by FastJsonHelper
 * under a key specific to that request. The controller keeps no per-request state; its only
 * mutable field is the singleton instance.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.main.chat.chat.takevideo.utils.LogUtils;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.DiscoFontInfo;
import com.valvinia.bean.VipCommissionInfo;
import com.valvinia.bean.VipPromoterInfo;
import com.valvinia.bean.VipSettlementInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipNetController {

    private static final String TAG = "VipNetController";

    /**
     * Created lazily by getInstance and never reset, so every caller shares one controller.
     */
    private static VipNetController mInstance;

    public static VipNetController getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops a second
        // thread, which passed the outer check while the first was constructing, from creating
        // another instance.
        if (mInstance == null) {
            synchronized (VipNetController.class) {
                if (mInstance == null) {
                    mInstance = new VipNetController();
                }
            }
        }
        return mInstance;
    }


    /**
     * 执行获取推广码
     *
     * @param listener
     */
    public void executeGetPromoterCode(GetPromoterListener listener) {
        // The promoter request sends only the base parameters and parses the reply as one
        // VipPromoterInfo under the "promoterInfo" key.
        OKHttpManager manager = OKHttpManager.getInstance();
        // Request-specific fields must be put into this object before it is encrypted further
        // down, because only the encrypted object's string is sent.
        JSONObject paramJson = manager.buildRequstParamJson();
        // The callback runs asynchronously after enqueue. The listener may be null, so every
        // listener call in it is guarded.
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // When the HTTP status is an error, it is logged and passed to the listener's
                // error method.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onGetPromoterError("onResponse error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> resp = response.body();
                // Only retCode "0000" counts as success; any other code forwards the server's
                // retMsg unchanged to onGetPromoterError.
                if ("0000".equals(resp.retCode)) {
                    // The data is unpacked with the flag false, and the decrypted
                    // app_service_resp_de string is parsed from its "promoterInfo" key.
                    VipPromoterInfo promoterInfo = FastJsonHelper.parserJsonToObject(RequRespUtil.excuteRepsAppBean(resp.data, false).app_service_resp_de, VipPromoterInfo.class, "promoterInfo");
                    if (listener != null) {
                        listener.onGetPromoterSuccess(promoterInfo);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetPromoterError(resp.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure shows a toast as well as calling the listener, so the user
                // sees the error even when no listener was given.
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onGetPromoterError(t.toString());
                }
            }
        };
        // Encryption runs only after every field is in paramJson, and the encrypted object's
        // string becomes the form body.
        JSONObject reqParamJson = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> request = manager.getAppActionsApi().getUserPromoterCode(manager.buildRequestFormBody(reqParamJson.toString()));
        // The call is enqueued only when the API returns one. If it returns null, neither callback
        // method runs and the listener is never called.
        if (request != null) {
            request.enqueue(callback);
        }
    }

    /**
     * Callbacks for the promoter query. errorMsg is the server's retMsg, the HTTP error code or
     * the failure's toString().
     */
    public interface GetPromoterListener {
        void onGetPromoterSuccess(VipPromoterInfo promoterInfo);

        void onGetPromoterError(String errorMsg);
    }






    /**
     * 获取提现审核列表
     *
     * @param listener
     */
    public void executeGetSettlementList(int requestSettlementType, GetVipSettlementListener listener) {
        // Sends requestSettlementType with the base parameters and parses the reply as a list of
        // VipSettlementInfo under "settlementList".
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject paramJson = manager.buildRequstParamJson();

        try {

            // If put throws, the stack trace is printed and the request is still sent without this
            // field.
            paramJson.put("requestSettlementType", requestSettlementType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // For example, an HTTP 404 reaches the listener as "onResponse error code=404";
                // the error body only goes to the log.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onGetVipSettlementError("onResponse error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> resp = response.body();

                if ("0000".equals(resp.retCode)) {
                    // The same unpacking as the promoter call is used, with flag false, but the
                    // data is parsed as a list read from the "settlementList" key.
                    List<VipSettlementInfo> list = FastJsonHelper.parserJsonToList(RequRespUtil.excuteRepsAppBean(resp.data, false).app_service_resp_de, VipSettlementInfo.class, "settlementList");
                    if (listener != null) {
                        listener.onGetVipSettlementSuccess(list);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetVipSettlementError(resp.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onGetVipSettlementError(t.toString());
                }
            }
        };
        JSONObject reqParamJson = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> request = manager.getAppActionsApi().getSettlementList(manager.buildRequestFormBody(reqParamJson.toString()));
        if (request != null) {
            request.enqueue(callback);
        }
    }

    /**
     * Results of executeGetSettlementList. errorMsg is the HTTP code text, the server's retMsg or
     * the failure's toString().
     */
    public interface GetVipSettlementListener {
        void onGetVipSettlementSuccess(List<VipSettlementInfo> list);

        void onGetVipSettlementError(String errorMsg);
    }




    /**
     * 审核提现接口
     *
     * @param settlementId     提现id
     * @param settlementStatus 提现状态
     */

    public void executeUpdateSettlementStatus(int settlementId, int settlementStatus, final updateSettlementListener updateSettlementListener) {

        // Logs with com.valvinia.util.LogUtils, not with the takevideo LogUtils that the other
        // methods import.
        com.valvinia.util.LogUtils.e(TAG, "getSettlementInfoList() settlementId=" + settlementId);

        // With no network, a toast is shown and the method returns before any request is built,
        // and the listener is not called.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject paramJson = manager.buildRequstParamJson();
        try {
            // Both values are sent as ints. If a put throws, the trace is printed and the request
            // goes out with whatever fields were set.
            paramJson.put("settlementId", settlementId);
            paramJson.put("settlementStatus", settlementStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqParamJson = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> request = manager.getAppActionsApi().reviewUpdateSettlementStatus(manager.buildRequestFormBody(reqParamJson.toString()));
        if (request != null) {
            // Unlike the other methods, this inline callback calls the listener only on success.
            // Every other outcome is logged, shown as a toast or dropped.
            request.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                    // An HTTP error status is only logged; no toast and no listener call.
                    if (!response.isSuccessful()) {
                        com.valvinia.util.LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }

                    AppBean<AppData> respObj = response.body();

                    // An empty body ends the callback without any feedback.
                    if (respObj == null) {
                        return;
                    }
                    if ("0000".equals(respObj.retCode)) {
                        // Even with retCode "0000", the listener is called only when data is
                        // present.
                        if (respObj.data != null) {
                            // This call unpacks with the flag true, where the promoter and list
                            // calls pass false. The result is one VipSettlementInfo read from
                            // "settlementInfo".
                            VipSettlementInfo info = FastJsonHelper.parserJsonToObject(RequRespUtil.excuteRepsAppBean(respObj.data, true).app_service_resp_de, VipSettlementInfo.class, "settlementInfo");
                            if (null != updateSettlementListener)
                                updateSettlementListener.onUpdateSettlementSuccess(info);
                        }
                    } else {
                        // A non-"0000" code shows the server's retMsg as a toast instead of
                        // reaching the listener.
                        ToastUtil.show(respObj.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure shows a fixed toast, and the Throwable is neither shown
                    // nor logged.
                    ToastUtil.show("error");
                }
            });
        }
    }

    /**
     * Receives the parsed VipSettlementInfo from executeUpdateSettlementStatus after a "0000"
     * reply that carries data.
     */
    public interface updateSettlementListener {

        void onUpdateSettlementSuccess(VipSettlementInfo vipSettlementInfo);

        void onUpdateSettlementError(String errorMsg);

    }


    /**
     * 获取佣金列表
     *
     * @param listener
     */
    public void executeGetCommissionList(String commissionMonthId, GetVipCommissionListener listener) {
        // Sends commissionMonthId and parses the reply as a list of VipCommissionInfo under
        // "commissionList".
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject paramJson = manager.buildRequstParamJson();
        try {
            // With Android's org.json, putting a null value removes the key, so a null
            // commissionMonthId sends no month field at all.
            paramJson.put("commissionMonthId", commissionMonthId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onGetVipCommissionError("onResponse error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> resp = response.body();

                if ("0000".equals(resp.retCode)) {
                    // Unpacked with flag false, like the promoter and settlement list calls.
                    List<VipCommissionInfo> list = FastJsonHelper.parserJsonToList(RequRespUtil.excuteRepsAppBean(resp.data, false).app_service_resp_de, VipCommissionInfo.class, "commissionList");
                    if (listener != null) {
                        listener.onGetVipCommissionSuccess(list);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetVipCommissionError(resp.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onGetVipCommissionError(t.toString());
                }
            }
        };
        JSONObject reqParamJson = RequRespUtil.encryptReqJson(paramJson);

        Call<AppBean<AppData>> request = manager.getAppActionsApi().getCommissionList(manager.buildRequestFormBody(reqParamJson.toString()));

        if (request != null) {
            request.enqueue(callback);
        }
    }

    /**
     * Results of executeGetCommissionList. Error text comes from the HTTP code, the server's
     * retMsg or the failure's toString().
     */
    public interface GetVipCommissionListener {
        void onGetVipCommissionSuccess(List<VipCommissionInfo> list);

        void onGetVipCommissionError(String errorMsg);
    }




    /**
     * 获取disco字体列表 数组
     *
     * @param listener
     */
    public void executeGetDiscoFontList(GetVipDiscoFontListener listener) {
        // Sends only the base parameters. The reply list is read under "DiscoFontList", the only
        // key here that starts with a capital letter.
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject paramJson = manager.buildRequstParamJson();
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onGetVipDiscoFontError("onResponse error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> resp = response.body();

                if ("0000".equals(resp.retCode)) {
                    // Parsed into DiscoFontInfo items after the same flag-false unpacking as the
                    // other list calls.
                    List<DiscoFontInfo> list = FastJsonHelper.parserJsonToList(RequRespUtil.excuteRepsAppBean(resp.data, false).app_service_resp_de, DiscoFontInfo.class, "DiscoFontList");
                    if (listener != null) {
                        listener.onGetVipDiscoFontSuccess(list);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetVipDiscoFontError(resp.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onGetVipDiscoFontError(t.toString());
                }
            }
        };
        JSONObject reqParamJson = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> request = manager.getAppActionsApi().getDiscoFontList(manager.buildRequestFormBody(reqParamJson.toString()));
        if (request != null) {
            request.enqueue(callback);
        }
    }

    /**
     * Results of executeGetDiscoFontList, with error text taken from the same three sources as the
     * other listeners.
     */
    public interface GetVipDiscoFontListener {
        void onGetVipDiscoFontSuccess(List<DiscoFontInfo> list);

        void onGetVipDiscoFontError(String errorMsg);
    }




}
