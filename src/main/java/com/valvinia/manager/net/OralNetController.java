/*
 * Sends oral-evaluation requests to the app server and turns each reply into a callback. Every
 * request method builds the common parameter JSON from OKHttpManager, adds its own keys, encrypts
 * it with RequRespUtil, wraps the encrypted string as a form body and enqueues the Retrofit call
 * the API returns. The five requests that yield an OralInfo store their listener in one shared
 * field, and their callbacks read that field when the reply arrives rather than keeping the
 * argument they were given. A "0000" retCode sends the reply data through reportOralInfo for
 * decryption and parsing, and every other outcome ends in onOralError. getOralMadeGradeTimes
 * follows the same steps but reports two integers to its own listener and leaves the shared field
 * untouched.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.constant.OralConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求
 */
public class OralNetController {
    private static final String TAG = "OralNetController";
    /**
     * Created on first use by getInstance and kept for the life of the process, so the shared
     * listener field below lives as long as it does.
     */
    private static OralNetController mInstance = null;

    // 各请求共用的回调，结果总是交给最近一次设置的监听
    private OralNetListener oralNetListener;

    /**
     * errorCode is "0" for transport failures, non-2xx replies, empty bodies and replies that
     * cannot be read. Otherwise it is the server's retCode.
     */
    public interface OralNetListener {
        //成功加载
        void onOralSuccess(OralInfo oralInfo);

        //加载失败
        void onOralError(String errorCode, String errorMsg);
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, taken under
     * the class lock, stops a second thread that was waiting on the lock from building another
     * instance.
     */
    public static OralNetController getInstance() {
        if (mInstance == null) {
            synchronized (OralNetController.class) {
                if (mInstance == null) {
                    mInstance = new OralNetController();
                }
            }
        }
        return mInstance;
    }

    //提交评测
    public void executeAddOral(int oralSampleType, int oralSampleId, String oralRefText, String oralFileLink, OralNetListener oralNetListener) {
        // Set before the call is built so that the callbacks and reportOralInfo, which read the
        // field and not this parameter, see it. If another request method runs before this reply
        // arrives, its listener replaces this one.
        this.oralNetListener = oralNetListener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // Starts from the shared parameter set every request carries, then adds this request's own
        // keys.
        JSONObject requestParam = okHttpManager.buildRequstParamJson();
        try {
            // The evaluation type is fixed to this constant and is never taken from the arguments.
            requestParam.put("oralType", OralConstants.OralTypes.ORAL_TYPE_SHENGTONG);
            requestParam.put("oralSampleId", oralSampleId);
            requestParam.put("oralSampleType", oralSampleType);
            requestParam.put("oralRefText", oralRefText);
            requestParam.put("oralFileLink", oralFileLink);
        } catch (JSONException e) {
            // Only put can throw here. The error is printed and the request still goes out with
            // whatever keys were added before the failure.
            e.printStackTrace();
        }
        // The server receives only this encrypted form of the parameters, never the plain JSON.
        final JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);

        Call<AppBean<AppData>> reqCall = okHttpManager.getAppActionsApi().addOneOral(okHttpManager.buildRequestFormBody(reqEncryJson.toString()));

