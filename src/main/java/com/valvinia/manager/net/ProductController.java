/*
 * Changes a work's status or quality flags on the server and fetches a single work's details,
 * reporting results through listener interfaces. Every request follows the same path: a parameter
 * JSON from OKHttpManager gets its fields, is encrypted by RequRespUtil, sent as a form body and
 * enqueued asynchronously. The three status methods differ only in the ProductConstants status
 * they send. They store their listener in a shared field of the lazily created singleton, and the
 * private worker copies it at send time. getProductById takes its listener as a parameter instead,
 * while updateProductQualityFlags reports nothing beyond a toast on failure.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.constant.ProductConstants;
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

/**
 * 基本操作
 */
public class ProductController {

    private static final String TAG = "ProductController";

    private static ProductController mInstance;

    /**
     * Lazily creates the one shared instance; the lock is taken only while it is still null.
     */
    public static ProductController getInstance() {
        if (mInstance == null) {
            synchronized (ProductController.class) {
                if (mInstance == null) {
                    mInstance = new ProductController();
                }
            }
        }
        return mInstance;
    }


    /**
     * position is not sent to the server; it is handed back unchanged in onUpdateProductSuccess so
     * the caller can find its list item.
     */
    public void excuteProductInfoStatus(int productId, int position, ProductInfoListener listener) {
        productInfoListener = listener;
        excuteUpdateMusicStatusInfo(productId, position, ProductConstants.ProductStatus.PRODUCT_STATUS_NO_REVIEW);
    }

    public void excuteProductInfoStatusToDown(int productId, int position, ProductInfoListener listener) {
        productInfoListener = listener;
        excuteUpdateMusicStatusInfo(productId, position, ProductConstants.ProductStatus.PRODUCT_STATUS_DOWN);
    }

    public void excuteProductInfoStatusToDelete(int productId, int position, ProductInfoListener listener) {
        productInfoListener = listener;
        excuteUpdateMusicStatusInfo(productId, position, ProductConstants.ProductStatus.PRODUCT_STATUS_DELETE);
    }


    /**
     * 更新作品状态
     *
     * @param productId
     * @param productStatus
     */
    private void excuteUpdateMusicStatusInfo(int productId, int position, int productStatus) {

        // Read into a final local here, before any later status call can overwrite the field.
        final ProductInfoListener listener = productInfoListener;
        OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("productId", productId);
            // productStatus is one of the three ProductConstants.ProductStatus values chosen by
            // the public methods.
            jsonObject.put("productStatus", productStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx HTTP reply is only logged; the listener is not told.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> resultBean = response.body();
                // retCode "0000" means success; any other code passes retMsg to
                // onUpdateProductError.
                if ("0000".equals(resultBean.retCode)) {

                    //成功
                    if (listener != null) {
                        // The second argument is always 1, whatever status was requested; for
                        // example, a delete request with position 3 reports (3, 1).
                        listener.onUpdateProductSuccess(position, 1);
                    }
                } else {
                    if (listener != null) {
                        listener.onUpdateProductError(resultBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                // A network failure both shows a toast and passes the exception text to the
                // listener.
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onUpdateProductError(t.toString());
                }
            }
        };

        // The encrypted JSON is sent as a string inside a form body; the same four steps appear in
        // every request here.
        JSONObject build_request = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppActionsApi().updateProductStatus(OKHttpManager.getInstance().buildRequestFormBody(build_request.toString()));

        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Sends productQualityFlagValue for the given work and user as passed in; no listener exists,
     * so callers get no result.
     */
    public void updateProductQualityFlags(int productId, int productUseId, int productQualityFlagValue) {

        OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("productId", productId);

            jsonObject.put("productUseId", productUseId);

            //标记
            jsonObject.put("productQualityFlagValue", productQualityFlagValue);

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
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                ToastUtil.show("网络出错" + t.toString());

            }
        };

        JSONObject build_request = RequRespUtil.encryptReqJson(jsonObject);

        Call<AppBean<AppData>> call = manager.getAppActionsApi().updateProductQualityFlags(OKHttpManager.getInstance().buildRequestFormBody(build_request.toString()));

        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Unlike the status calls, the listener comes in as a parameter and is captured by the
     * callback, so concurrent lookups each report to their own caller.
     */
    public void getProductById(int productId, ProductInfoGetListener productInfoGetListener) {

        OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("productId", productId);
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
                // On retCode "0000" with no data payload, neither listener method is called.
                if ("0000".equals(resultBean.retCode)) {
                    if (resultBean.data != null) {
                        // Decrypts the payload, then pulls the productInfo entry out of it as JSON
                        // text and parses that with Gson into ProductUserInfo.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(resultBean.data, false);
                        LogUtils.e(TAG, "data content =" + appDataDe.app_service_resp_de);
                        //获取产品信息
                        String productUserInfoJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "productInfo");
                        ProductUserInfo productUserInfo = JsonParserManager.parserByGson(productUserInfoJson, ProductUserInfo.class);
                        if(productInfoGetListener!=null){
                            productInfoGetListener.onGetProductSuccess(productUserInfo);
                        }
                    }
                } else {
                    if(productInfoGetListener!=null){
                        productInfoGetListener.onGetProductError(resultBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                ToastUtil.show("网络出错" + t.toString());
                // As with the status calls, a failure is toasted and also reported with the
                // exception text.
                if(productInfoGetListener!=null){
                    productInfoGetListener.onGetProductError(t.toString());
                }

            }
        };

        JSONObject build_request = RequRespUtil.encryptReqJson(jsonObject);

        Call<AppBean<AppData>> call = manager.getAppActionsApi().getProductById(OKHttpManager.getInstance().buildRequestFormBody(build_request.toString()));

        if (call != null) {
            call.enqueue(callback);
        }
    }


    /**
     * Shared by all three status-update calls. Each request keeps the listener set for it when
     * it was sent.
     */
    private ProductInfoListener productInfoListener;

    /**
     * Results of the three status updates; errors carry either the server's retMsg or the
     * exception text.
     */
    public interface ProductInfoListener {

        void onUpdateProductSuccess(int position, int updateStatus);

        void onUpdateProductError(String msg);
    }

    /**
     * Result of getProductById; success carries the parsed productInfo, and errors carry the
     * server retMsg or the exception text.
     */
    public interface ProductInfoGetListener {

        void onGetProductSuccess(ProductUserInfo productUserInfo);

        void onGetProductError(String msg);
    }
}
