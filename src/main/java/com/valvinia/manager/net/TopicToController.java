/*
 * Adds or deletes topicTo records on the server and reports the outcome to a
 * TopicToControllerListener. A delete is a status update to TOPIC_TO_STATUS_DELETE sent through
 * updateTopicToInfoStatus. An add posts the topic, type, target and status to addOneTopicToInfo,
 * plus a second target when newTopicId is positive. Both public methods store the listener in one
 * shared field before the request. Both callbacks report the status that was sent rather than a
 * value from the reply, and non-2xx replies are only logged.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.constant.TopicToConstants;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicToController {

	private static final String TAG = "TopicToController";
	private static TopicToController mInstance;
	/**
	 * Shared by both operations. Each public call replaces it, and the callbacks read it when the
	 * reply arrives.
	 */
	private TopicToControllerListener topicToControllerListener;

	public static TopicToController getInstance() {
		if (mInstance == null) {
			synchronized (TopicToController.class) {
				if (mInstance == null) {
					mInstance = new TopicToController();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Deletion is expressed as a status change, so the success callback receives the delete status
	 * constant.
	 */
	public void excuteDeleteTopicToInfo(int topicId, int topicType,int targetId, TopicToControllerListener topicToControllerListener) {
		this.topicToControllerListener = topicToControllerListener;
		excuteUpdateTopicToInfoStatus(topicId,topicType,targetId,TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_DELETE);
	}
	/**
	 * newTopicId becomes the private method's targetId2 and is sent as topicToTargetId2.
	 */
	public void excuteAddTopicToInfo(int topicToId, int topicToType, int topicToTargetId, int newTopicId, int topicToStatus, TopicToControllerListener topicToControllerListener) {
		this.topicToControllerListener = topicToControllerListener;
		excuteAddTopicToInfo(topicToId,topicToType,topicToTargetId,newTopicId,topicToStatus);
	}

	private void excuteAddTopicToInfo(final int topicId, final int topicType, final int targetId, final int targetId2, final int topicStatus) {
		LogUtils.e(TAG, "excuteAddTopicToInfo() topicToId="+topicId+" topicToType="+topicType
			+" topicToTargetId="+targetId+" topicToTargetId2="+targetId2+" status="+topicStatus);
		OKHttpManager okHttpManager = OKHttpManager.getInstance();
		JSONObject requestParams = okHttpManager.buildRequstParamJson();
		try {
			requestParams.put("topicToTopicId", topicId);
			requestParams.put("topicToType", topicType);
			requestParams.put("topicToTargetId", targetId);
			// topicToTargetId2 is sent only when it is positive, and for 0 or a negative value the
			// key is left out. For example, newTopicId 0 sends four topic fields and newTopicId 12
			// sends five.
			if (targetId2>0){
				requestParams.put("topicToTargetId2", targetId2);
			}

			requestParams.put("topicToStatus", topicStatus);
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
				LogUtils.e(TAG, "excuteAddTopicToInfo() result="+appBean.retCode+appBean.retMsg);
				// Success reports the topicStatus passed in by the caller, not anything taken from
				// the reply data.
				if ("0000".equals(appBean.retCode)) {
					if (topicToControllerListener!=null){
						topicToControllerListener.onUpdateTopicToSuccess(topicStatus);
					}
				}else {
					if (topicToControllerListener!=null){
						topicToControllerListener.onUpdateTopicToError(appBean.retMsg);
					}
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				// A transport failure both shows a toast and passes t.toString() to the listener.
				ToastUtil.show("网络出错"+t.toString());
				if (topicToControllerListener!=null){
					topicToControllerListener.onUpdateTopicToError(t.toString());
				}
			}
		};

		JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
		Call<AppBean<AppData>> appContent = okHttpManager.getAppActionsApi().addOneTopicToInfo(
				okHttpManager.buildRequestFormBody(contentDe.toString()));
		if (appContent != null) {
			appContent.enqueue(responseCallback);
		}
	}

	/**
	 * Builds the same fields as the add path, minus the optional second target, and posts them to
	 * updateTopicToInfoStatus.
	 */
	private void excuteUpdateTopicToInfoStatus(final int topicId, final int topicType,final int targetId, final int topicToStatus) {
		OKHttpManager okHttpManager = OKHttpManager.getInstance();
		JSONObject requestParams = okHttpManager.buildRequstParamJson();
		try {
			requestParams.put("topicToTopicId", topicId);
			requestParams.put("topicToType", topicType);
			requestParams.put("topicToTargetId", targetId);
			requestParams.put("topicToStatus", topicToStatus);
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
				// Success means the exact retCode "0000", and the listener gets back the status
				// that was sent, for a delete the delete constant.
				if ("0000".equals(appBean.retCode)) {
					if (topicToControllerListener!=null){
						topicToControllerListener.onUpdateTopicToSuccess(topicToStatus);
					}
				}else {
					if (topicToControllerListener!=null){
						topicToControllerListener.onUpdateTopicToError(appBean.retMsg);
					}
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				ToastUtil.show("网络出错"+t.toString());
				if (topicToControllerListener!=null){
					topicToControllerListener.onUpdateTopicToError(t.toString());
				}
			}
		};

		JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
		Call<AppBean<AppData>> appContent = okHttpManager.getAppActionsApi().updateTopicToInfoStatus(
				okHttpManager.buildRequestFormBody(contentDe.toString()));
		if (appContent != null) {
			appContent.enqueue(responseCallback);
		}
	}


	/**
	 * Success carries the status that was sent. Error carries the server's retMsg or the failure's
	 * text.
	 */
	public interface TopicToControllerListener {
		void onUpdateTopicToSuccess(int topicStatus);
		void onUpdateTopicToError(String errMessage);
	}

}
