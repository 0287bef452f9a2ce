/*
 * Fetches the list of races with a given status from the server and returns them to a listener.
 * The public method stores the listener in a singleton field. The private worker then copies it
 * into a local, builds a parameter JSON holding raceStatus, encrypts it, posts it as a form body
 * and enqueues the call. The reply's raceList entry is parsed into RaceInfo objects; server error
 * codes and network failures both go to onGetRaceError.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.main.chat.chat.takevideo.utils.LogUtils;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.RaceInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 赛事数据
 */
public class RaceController {

    private static final String TAG = "RaceController";

    private static RaceController mInstance;

    /**
     * Lazily creates the one shared instance, locking only while it is still null.
     */
    public static RaceController getInstance() {
        if (mInstance == null) {
            synchronized (RaceController.class) {
                if (mInstance == null) {
                    mInstance = new RaceController();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取赛事数据
     */
    public void executeGetRaceResult(int raceStatus, RaceControllerListener listener) {
        // The listener is stored in a singleton field; each request keeps the listener that
        // was current when it was sent.
        raceControllerListener = listener;
        excuteGetRaceResultInfo(raceStatus);
    }

    /**
     * 获取赛事信息
     *
     * @param raceStatus
     */
    private void excuteGetRaceResultInfo(int raceStatus) {

        // The copy taken here is what the callback uses; the field itself is not read again after
        // this.
        final RaceControllerListener requestListener = raceControllerListener;
        OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("raceStatus", raceStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    // HTTP errors are only logged, with the LogUtils from the chat video utils
                    // package; the listener is not called.
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> resultBean = response.body();
                if ("0000".equals(resultBean.retCode)) {

                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(resultBean.data, false);
                    // The decrypted text is parsed with FastJsonHelper, taking the array under the
                    // raceList key as a list of RaceInfo.
                    List<RaceInfo> raceInfoList = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, RaceInfo.class, "raceList");
                    if (requestListener != null) {
                        requestListener.onGetRaceSuccess(raceInfoList);
                    }
                } else {
                    if (requestListener != null) {
                        // Server errors report retMsg; network failures below report the exception
                        // text after a toast.
                        requestListener.onGetRaceError(resultBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                ToastUtil.show("网络出错" + t.toString());
                if (requestListener != null) {
                    requestListener.onGetRaceError(t.toString());
                }
            }
        };

        JSONObject build_request = RequRespUtil.encryptReqJson(jsonObject);
        //赛事
        Call<AppBean<AppData>> call = manager.getAppActionsApi().getRaceInfoByStatus(OKHttpManager.getInstance().buildRequestFormBody(build_request.toString()));

        // Nothing is sent when the API returns no call.
        if (call != null) {
            call.enqueue(callback);
        }
    }


    private RaceControllerListener raceControllerListener;

    public interface RaceControllerListener {

        void onGetRaceSuccess(List<RaceInfo> raceTypeInfoList);

        void onGetRaceError(String msg);

    }

}
