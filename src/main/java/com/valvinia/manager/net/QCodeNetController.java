/*
 * Requests code data for a scene and page from the server and hands the WXBaseInfo text from the
 * reply to a listener. The public method stores the listener in a field of the lazily created
 * singleton and calls a private overload. That overload builds the parameter JSON, encrypts it,
 * posts it as a form body and enqueues it. The callback reads the field when the reply arrives
 * rather than when the request is sent, so overlapping requests all report to the listener stored
 * last.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.main.chat.chat.takevideo.utils.LogUtils;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QCodeNetController {

    private static final String TAG = "QCodeNetController";

    private static QCodeNetController mInstance;


    /**
     * Lazily creates the one shared instance, locking only while it is still null.
     */
    public static QCodeNetController getInstance() {
        if (mInstance == null) {
            synchronized (QCodeNetController.class) {
                if (mInstance == null) {
                    mInstance = new QCodeNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取二维码数据
     */
    public void executeGetQCodeResult(String scene, String page, String envVersion, QCodeNetControllerListener listener) {
        qCodeNetControllerListener = listener;
        executeGetQCodeResult(scene, page, envVersion);
    }

    private void executeGetQCodeResult(String scene, String page, String envVersion) {

        OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("scene", scene);
            jsonObject.put("page", page);
            // envVersion is sent under the key env_version; all three values go out as given.
            jsonObject.put("env_version", envVersion);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    // This LogUtils comes from the chat video utils package, not
                    // com.valvinia.util.
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> resultBean = response.body();
                // On retCode "0000" the payload is decrypted and the WXBaseInfo entry is extracted
                // as raw JSON text, not parsed into an object.
                if ("0000".equals(resultBean.retCode)) {

                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(resultBean.data, false);
                    String wxBaseInfo = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "WXBaseInfo");
                    if (qCodeNetControllerListener != null) {
                        qCodeNetControllerListener.onGetQCodeSuccess(wxBaseInfo);
                    }
                } else {
                    // Any other retCode reports the server's retMsg.
                    if (qCodeNetControllerListener != null) {
                        qCodeNetControllerListener.onGetQCodeError(resultBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                // A network failure shows a toast and then reports the exception text.
                ToastUtil.show("网络出错" + t.toString());
                if (qCodeNetControllerListener != null) {
                    qCodeNetControllerListener.onGetQCodeError(t.toString());
                }
            }
        };

        JSONObject build_request = RequRespUtil.encryptReqJson(jsonObject);
        //获取二维码
        Call<AppBean<AppData>> call = manager.getAppActionsApi().getUnlimited(OKHttpManager.getInstance().buildRequestFormBody(build_request.toString()));

        // Nothing is sent when the API returns no call.
        if (call != null) {
            call.enqueue(callback);
        }
    }


    private QCodeNetControllerListener qCodeNetControllerListener;

    /**
     * onGetQCodeSuccess receives the WXBaseInfo text unparsed; parsing is left to the caller.
     */
    public interface QCodeNetControllerListener {

        void onGetQCodeSuccess(String WXBaseInfo);

        void onGetQCodeError(String msg);

    }

}
