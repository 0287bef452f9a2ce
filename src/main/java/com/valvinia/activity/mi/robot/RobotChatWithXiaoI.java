/*
 * Sends a question to the chatWithRobot endpoint and turns the XML reply into plain answer text
 * for a ChatManagerReqeustListener. sendQuestion stores the listener on the singleton, checks the
 * network and enqueues the request with this object as its Retrofit callback. onResponse unpacks
 * the body, parses it with paraseChatXml, strips tags and substitutes wording with filterContent,
 * then reports the text. Because the listener is held in one shared field, each new question
 * replaces it, and a late reply to an earlier question goes to the newest listener.
 */
package com.valvinia.activity.mi.robot;

import android.text.TextUtils;
import android.util.Xml;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ClassName: ChatWithXiaoI
 * @Description: 小I机器人信息解析获取类
 */

public class RobotChatWithXiaoI implements Callback<AppBean<AppData>>
{
	private static String TAG = "ChatWithXiaoI";

	/**
	 * Shared by every request; overwritten on each sendQuestion and read by onResponse and
	 * onFailure.
	 */
	private RobotChatManager.ChatManagerReqeustListener mListener;
	private Call<ResponseBody> mCall;

	private static RobotChatWithXiaoI mChatWithXiaoI = null;

	public static RobotChatWithXiaoI getInstance()
	{
		if (mChatWithXiaoI == null)
		{
			mChatWithXiaoI = new RobotChatWithXiaoI();
		}
		return mChatWithXiaoI;
	}

	/**
	 * 发送提问
	 *
	 * @param questContents 问题内容
	 * @param listener      回调
	 */
	public void sendQuestion(String questContents, final RobotChatManager.ChatManagerReqeustListener listener)
	{
		// Stored before the network check so the offline branch can also report through it.
		this.mListener = listener;

		if (PhoneManager.getInstance().checkNetworkEnable())
		{
			OKHttpManager okHttpManager = OKHttpManager.getInstance();

			JSONObject jsonObject = okHttpManager.buildRequstParamJson();
			try
			{
				jsonObject.put("chatUserQuestion", questContents);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			final JSONObject reqJson = RequRespUtil.encryptReqJson(jsonObject);
			Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().chatWithRobot(okHttpManager.buildRequestFormBody(reqJson.toString()));

			if (call != null)
			{
				call.enqueue(this);
			}
		} else
		{
			// With no network, no request is made and the error "无网络" is reported at once.
			if (mListener != null)
			{
				mListener.onReqeustError("无网络");
			}
		}
	}

	@Override
	public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response)
	{
		// A non-2xx HTTP status returns without calling the listener.
		if (!response.isSuccessful())
		{
			return;
		}

		try
		{
			AppBean<AppData> appBean = response.body();
			// Only retCode "0000" reaches the parser; other codes and a null chatInfo produce no
			// callback.
			if ("0000".equals(appBean.retCode))
			{
				AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
				LogUtils.e(TAG, "result.data=" + appDataDe.app_service_resp_de);
				RobotChatInfo chatInfo = paraseChatXml(appDataDe.app_service_resp_de);
				if (chatInfo != null)
				{
					String contents = filterContent(chatInfo.getContent());
					LogUtils.d(TAG, "content=" + contents);
					// 回调
					if (mListener != null)
					{
						// A missing or empty answer is replaced with a fixed fallback sentence, so
						// success never carries empty text.
						if (TextUtils.isEmpty(contents))
						{
							contents = "语音聊天也不知道噢！";
						}
						mListener.onReqeustSuccess(contents);
					}
				}
			}
		} catch (Exception e)
		{
			// Any decode or parse exception stops here and the listener gets an error.
			e.printStackTrace();
			if (mListener != null)
			{
				mListener.onReqeustError(e.toString());
			}
		}
	}

	@Override
	public void onFailure(Call<AppBean<AppData>> call, Throwable t)
	{
		if (mListener != null)
		{
			mListener.onReqeustError(t.toString());
		}
	}

	/**
	 * Null or empty input is returned as is. Otherwise every <...> span is removed, then each "小i"
	 * is replaced, for example "<p>我是小i</p>" becomes "我是语音聊天".
	 */
	private String filterContent(String content)
	{
		if (TextUtils.isEmpty(content))
		{
			return content;
		}

		// 去掉标签
		String patternStr = "<[^>]*>";
		content = content.replaceAll(patternStr, "");
		content = content.replaceAll("小i", "语音聊天");
		return content;
	}

	/**
	 * 解析内容
	 *
	 * @param sourceXml XML内容
	 * @return RobotChatInfo
	 */
	private RobotChatInfo paraseChatXml(String sourceXml)
	{
		// An empty or null reply yields null, which onResponse treats as no answer.
		if (TextUtils.isEmpty(sourceXml))
		{
			return null;
		}

		RobotChatInfo chatInfo = null;
		//获得xml解析类的实例
		XmlPullParser xmlPullParser = Xml.newPullParser();
		ByteArrayInputStream fis = new ByteArrayInputStream(sourceXml.getBytes());
		try
		{
			//设置解析需要解析的xml文件，第二个参数指定解析文件的编码方式
			xmlPullParser.setInput(fis, "UTF-8");
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}

		int eventType;
		try
		{
			eventType = xmlPullParser.getEventType();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
			// If the first event cannot be read, the loop is skipped and null is returned.
			eventType = XmlPullParser.END_DOCUMENT;
		}

		//END_DOCUMENT表示xml文件解析结束
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				//某一个元素解析开始
				case XmlPullParser.START_TAG:
				{
					//获取元素名称
					String nodeName = xmlPullParser.getName();
					try
					{
						// Each Response tag starts a new RobotChatInfo, so the last Response in
						// the document wins. A Type or Content tag seen before any Response throws
						// on the null chatInfo, and the catch below drops it while parsing
						// continues.
						if (nodeName.equals("Response"))
						{
							chatInfo = new RobotChatInfo();
						} else if (nodeName.equals("Type"))
						{
							// nextText reads the element's text and moves the parser to its end
							// tag.
							chatInfo.setType(xmlPullParser.nextText());
						} else if (nodeName.equals("Content"))
						{
							chatInfo.setContent(xmlPullParser.nextText());
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
				//一个元素解析完成
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
			}

			// A parse or read error ends the loop, returning whatever chatInfo was filled so far.
			try
			{
				//下一个元素解析
				eventType = xmlPullParser.next();
			} catch (XmlPullParserException e)
			{
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			} catch (IOException e)
			{
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			}
		}

		return chatInfo;
	}
}
