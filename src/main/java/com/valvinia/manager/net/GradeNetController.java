/*
 * Submits a product grade and hands the server's updated product back to a listener.
 * excuteAddGradeInfo builds a product-type, normal-status GradeInfo from the ProductUserInfo and
 * stores the listener in a field, then calls excuteAddGrade. excuteAddGrade moves that listener
 * into a local variable and clears the field before sending, so the call order is fixed: the field
 * must be set right before excuteAddGrade runs. On a "0000" reply the decoded text's
 * "gradeTargetInfo" part is parsed with Gson into a ProductUserInfo and passed to onMarkGrade.
 */
package com.valvinia.manager.net;

import android.text.TextUtils;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.GradeInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.constant.GradeConstants;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GradeNetController {

    private static GradeNetController mInstance;
    private static final String TAG = "GradeNetController";
    /**
     * Holds the listener only while a call is being set up. Each request keeps its own listener.
     */
    private GradeListener mGradeListener;

    /**
     * Creates the single instance lazily. The null check is repeated under a class lock so that
     * only one instance is made.
     */
    public static GradeNetController getInstance() {
        if (mInstance == null) {
            synchronized (GradeNetController.class) {
                if (mInstance == null) {
                    mInstance = new GradeNetController();
                }
            }
        }
        return mInstance;
    }


    /**
     * 添加商品评分
     *
     * @param fromUserId
     * @param productUserInfo
     * @param grade
     * @param gradeListener
     */
    public void excuteAddGradeInfo(final int fromUserId, final ProductUserInfo productUserInfo, final double grade, final GradeListener gradeListener) {
        // Must be set before excuteAddGrade, which reads this field and then clears it.
        this.mGradeListener = gradeListener;
        GradeInfo gradeInfo = new GradeInfo();
        gradeInfo.setGradeFromUserId(fromUserId);
        // The grade goes to the product's owner user, and its target is the product id.
        gradeInfo.setGradeToUserId(productUserInfo.getProductUserId());
        gradeInfo.setGradeTargetId(productUserInfo.getProductId());
        gradeInfo.setGradeType(GradeConstants.GradeType.GRADE_TYPE_PRODUCT);
        gradeInfo.setGradeStatus(GradeConstants.GradeStatus.GRADE_STATUS_NORMAL);
        gradeInfo.setGradeValue(grade);
        excuteAddGrade(gradeInfo);
    }


    /**
     * 提交评分
     *
     * @param gradeInfo
     */
    private void excuteAddGrade(final GradeInfo gradeInfo) {
        // Clearing the field after copying it means a later excuteAddGrade call gets a null
        // listener unless a new one is stored first.
        final GradeListener listener = mGradeListener;
        mGradeListener = null;
        //1、获取请求参数
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("gradeFromUserId", gradeInfo.getGradeFromUserId());
            jsonObject.put("gradeToUserId", gradeInfo.getGradeToUserId());
            jsonObject.put("gradeTargetId", gradeInfo.getGradeTargetId());
            jsonObject.put("gradeType", gradeInfo.getGradeType());
            jsonObject.put("gradeStatus", gradeInfo.getGradeStatus());
            // The grade is sent as the double the caller passed, without rounding or range checks.
            jsonObject.put("gradeValue", gradeInfo.getGradeValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> addGradeReq = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    AppBean<AppData> appBean = response.body();
                    // A non-success retCode is logged and ends the callback, and the listener is not
                    // called.
                    if (!"0000".equals(appBean.retCode)) {
                        LogUtils.e(TAG, "onResponse retCode=" + appBean.retCode);
                        return;
                    }
                    if (appBean.data != null) {
                        AppData appData = appBean.data;
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        // The listener is called only when one was supplied and decoding produced
                        // a result.
                        if (listener != null && appDataDe != null) {
                            // Pulls the "gradeTargetInfo" part out of the decoded reply as a JSON
                            // string.
                            String json = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "gradeTargetInfo");
                            LogUtils.e(TAG, "onResponse jsonInfo=" + json);
                            // If that part is missing or empty, the listener is not called.
                            if (!TextUtils.isEmpty(json)) {
                                ProductUserInfo productUserInfo = JsonParserManager.parserByGson(json, ProductUserInfo.class);
                                listener.onMarkGrade(productUserInfo);
                            }
                        }
                    }
                } else {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                }
            }

            // Network failures are logged; the listener has no method to hear about them.
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                LogUtils.e(TAG, "onFailure " + t);
            }
        };
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        // Sends the encrypted parameters as a form body. The callback above runs when the reply
        // arrives.
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().addOrUpdateOneGrade(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (appBeanCall != null) {
            appBeanCall.enqueue(addGradeReq);
        }
    }

    /**
     * 评分
     */
    public interface GradeListener {
        public void onMarkGrade(ProductUserInfo productUserInfo);

    }


}
