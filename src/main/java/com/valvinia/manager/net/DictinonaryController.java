/*
 * Loads and saves dictionary entries by type, always with the normal-status constant in the
 * request. Requests start from OKHttpManager's base JSON, but unlike the chat and comment requests
 * they are sent as the plain JSON string with no encryption step. Replies are typed beans,
 * DictionaryInfoList or DictionaryOneInfo, read directly without decryption. The two query methods
 * store their listener in the shared mOnListener field, while the add/update method keeps its
 * listener inside its own callback. actionType is never sent; it is only echoed back to the query
 * listener together with the requested types.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.DictionaryInfoList;
import com.valvinia.bean.DictionaryOneInfo;
import com.valvinia.bean.constant.DictionaryConstants;
import com.valvinia.net.OKHttpManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DictinonaryController {

    private static final String TAG = "DictinonaryController";
    /**
     * Values meant for actionType. This class never branches on them; it only passes them back
     * through onGetDictinonaryOK.
     */
    public static final int ACTION_TYPE_INIT = 1;
    public static final int ACTION_TYPE_GET = 2;

    /**
     * Double-checked lazy creation of the one shared controller, so mOnListener is shared by every
     * caller.
     */
    public static DictinonaryController getInstance() {
        if (mInstance == null) {
            synchronized (DictinonaryController.class) {
                if (mInstance == null) {
                    mInstance = new DictinonaryController();
                }
            }
        }
        return mInstance;
    }

    private static DictinonaryController mInstance;

    /**
     * Overwritten by each query call and read when a reply arrives. If a second query starts
     * before the first replies, both replies go to the newer listener. It is not reset after a
     * reply, so it stays set until the next query.
     */
    private DictinonaryGetListener mOnListener;

    //按照某一个类型查询数据条目
    public void excuteGetDictionaryInfo(
            final int dictionaryType,
            DictinonaryGetListener listener,
            final int actionType
    ) {

        // Stored before sending. The callback reads the field at reply time, not this argument.
        mOnListener = listener;

        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        try {
            reqJson.put("dictionaryType", dictionaryType);
            reqJson.put("dictionaryStatus", DictionaryConstants.DictionaryStatus.DICTIONARY_STATUS_NORMAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<DictionaryInfoList>> callback = new Callback<AppBean<DictionaryInfoList>>() {
            @Override
            public void onResponse(Call<AppBean<DictionaryInfoList>> call, Response<AppBean<DictionaryInfoList>> response) {
                // An HTTP error reports "网络错误" without the status code and, in this method,
                // without logging it.
                if (!response.isSuccessful()) {
                    if (mOnListener != null) {
                        mOnListener.onGetDictinonaryError("网络错误");
                    }

                    return;
                }

                AppBean<DictionaryInfoList> result = response.body();
                if (result == null) {
                    if (mOnListener != null) {
                        mOnListener.onGetDictinonaryError("服务返回为空");
                    }
                    return;
                }

                boolean isSuccess = ("0000".equals(result.retCode));
                // A code other than "0000", or success with null data, ends silently with no
                // listener call.
                if (isSuccess) {

                    if (result.data != null) {
                        if (mOnListener != null) {
                            // The single requested type is passed back as the varargs argument, so
                            // type 5 reaches the listener as the array {5}.
                            mOnListener.onGetDictinonaryOK(result.data.dictionaryList,
                                    actionType,dictionaryType);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<AppBean<DictionaryInfoList>> call, Throwable t) {
                // A network failure both shows a toast and reports the same text to the listener.
                ToastUtil.show("网络出错" + t.toString());

                if (mOnListener != null) {
                    mOnListener.onGetDictinonaryError("网络出错" + t.toString());
                }

            }
        };
        // The form body is reqJson.toString() itself, with no encryption step.
        Call<AppBean<DictionaryInfoList>> call =
                okHttpManager.getAppActionsApi().
                        getDictionaryListByTypeStatus(okHttpManager.
                        buildRequestFormBody(reqJson.toString()));
        // When no call is produced, nothing is sent and no listener method runs.
        if (call != null) {
            call.enqueue(callback);
        }
    }

    //更新字典条目
    public void AddOrUpdateDictionaryContentByType(
            final int dictionaryType,
            String dictionaryContent,
            DictinonaryAddListener listener
    ){

        // Adds or replaces the content stored for one type. The listener is captured by this
        // callback rather than stored in mOnListener, so overlapping calls each reach their own
        // listener.
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        try {
            reqJson.put("dictionaryType", dictionaryType);
            // dictionaryContent is sent as given. A null value removes the key from the request.
            reqJson.put("dictionaryContent", dictionaryContent);
            reqJson.put("dictionaryStatus", DictionaryConstants.DictionaryStatus.DICTIONARY_STATUS_NORMAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<DictionaryOneInfo>> callback = new
                Callback<AppBean<DictionaryOneInfo>>() {
            @Override
            public void onResponse(Call<AppBean<DictionaryOneInfo>> call,
                                   Response<AppBean<DictionaryOneInfo>> response) {

                // An HTTP error reports "网络错误" to the listener and also logs the status code.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onGetDictinonaryError("网络错误");
                    }

                    LogUtils.e(TAG, "onResponse error code=" + response.code() +
                            response.errorBody());
                    return;
                }

                AppBean<DictionaryOneInfo> result = response.body();
                if (result == null) {
                    if (listener != null) {
                        listener.onGetDictinonaryError("服务返回为空");
                    }
                    return;
                }

                boolean isSuccess = ("0000".equals(result.retCode));
                // On success with null data nothing is reported. A rejected code only logs retMsg,
                // and the listener gets no error.
                if (isSuccess) {
                    LogUtils.e(TAG, "retMsg=" + result.retMsg);
                    LogUtils.e(TAG, "data=" + result.data);
                    if (result.data != null) {
                        if (listener != null) {
                            // The type reported is the one from the request, paired with the entry
                            // the server returned.
                            listener.onGetDictinonaryOK(dictionaryType,result.data.dictionaryInfo);
                        }
                    }

                } else {
                    LogUtils.e(TAG, result.retMsg);
                }

            }

            @Override
            public void onFailure(Call<AppBean<DictionaryOneInfo>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());

                if (listener != null) {
                    listener.onGetDictinonaryError("网络出错" + t.toString());
                }

            }
        };
        // Sent unencrypted to AddOrUpdateDictionaryContentByType.
        Call<AppBean<DictionaryOneInfo>> call =
                okHttpManager.getAppActionsApi().
                        AddOrUpdateDictionaryContentByType(okHttpManager.
                        buildRequestFormBody(reqJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    //按照某几个类型查询数据条目
    public void excuteGetDictionaryInfoOnes(
            DictinonaryGetListener listener,
            final int actionType,
            final int... dictionaryTypes
    ) {

        // Same shared-field rule as the single-type query: this call replaces whatever listener an
        // earlier pending query stored.
        mOnListener = listener;

        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        // Builds a JSON array of the types in argument order. For example, types (3, 8) become
        // [3,8], and a call with no types sends an empty array.
        JSONArray dictionaryTypesArray=new JSONArray();

        for(int dictionaryType:dictionaryTypes){

            dictionaryTypesArray.put(dictionaryType);

        }

        try {
            reqJson.put("dictionaryTypes", dictionaryTypesArray);
            reqJson.put("dictionaryStatus", DictionaryConstants.DictionaryStatus.DICTIONARY_STATUS_NORMAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<DictionaryInfoList>> callback = new Callback<AppBean<DictionaryInfoList>>() {
            @Override
            public void onResponse(Call<AppBean<DictionaryInfoList>> call, Response<AppBean<DictionaryInfoList>> response) {
                if (!response.isSuccessful()) {
                    if (mOnListener != null) {
                        mOnListener.onGetDictinonaryError("网络错误");
                    }

                    // Here the status code is logged after the listener is told.
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<DictionaryInfoList> result = response.body();
                if (result == null) {
                    if (mOnListener != null) {
                        mOnListener.onGetDictinonaryError("服务返回为空");
                    }
                    return;
                }

                boolean isSuccess = ("0000".equals(result.retCode));
                if (isSuccess) {
                    LogUtils.e(TAG, "retMsg=" + result.retMsg);
                    if (result.data != null) {
                        if (mOnListener != null) {
                            // The caller's own varargs array is handed back, so the listener sees
                            // the types that were requested. These need not match the types
                            // present in the returned list.
                            mOnListener.onGetDictinonaryOK(result.data.dictionaryList,
                                    actionType,dictionaryTypes);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<DictionaryInfoList>> call, Throwable t) {
                // A network failure both shows a toast and reports the same text to the listener.
                ToastUtil.show("网络出错" + t.toString());

                if (mOnListener != null) {
                    mOnListener.onGetDictinonaryError("网络出错" + t.toString());
                }
            }
        };
        // Sent unencrypted to getDictionaryOnesByTypes.
        Call<AppBean<DictionaryInfoList>> call =
                okHttpManager.getAppActionsApi().getDictionaryOnesByTypes(
                        okHttpManager.buildRequestFormBody(reqJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }


    //获取字典监听接口
    public interface DictinonaryGetListener {

        //获取字典成功
        void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfoList,int actionType,int... dictionaryTypes);

        //获取字典失败
        void onGetDictinonaryError(String errorMsg);
    }

    //添加字典监听接口
    public interface DictinonaryAddListener {

        //添加字典成功
        void onGetDictinonaryOK(int dictionaryType,DictionaryInfo dictionaryInfo);

        //添加字典失败
        void onGetDictinonaryError(String errorMsg);
    }
}
