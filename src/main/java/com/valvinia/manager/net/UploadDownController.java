/*
 * Asks the server for update information of a given type and delivers the parsed UpdateInfo to a
 * listener. Both excuteGetUpdateInfo overloads store the listener in a field of the singleton and
 * build a parameter JSON that always carries the UPDATE_YUN_TYPE_ALI constant. They encrypt the
 * JSON, post it to getUpdateInfoByType, and decrypt the reply with flag true. Parsing happens only
 * when app_service_sign_check is true. Because the listener lives in a shared field, a second call
 * made before the first reply arrives replaces the listener that the first reply will reach.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UpdateInfo;
import com.valvinia.bean.constant.UpdateConstants;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//更新ap controller
public class UploadDownController {
    private static UploadDownController mInstance;
    private final static String TAG = "UploadDownController";
    /**
     * Overwritten by every excuteGetUpdateInfo call and read by the callbacks only when replies
     * arrive.
     */
    private UploadDownListener mOnListener;

    public static UploadDownController getInstance() {
        if (mInstance == null) {
            synchronized (UploadDownController.class) {
                if (mInstance == null) {
                    mInstance = new UploadDownController();
                }
            }
        }
        return mInstance;
    }


    /**
     * Sends only "updateType" and "updateYunType"; the other overload adds the file path and
     * extension.
     */
    public void excuteGetUpdateInfo(int appType, UploadDownListener listener) {
        this.mOnListener = listener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("updateType", appType);
            jsonObject.put("updateYunType", UpdateConstants.UpdateYunType.UPDATE_YUN_TYPE_ALI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // An HTTP error status is reported with a fixed message before being logged.
                if (!response.isSuccessful()) {
                    if (mOnListener != null) {
                        mOnListener.onUploadError("网络错误");
                    }
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // An empty body is reported to the listener with its own fixed message, separate
                // from the HTTP-error text.
                if (appBean == null) {
                    if (mOnListener != null) {
                        mOnListener.onUploadError("服务返回为空");
                    }
                    return;
                }
                // Only retCode "0000" with non-null data can reach onUploadOK; any other retCode,
                // null data or a failed signature check ends with no listener call at all, so a
                // caller cannot rely on exactly one of the two callbacks.
                if ("0000".equals(appBean.retCode)) {
                    LogUtils.e(TAG, "userType=");
                    if (appBean.data != null) {
                        // The raw encrypted fields are logged before decryption for diagnosis
                        // only; the values read here are not used further.
                        String resp = appBean.data.app_service_resp;
                        String app_service_signinfo = appBean.data.app_service_signinfo;
                        String oktStr = appBean.data.OKT;
                        LogUtils.e(TAG, "app_service_resp=" + resp);
                        LogUtils.e(TAG, "app_service_signinfo=" + app_service_signinfo);
                        LogUtils.d(TAG, "OKTBase64=" + oktStr);
                        // Called with true, unlike the false used for topic and user replies; the
                        // returned app_service_sign_check flag gates the parse below.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                        if (appDataDe.app_service_sign_check) {
                            // The whole decrypted body is parsed as UpdateInfo, whereas topic and
                            // user replies first extract a named member.
                            UpdateInfo updateInfo = JsonParserManager.parserByGson(appDataDe.app_service_resp_de, UpdateInfo.class);

                            if (mOnListener != null)
                                mOnListener.onUploadOK(updateInfo);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // The toast is shown whether or not a listener is set, and the listener also
                // receives the same text.
                ToastUtil.show("网络出错" + t.toString());
                if (mOnListener != null) {
                    mOnListener.onUploadError("网络出错" + t.toString());
                }
            }
        };
        // Encryption covers the whole parameter JSON; a null Call means the request is silently
        // skipped.
        JSONObject postJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getUpdateInfoByType(okHttpManager.buildRequestFormBody(postJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Overload with file filters. appType goes to "updateType", updateFilePath to
     * "updateFilePath", and updateFileExtension to "updateFileExtension".
     */
    public void excuteGetUpdateInfo(int appType, String updateFilePath, String updateFileExtension, UploadDownListener listener) {
        // The listener is replaced at the start, before the request is even built.
        LogUtils.e(TAG, "excuteGetUpdateInfo() start=");
        this.mOnListener = listener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("updateType", appType);
            // A null path or extension is dropped by org.json's put, so with both null this
            // overload sends the same keys as the two-argument one.
            jsonObject.put("updateFilePath", updateFilePath);
            jsonObject.put("updateFileExtension", updateFileExtension);
            jsonObject.put("updateYunType", UpdateConstants.UpdateYunType.UPDATE_YUN_TYPE_ALI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    if (mOnListener != null) {
                        mOnListener.onUploadError("网络错误");
                    }
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean == null) {
                    if (mOnListener != null) {
                        mOnListener.onUploadError("服务返回为空");
                    }
                    return;
                }
                // Code and message are logged before the success check, so non-success replies
                // stay visible in logs even though the listener is not called.
                LogUtils.e(TAG, "excuteGetUpdateInfo() msg=" + appBean.retCode + appBean.retMsg);
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        if (appDataDe.app_service_sign_check) {
                            UpdateInfo updateInfo = JsonParserManager.parserByGson(appDataDe.app_service_resp_de, UpdateInfo.class);

                            if (mOnListener != null)
                                mOnListener.onUploadOK(updateInfo);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (mOnListener != null) {
                    mOnListener.onUploadError("网络出错" + t.toString());
                }
                LogUtils.e(TAG, "excuteGetUpdateInfo() error=" + t.toString());
            }
        };
        JSONObject postJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getUpdateInfoByType(okHttpManager.buildRequestFormBody(postJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * onUploadError receives either a fixed message or the failure text built from the throwable.
     */
    public interface UploadDownListener {

        void onUploadOK(UpdateInfo updateInfo);

        void onUploadError(String msg);
    }
}