        // When the API hands back no call, nothing is sent and the listener is never called.
        if (reqCall != null) {
            reqCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A status outside 200–299 is reported with code "0" and the network-error
                    // text, and the body is not read.
                    if (!response.isSuccessful()) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> appBean = response.body();

                    // A 2xx reply can still carry no body, and that case is reported separately
                    // with code "0".
                    if (appBean == null) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "服务返回为空");
                        }
                        return;
                    }

                    // The literal is compared first, so a null retCode cannot throw. It falls to
                    // the else branch, and the listener then receives null as errorCode.
                    if ("0000".equals(appBean.retCode)) {
                        // Decryption, parsing and the success or error callback all happen in
                        // reportOralInfo, and it uses the listener current at that moment.
                        reportOralInfo(appBean.data);
                    } else {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError(appBean.retCode, appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (OralNetController.this.oralNetListener != null) {
                        OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                    }
                }
            });
        }
    }

    //执行评测任务
    public void excuteRunOralById(int oralId, OralNetListener oralNetListener) {
        // Uses the same build, encrypt, enqueue and reply path as executeAddOral. Only the oralId
        // key is added to the request.
        LogUtils.e(TAG, "excuteRunOralById() oralId=" + oralId);
        this.oralNetListener = oralNetListener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParam = okHttpManager.buildRequstParamJson();
        try {
            requestParam.put("oralId", oralId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);

        // The same reply handling as executeAddOral follows. Only the API method and its key
        // differ.
        Call<AppBean<AppData>> reqCall = okHttpManager.getAppActionsApi().runOralTask(okHttpManager.buildRequestFormBody(reqEncryJson.toString()));

        if (reqCall != null) {
            reqCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> appBean = response.body();

                    if (appBean == null) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "服务返回为空");
                        }
                        return;
                    }

                    if ("0000".equals(appBean.retCode)) {
                        reportOralInfo(appBean.data);
                    } else {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError(appBean.retCode, appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (OralNetController.this.oralNetListener != null) {
                        OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                    }
                }
            });
        }
    }

    //通过评测ID获取信息
    public void executeGetOralById(int oralId, final OralNetListener oralNetListener) {
        // The listener parameter is final, but the callbacks below still read the shared field.
        // The result therefore goes to whichever listener was stored last, not necessarily to this
        // argument.
        LogUtils.e(TAG, "executeGetOralById(1) oralId=" + oralId);
        this.oralNetListener = oralNetListener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParam = okHttpManager.buildRequstParamJson();
        try {
            requestParam.put("oralId", oralId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);


        Call<AppBean<AppData>> reqCall = okHttpManager.getAppActionsApi().getOralInfoById(okHttpManager.buildRequestFormBody(reqEncryJson.toString()));

        if (reqCall != null) {
            reqCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> appBean = response.body();

                    if (appBean == null) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "服务返回为空");
                        }
                        return;
                    }

                    if ("0000".equals(appBean.retCode)) {
                        reportOralInfo(appBean.data);
                    } else {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError(appBean.retCode, appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (OralNetController.this.oralNetListener != null) {
                        OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                    }
                }
            });
        }
    }


    //启动批改作业
    public void excuteStartMarkGrade(int oralId, int oralPeivateCpty, OralNetListener oralNetListener) {
        // Besides oralId, this request sends oralPeivateCpty under the key productId.
        LogUtils.e(TAG, "excuteStartMarkGrade() oralId=" + oralId);
        this.oralNetListener = oralNetListener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParam = okHttpManager.buildRequstParamJson();
        try {
            requestParam.put("oralId", oralId);
            // The server-side key name differs from the parameter name, so a rename on either side
            // must keep the key "productId".
            requestParam.put("productId", oralPeivateCpty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);

        Call<AppBean<AppData>> reqCall = okHttpManager.getAppActionsApi().startMarkGrade(okHttpManager.buildRequestFormBody(reqEncryJson.toString()));

        if (reqCall != null) {
            reqCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> appBean = response.body();

                    if (appBean == null) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "服务返回为空");
                        }
                        return;
                    }

                    if ("0000".equals(appBean.retCode)) {
                        reportOralInfo(appBean.data);
                    } else {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError(appBean.retCode, appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (OralNetController.this.oralNetListener != null) {
                        OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                    }
                }
            });
        }
    }

    //通过taskid 获取评测信息
    public void excuteGetOralByTaskId(String oralTaskId, OralNetListener oralNetListener) {
        this.oralNetListener = oralNetListener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParam = okHttpManager.buildRequstParamJson();
        try {
            // The task id is a String. With org.json, putting a null value removes the key, so a
            // null oralTaskId sends a request without oralTaskId.
            requestParam.put("oralTaskId", oralTaskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);

        Call<AppBean<AppData>> reqCall = okHttpManager.getAppActionsApi().getOralByTaskId(okHttpManager.buildRequestFormBody(reqEncryJson.toString()));

        if (reqCall != null) {
            reqCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> appBean = response.body();

                    if (appBean == null) {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError("0", "服务返回为空");
                        }
                        return;
                    }

                    if ("0000".equals(appBean.retCode)) {
                        reportOralInfo(appBean.data);
                    } else {
                        if (OralNetController.this.oralNetListener != null) {
                            OralNetController.this.oralNetListener.onOralError(appBean.retCode, appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (OralNetController.this.oralNetListener != null) {
                        OralNetController.this.oralNetListener.onOralError("0", "网络错误");
                    }
                }
            });
        }
    }

    //获取作业批改次数
    public void getOralMadeGradeTimes(final OralMadeGradeListener listener) {
        // This method never writes the shared field. Its callbacks use the listener captured from
        // the parameter, so it can run alongside the other requests without redirecting their
        // results.
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParam = okHttpManager.buildRequstParamJson();
        // No request-specific keys are added; only the common parameters are encrypted and sent.
        final JSONObject reqEncryJson = RequRespUtil.encryptReqJson(requestParam);


        Call<AppBean<AppData>> reqCall = okHttpManager.getAppActionsApi().getOralMadeGradeTimes(okHttpManager.buildRequestFormBody(reqEncryJson.toString()));

        if (reqCall != null) {
            reqCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        if (listener != null) {
                            listener.onOralMadeGradeError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> appBean = response.body();

                    if (appBean == null) {
                        if (listener != null) {
                            listener.onOralMadeGradeError("0", "服务返回为空");
                        }
                        return;
                    }

                    if ("0000".equals(appBean.retCode)) {
                        // Decrypts the reply data into the JSON string from which both counts are
                        // read below.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        LogUtils.e(TAG,"app_service_resp_de="+appDataDe.app_service_resp_de);
                        // Both counts come from the same decrypted JSON.
                        int orderOutTradeTargetType;
                        int oralGradeTimes;
                        try {
                            // If either key is missing or cannot be read as an int, the exception
                            // is caught. One onOralMadeGradeError with "0" and the parse-failure
                            // text is sent, and no success call is made.
                            orderOutTradeTargetType = FastJsonHelper.getContentIntFromJson(appDataDe.app_service_resp_de,"orderOutTradeTargetType");

                            oralGradeTimes = FastJsonHelper.getContentIntFromJson(appDataDe.app_service_resp_de,"oralGradeTimes");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onOralMadeGradeError("0", "数据解析失败");
                            }
                            return;
                        }
                        // The success call has its own try. An exception thrown inside the
                        // listener is only printed and is not reported back to it as a parse
                        // failure.
                        try {
                            if (listener != null) {
                                listener.onOralMadeGradeSuccess(orderOutTradeTargetType,oralGradeTimes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any retCode other than "0000", including null, is passed through
                        // unchanged together with the server's message.
                        if (listener != null) {
                            listener.onOralMadeGradeError(appBean.retCode, appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (listener != null) {
                        listener.onOralMadeGradeError("0", "网络错误");
                    }
                }
            });
        }
    }

    /**
     * Callback for getOralMadeGradeTimes. It receives the order target type and the grade count
     * read from the decrypted reply, or an error code and message in the same "0"-or-retCode
     * scheme as OralNetListener.
     */
    public interface OralMadeGradeListener {
        //成功加载
        void onOralMadeGradeSuccess(int orderOutTradeTargetType, int oralGradeTimes);

        //加载失败
        void onOralMadeGradeError(String errorCode, String errorMsg);
    }

    /**
     * Decodes a "0000" reply's oralInfo and hands it to onOralSuccess. A decode or parse exception
     * is printed and reported to onOralError with code "0"; one thrown by the listener's own
     * onOralSuccess is only printed.
     */
    private void reportOralInfo(AppData data) {
        // Declared outside the first try so that the success call in the second try can use the
        // parsed value.
        OralInfo oralInfo;
        try {
            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(data, false);
            // Reads the object stored under the "oralInfo" key of the decrypted JSON and maps it
            // to OralInfo.
            oralInfo = FastJsonHelper.parserJsonToObject(appDataDe.app_service_resp_de, OralInfo.class, "oralInfo");
        } catch (Exception e) {
            e.printStackTrace();
            if (oralNetListener != null) {
                oralNetListener.onOralError("0", "数据解析失败");
            }
            return;
        }
        // Keeping this separate from the decode try ensures a failing onOralSuccess never also
        // produces an onOralError for the same reply.
        try {
            if (oralNetListener != null) {
                oralNetListener.onOralSuccess(oralInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
