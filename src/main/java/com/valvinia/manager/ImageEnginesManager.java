/*
 * Runs an OCR request for a base64 JPEG and reports the recognized text through a listener.
 * executeImageEngines stores the listener, sends one Retrofit call with the OCR page's WebView
 * cookie, and parses the JSON reply into lines. All outcomes, whatever engine type was requested,
 * are reported as ENGINES_TYPE_BAIDU. The chosen engine type is kept in persistent storage and
 * cycles through three values. The listener and the current call are shared singleton state, which
 * onDestroy cancels and clears.
 */
package com.valvinia.manager;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.valvinia.info.ImageBaiduInfo;
import com.valvinia.net.OKHttpManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;

import java.net.URLEncoder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageEnginesManager {
    private static final String TAG = "ImageEnginesManager";
    /**
     * Lazily created without locking, so it is meant to be reached from a single thread.
     */
    private static ImageEnginesManager mManger;
    private static final String DEFAULT_IMAGE_ENGINES_TYPE = "DEFAULT_IMAGE_ENGINES_TYPE";
    /**
     * There is one listener for all requests. A second executeImageEngines call replaces it, so a
     * reply to the earlier call goes to the newer listener.
     */
    private ImageEnginesListener mEnginesListener;
    /**
     * Only the most recent call is kept, and it is the one onDestroy cancels.
     */
    private Call mCall;

    public interface ImageEnginesListener{
        public final int ENGINES_TYPE_BAIDU = 0;
        public final int ENGINES_TYPE_ALIYUN = 1;
        public final int ENGINES_TYPE_QQ = 2;
        public void onNetError(int enenginesType,String Msg);
        public void onSuccess(int enenginesType,String result);
    }

    public static ImageEnginesManager getInstance(){
        if(mManger==null){
            mManger = new ImageEnginesManager();
        }
        return mManger;
    }


    public int getCurrentEnginesType(){
        // An unset preference gives 0, which is ENGINES_TYPE_BAIDU.
        return PersistTool.getInt(DEFAULT_IMAGE_ENGINES_TYPE,0);
    }
    public void setCurrentEnginesType(int type){
        PersistTool.saveInt(DEFAULT_IMAGE_ENGINES_TYPE,type);
    }

    /**
     * 切换到下一个识别引擎，保存并返回其类型
     * @return
     */
    public int getNextEnginesTypeAndSet(){
        // Cycles through the three listener constants, for example 0 → 1 → 2 → 0, and saves the
        // new value before returning it.
        int type = (getCurrentEnginesType() + 1) % 3;
        setCurrentEnginesType(type);
        return type;
    }

    /**
     * 目前不论引擎类型，均使用百度识别
     */
    public void executeImageEngines(int enginesType,String imageBase64,ImageEnginesListener listener){
        // enginesType is not read. Each call goes to the same recognizer.
        mEnginesListener=listener;
        executeBaiduImgae(imageBase64);
    }

    private void executeBaiduImgae(String imageBase64) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie_url = "https://ai.baidu.com/tech/ocr/general";
        String cookie = cookieManager.getCookie(cookie_url);
        // Only whether the cookie is present is logged, not its value.
        LogUtils.d(TAG, "baidu Cookie=" + (cookie != null ? "[set]" : "null"));

        String baseUrl = "http://ai.baidu.com/tech/ocr/general";
        try{
            String prefix = "data:image/jpeg;base64,";
            // The image is sent as a data URI, then URL-encoded for a form body. For example, the
            // base64 characters "+", "/" and "=" become %2B, %2F and %3D.
            imageBase64 = prefix + imageBase64;
            imageBase64 = URLEncoder.encode(imageBase64, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The call is stored before enqueue so that onDestroy can cancel a request that is still
        // in flight.
        mCall = okHttpManager.getBaiduApi().generalocr(cookie, baseUrl, okHttpManager.buildBaiduBody(imageBase64));
        String httpUrl = mCall.request().url().toString();
        LogUtils.d(TAG, "url=" + httpUrl);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String msg = t.toString();
                LogUtils.e(TAG, "throwable=" + msg);
                if(mEnginesListener!=null){
                    mEnginesListener.onNetError(ImageEnginesListener.ENGINES_TYPE_BAIDU,t.toString());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status is reported as its code alone, for example "500", and the body
                // is not read.
                if (!response.isSuccessful()) {
                    int code = response.code();
                    String error = "" + code;
                    LogUtils.e(TAG, "error=" + error);
                    if(mEnginesListener!=null){
                        mEnginesListener.onNetError(ImageEnginesListener.ENGINES_TYPE_BAIDU,error);
                    }
                    return;
                }
                try {
                    // The body can be read only once, so it is kept here for both logging and
                    // parsing.
                    String resultData = response.body().string();
                    LogUtils.d(TAG,"resultData="+resultData);
                    // A missing listener produces no callback at all. An empty body, a null parse
                    // result or an exception is reported through onNetError.
                    if(!TextUtils.isEmpty(resultData)&&mEnginesListener!=null) {
                        ImageBaiduInfo infoBaidu = EaseJsonParser.parseImageBaiduInfo(resultData);
                        if (infoBaidu != null) {
                            // errno 0 means the service accepted the image. Any other value sends
                            // the service's msg to onNetError.
                            if (infoBaidu.errno == 0) {
                                if (infoBaidu.words_result != null&&infoBaidu.words_result.size()>0) {
                                    // Each word line is followed by "\n". For example, results "a"
                                    // and "b" give "a\nb\n".
                                    StringBuffer buffer = new StringBuffer();
                                    for (int index = 0; index < infoBaidu.words_result.size(); index++) {
                                        buffer.append(infoBaidu.words_result.get(index).words);
                                        buffer.append("\n");
                                    }
                                    mEnginesListener.onSuccess(ImageEnginesListener.ENGINES_TYPE_BAIDU,buffer.toString());
                                }else{
                                    // A valid reply with no text still counts as success, with a
                                    // null result, so callers must handle null.
                                    mEnginesListener.onSuccess(ImageEnginesListener.ENGINES_TYPE_BAIDU,null);
                                }
                            } else {
                                mEnginesListener.onNetError(ImageEnginesListener.ENGINES_TYPE_BAIDU,infoBaidu.msg);
                            }
                        } else {
                            mEnginesListener.onNetError(ImageEnginesListener.ENGINES_TYPE_BAIDU,"parse error");
                        }
                    } else if(mEnginesListener!=null) {
                        mEnginesListener.onNetError(ImageEnginesListener.ENGINES_TYPE_BAIDU,"empty result");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mEnginesListener!=null){
                        mEnginesListener.onNetError(ImageEnginesListener.ENGINES_TYPE_BAIDU,e.toString());
                    }
                }
            }
        });
    }
    /**
     * Cancels only the most recent call and releases the listener.
     */
    public void onDestroy(){
        if(mCall!=null&&!mCall.isCanceled()){
            mCall.cancel();
        }
        mEnginesListener=null;
    }

}
