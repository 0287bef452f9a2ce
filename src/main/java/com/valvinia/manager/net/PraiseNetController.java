/*
 * Sends like and unlike requests for works, comments and a third target type, using type codes 1,
 * 2 and 16. Each public method maps its boolean to a status code (true to 1, false to 2) and pairs
 * it with a fixed type code. It then calls one private method, which builds the parameter JSON,
 * encrypts it, posts it as a form body and enqueues the call. No caller is notified of the
 * outcome: a successful reply is only decrypted and logged, and a network failure shows a toast.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PraiseNetController {

    private final static String TAG = "PraiseController";

    private static PraiseNetController mInstance;

    /**
     * Lazily builds the one shared instance, locking only while it is still null.
     */
    public static PraiseNetController getInstance() {
        if (mInstance == null) {
            synchronized (PraiseNetController.class) {
                if (mInstance == null) {
                    mInstance = new PraiseNetController();
                }
            }
        }
        return mInstance;
    }


    /**
     * Type codes sent under PraiseType; for example, excuteOralPraise sends 16 and
     * excuteCommentPraise sends 2.
     */
    private static int PRAISE_TYPE_PRODUCT = 1;
    private static int PRAISE_TYPE_COMMENT = 2;
    private static int PRAISE_TYPE_ORAL = 16;

    public void excuteProductPraise(int praiseFromId, boolean isCurPraise, int toUserId) {
        excuteaddOrUpdatePraise(praiseFromId, isCurPraise ? 1 : 2, PRAISE_TYPE_PRODUCT,toUserId);
    }

    public void excuteOralPraise(int praiseFromId, boolean isCurPraise, int toUserId) {
        excuteaddOrUpdatePraise(praiseFromId, isCurPraise ? 1 : 2, PRAISE_TYPE_ORAL,toUserId);
    }

    public void excuteCommentPraise(int praiseFromId, boolean isCurPraise, int toUserId) {
        excuteaddOrUpdatePraise(praiseFromId, isCurPraise ? 1 : 2, PRAISE_TYPE_COMMENT,toUserId);
    }


    /**
     * 添加点赞
     *
     * @param praiseFromId  点赞id  （对应类型id）
     * @param praiseStatus  点赞状态 1 或 2
     * @param praiseType    点赞类型
     * @param praiseToUserId  点赞对象
     */
    private void excuteaddOrUpdatePraise(int praiseFromId, int praiseStatus, int praiseType,int praiseToUserId) {

        OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("praiseTargetUserId", praiseToUserId);
            jsonObject.put("praiseFromId", praiseFromId);

            jsonObject.put("praiseStatus", praiseStatus);
            // Key names must match what the server reads; this one is sent with a capital P.
            jsonObject.put("PraiseType", praiseType);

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

                AppBean<AppData> resultBean = response.body();
                // Only retCode "0000" is handled; any other code returns silently.
                if ("0000".equals(resultBean.retCode)) {
                    LogUtils.e(TAG, "userType=");

                    //成功
                    if (resultBean.data != null) {
                        // Decrypts the payload with the flag set to true, unlike the false used by
                        // the play, product, code and race requests.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(resultBean.data, true);
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);

                        boolean isSuccess = appDataDe.app_service_sign_check;
                    }

                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                // A network failure is surfaced only as a toast with the exception text.
                ToastUtil.show("网络出错" + t.toString());

            }
        };

        JSONObject build_request = RequRespUtil.encryptReqJson(jsonObject);

        Call<AppBean<AppData>> call = manager.getAppActionsApi().addOrUpdatePraise(OKHttpManager.getInstance().buildRequestFormBody(build_request.toString()));

        // Nothing is sent when the API returns no call.
        if (call != null) {
            call.enqueue(callback);
        }
    }

}
