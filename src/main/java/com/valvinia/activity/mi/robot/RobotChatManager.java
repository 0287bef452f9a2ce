/*
 * Routes a user's chat question to a server endpoint and hands the answer text back through
 * ChatManagerReqeustListener. sendQuestionLocal delegates to the RobotChatWithXiaoI singleton,
 * while sendQuestionToServer builds a JSON request, encrypts it and enqueues an asynchronous
 * chatWithBaidu call. The result arrives later on the Retrofit callback, not on return. The robot
 * account is identified by a fixed account string, which callers compare against with
 * isRobotAccount.
 */
package com.valvinia.activity.mi.robot;

import android.text.TextUtils;

import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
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
 * @ClassName: RobotChatManager
 * @Description: 机器人聊天管理类
 */

public class RobotChatManager
{
	private static final String TAG = "RobotChatManager";

	/**
	 * Lazily created on the first getInstance call and then reused for every later call.
	 */
	private static RobotChatManager mChatManager = null;
	/**
	 * Account id that marks the robot; getRobotAccoutInfo uses it as the account and
	 * isRobotAccount compares against it.
	 */
	private static final String ROBOT_CHAT_FLAG = "chat_robot_account";

	// 机器人用户对象
	public MiChatInfo getRobotAccoutInfo()
	{
		return new MiChatInfo("小Q陪聊", "https://cdn.example/chat_logo_ok_216_8.png", ROBOT_CHAT_FLAG, false);
	}

	// 判断是否是机器人账号(私聊用)
	public boolean isRobotAccount(String chatAccount)
	{
		// Null or empty input returns false before equals is reached.
		return !TextUtils.isEmpty(chatAccount) && chatAccount.equals(ROBOT_CHAT_FLAG);
	}

	public static RobotChatManager getInstance()
	{
		if (mChatManager == null)
		{
			mChatManager = new RobotChatManager();
		}

		return mChatManager;
	}

	/**
	 * 通过小I机器人获取答案
	 *
	 * @param questContents 用户提出的问题
	 */
	public void sendQuestionLocal(String questContents, ChatManagerReqeustListener listener)
	{
		RobotChatWithXiaoI.getInstance().sendQuestion(questContents, listener);
	}

	/**
	 * 将用户提出的问题上传至服务器，服务器通过百度接口生成答案并返回
	 *
	 * @param questContents 用户提出的问题
	 */
	public void sendQuestionToServer(String questContents, String userNameFrom, String userNameTo, ChatManagerReqeustListener listener)
	{
		// Delegates with a null answer, so only the question and the two user names are sent.
		sendQuestionToServer(questContents, null, userNameFrom, userNameTo, listener);
	}

	/**
	 * 将用户提出的问题上传至服务器，服务器通过百度接口生成答案并返回
	 *
	 * @param questContents 用户提出的问题
	 * @param answerContents 答案
	 * @param userNameFrom 咪聊ID
	 * @param userNameTo 咪聊ID
	 */
	public void sendQuestionToServer(String questContents, String answerContents, String userNameFrom, String userNameTo, ChatManagerReqeustListener listener)
	{
		LogUtils.e(TAG, "userNameFrom=" + userNameFrom + " userNameTo=" + userNameTo);

		OKHttpManager okHttpManager = OKHttpManager.getInstance();

		// Starts from the manager's base parameter object and adds the chat fields to it.
		JSONObject jsonObject = okHttpManager.buildRequstParamJson();
		try
		{
			jsonObject.put("chatUserQuestion", questContents);
			// When answerContents is null, as from the four-argument overload, org.json's put
			// removes the key, so chatUserAnswer is absent from the request.
			jsonObject.put("chatUserAnswer", answerContents);
			jsonObject.put("chatUserUserNameFrom", userNameFrom);
			jsonObject.put("chatUserUserNameTo", userNameTo);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>()
		{
			@Override
			public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response)
			{
				// A non-2xx HTTP status is only logged; the listener is not called in this case.
				if (!response.isSuccessful())
				{
					LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
					return;
				}

				AppBean<AppData> appBean = response.body();
				// Only retCode "0000" produces a callback; any other code ends silently with
				// neither success nor error reported.
				if ("0000".equals(appBean.retCode))
				{
					AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
					LogUtils.e(TAG, "result.data=" + appDataDe.app_service_resp_de);
					// The answer is the chatUserAnswer field read from the unpacked
					// app_service_resp_de JSON string.
					String result = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "chatUserAnswer");
					if (listener != null)
					{
						listener.onReqeustSuccess(result);
					}
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t)
			{
				// A network failure shows a toast and calls onReqeustError.
				ToastUtil.show("网络出错" + t.toString());
				if (listener != null)
				{
					listener.onReqeustError(t.toString());
				}
			}
		};

		// The request JSON is encrypted first, then sent as a form body to chatWithBaidu.
		final JSONObject reqJson = RequRespUtil.encryptReqJson(jsonObject);
		Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().chatWithBaidu(okHttpManager.buildRequestFormBody(reqJson.toString()));

		// If the API returns no Call, nothing is sent and the listener is never invoked.
		if (call != null)
		{
			call.enqueue(callback);
		}
	}

	public interface ChatManagerReqeustListener
	{
		void onReqeustSuccess(String response);

		void onReqeustError(String error);
	}

}
