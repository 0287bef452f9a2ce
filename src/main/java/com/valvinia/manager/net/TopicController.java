/*
 * Sends two kinds of topic request: changing a topic's status, and fetching one topic's details.
 * Each public method saves its listener in a field of the singleton, then calls a private method
 * that builds the base parameters, adds the topic fields, encrypts them, posts them and enqueues a
 * callback. Status updates report to the TopicControllerListener with the position and status the
 * caller passed in. Fetches take the reply's "topicInfo" entry, parse it with Gson and report to
 * the GetTopicInfoListener. A non-2xx HTTP status is only logged, so neither listener hears of it.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.TopicInfo;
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

public class TopicController {

	private static final String TAG = "TopicController";
	private static TopicController mInstance;
	/**
	 * Listener for status updates, replaced by each excuteManagerTopicInfo call.
	 */
	private TopicControllerListener topicControllerListener;
	/**
	 * Listener for topic fetches, replaced by each excuteGetTopicInfo call. It is kept apart from
	 * the status-update listener, so the two kinds of request do not overwrite each other's
	 * listener.
	 */
	private GetTopicInfoListener mGetTopicInfoListener;

	public static TopicController getInstance() {
		if (mInstance == null) {
			synchronized (TopicController.class) {
				if (mInstance == null) {
					mInstance = new TopicController();
				}
			}
		}
		return mInstance;
	}
	/**
	 * The argument musicInfoId is passed on and sent as the topicId of the fetch request.
	 */
	public void excuteGetTopicInfo(int musicInfoId,GetTopicInfoListener listener) {
		mGetTopicInfoListener = listener;
		excuteGetTopicInfo(musicInfoId);
	}
	/**
	 * position is never sent to the server. It is held by the callback and handed back with the
	 * status on success.
	 */
	public void excuteManagerTopicInfo(int topicId,int topicStatus,int position, TopicControllerListener topicControllerListener) {
		this.topicControllerListener = topicControllerListener;
		excuteUpdateTopicStatusInfo(topicId,topicStatus,position);
	}

	private void excuteUpdateTopicStatusInfo(final int topicId,final int status, final int position) {
		OKHttpManager okHttpManager = OKHttpManager.getInstance();
		JSONObject requestParams = okHttpManager.buildRequstParamJson();
		try {
			requestParams.put("topicId", topicId);
			requestParams.put("topicStatus", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Callback<AppBean<AppData>> responseCallback = new Callback<AppBean<AppData>>() {
			@Override
			public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
				// A non-2xx reply is logged with its code and error body and then dropped, and no
				// listener method runs.
				if (!response.isSuccessful()) {
					LogUtils.e(TAG, "onResponse error code=" + response.code()
							+ response.errorBody());
					return;
				}
				AppBean appBean = response.body();
				// Success means the exact retCode "0000". The status reported is the one that was
				// requested, not a value read from the reply.
				if ("0000".equals(appBean.retCode)) {
					if (topicControllerListener!=null){
						topicControllerListener.onUpdateTopicSuccess(position,status);
					}
				}else {
					if (topicControllerListener!=null){
						topicControllerListener.onUpdateTopicError(appBean.retMsg);
					}
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				// A transport failure shows a toast and also reports t.toString() to the listener.
				ToastUtil.show("网络出错"+t.toString());
				if (topicControllerListener!=null){
					topicControllerListener.onUpdateTopicError(t.toString());
				}
			}
		};

		JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
		Call<AppBean<AppData>> appContent = okHttpManager.getAppActionsApi().updateTopicInfoStatus(
				okHttpManager.buildRequestFormBody(contentDe.toString()));
		if (appContent != null) {
			appContent.enqueue(responseCallback);
		}
	}
	/**
	 * Fetches a topic by id. On "0000" with data present, it logs the decoded text, takes its
	 * "topicInfo" entry, parses that into a TopicInfo with Gson and always passes showToast as
	 * false.
	 */
	private void excuteGetTopicInfo(int topicId) {
		OKHttpManager okHttpManager = OKHttpManager.getInstance();
		JSONObject requestParams = okHttpManager.buildRequstParamJson();
		try {
			requestParams.put("topicId", topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Callback<AppBean<AppData>> responseCallback = new Callback<AppBean<AppData>>() {
			@Override
			public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
				if (!response.isSuccessful()) {
					LogUtils.e(TAG, "onResponse error code=" + response.code()
							+ response.errorBody());
					return;
				}
				AppBean appBean = response.body();
				if ("0000".equals(appBean.retCode)) {
					// When retCode is "0000" but data is null, neither listener method is called.
					if (appBean.data != null) {
						AppData appData = (AppData) appBean.data;
						AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
						LogUtils.e(TAG, "data content ="+appDataDe.app_service_resp_de);
						String appContent = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicInfo");
						TopicInfo topicInfo = JsonParserManager.parserByGson(appContent,TopicInfo.class);
						if (mGetTopicInfoListener!=null){
							mGetTopicInfoListener.onUpdateTopicSuccess(topicInfo,false);
						}
					}
				}else {
					if (mGetTopicInfoListener!=null){
						mGetTopicInfoListener.onUpdateTopicError(appBean.retMsg);
					}
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				ToastUtil.show("网络出错"+t.toString());
				if (mGetTopicInfoListener!=null){
					mGetTopicInfoListener.onUpdateTopicError(t.toString());
				}
			}
		};

		JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
		Call<AppBean<AppData>> appContent = okHttpManager.getAppActionsApi().getTopicById(
				okHttpManager.buildRequestFormBody(contentDe.toString()));
		if (appContent != null) {
			appContent.enqueue(responseCallback);
		}
	}


	/**
	 * Callbacks for status updates. Success returns the caller's position and the status that was
	 * sent, and error gets the server's retMsg or the failure's text.
	 */
	public interface TopicControllerListener {
		void onUpdateTopicSuccess(int position, int status);
		void onUpdateTopicError(String errMessage);
	}

	public interface GetTopicInfoListener {
		void onUpdateTopicSuccess(TopicInfo topicInfo, boolean showToast);
		void onUpdateTopicError(String errMessage);
	}
}
