/*
 * Static fastjson helpers that turn text into beans, lists, JSONObject instances or single values,
 * and beans back into text. A final group fills an OralInfo from a speech-evaluation result and
 * reads a ShengTongResultInfo from a "result" field. The class keeps no state, and keyed helpers
 * parse the text again for each lookup. Empty input usually gives null, false or 0 instead of a
 * parse attempt.
 */
package com.valvinia.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.play.info.OralWordInfo;
import com.valvinia.activity.oral.play.info.OralWordPinyinInfo;
import com.valvinia.activity.oral.play.shengtong.ShengTongResultInfo;
import com.valvinia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FastJsonHelper {

	private static final String TAG = "FastJsonHelper";

	/**
	 * True only when the text is non-empty, starts with { or [, and fastjson validates it.
	 * Anything else is logged and gives false; for example " {}" with a leading space fails the
	 * prefix check.
	 */
	public static boolean isJsonString(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)
				&& (jsonString.startsWith("{") | jsonString.startsWith("["))
				&& JSON.isValid(jsonString)) {
			return true;
		}
		LogUtils.e(TAG,"is not json="+jsonString);
		return false;
	}



	/**
	 * 解析json　返回实体bean
	 *
	 * @param text
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public static <T> T parserJsonToObject(String text, Class<T> clazz) {
		// Null or empty text returns null before fastjson is called. Otherwise the whole text must
		// describe a clazz object.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		return JSON.parseObject(text, clazz);
	}


	/**
	 * 解析json　返回json封装对象
	 *
	 * @param text
	 * @return
	 */
	public static JSONObject parserJsonToObjectSafe(String text) {
		// Blank or whitespace-only text returns null. The text is trimmed first so surrounding
		// whitespace cannot break either parse attempt.
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		text = text.trim(); // 去空格

		try {
			return JSON.parseObject(text);
		} catch (Exception e1) {
			// 解析失败了 可能是一个带转译风格的json
			// 去掉反斜杠之后再转换
			String text2 = null;
			try {
				// The second attempt reads the text as a JSON string literal and then parses its
				// content. For example, a quoted text like "{\"a\":1}" first becomes {"a":1} and
				// then becomes an object with a = 1.
				text2 = JSON.parseObject(text, String.class);
				JSONObject jsonObject = JSON.parseObject(text2);
				return jsonObject;
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		// Reached only when both the direct and the unescaping attempt throw; the second failure
		// is printed.
		return null;
	}

	/**
	 * 解析json　返回布尔值
	 *
	 * @param text
	 * @param key
	 * @return
	 */
	public static boolean parserJsonToBoolean(String text, String key) {
		// Empty text gives false. fastjson's getBooleanValue also yields false when the key is
		// absent.
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		JSONObject jsonObject = JSON.parseObject(text);
		return jsonObject.getBooleanValue(key);
	}


	/**
	 * 解析json　返回实体bean
	 *
	 * @param text
	 * @param clazz
	 * @param key
	 * @param <T>
	 * @return
	 */
	public static <T> T parserJsonToObject(String text, Class<T> clazz, String key) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// The key must hold an object. Its content is serialized back to text and parsed again
		// into clazz, so the outer text is parsed twice on success.
		if (JSON.parseObject(text).getJSONObject(key) == null) {
			return null;
		}
		return JSONObject.parseObject(JSON.parseObject(text).getJSONObject(key).toJSONString(), clazz);
	}

	/**
	 * 解析json　返回实体bean　数组
	 *
	 * @param text
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> parserJsonToList(String text, Class<T> clazz) {
		// Empty text gives null; otherwise the whole text must be a JSON array of clazz elements.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		return JSONObject.parseArray(text, clazz);
	}

	/**
	 * 获取 指定 json 索引节点的 int 数据
	 * @param jsonString
	 * @param key
	 * @return
	 */
	public static int getContentIntFromJson(String jsonString, String key) {
		// Stays 0 when either argument is null. getIntValue also gives 0 for an absent key.
		int data = 0;
		if(null != jsonString && null != key){
			JSONObject obj = JSON.parseObject(jsonString);
			data = obj.getIntValue(key);
		}
		return data;
	}

	/**
	 * 把json 解析成 实体bean list
	 *
	 * @param text
	 * @param clazz
	 * @param key
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> parserJsonToList(String text, Class<T> clazz, String key) {
		// Text of two characters or fewer, such as "{}", returns null without parsing, because it
		// cannot hold the key.
		if (TextUtils.isEmpty(text) || text.length() <= 2) {
			return null;
		}
		// A missing key or a non-array value leaves array null, and the method returns null.
		JSONArray array = JSON.parseObject(text).getJSONArray(key);
		if (array != null) {
			return JSONObject.parseArray(array.toJSONString(), clazz);
		}
		return null;
	}

	/**
	 * 把bean序列化成 json 字符串
	 *
	 * @param bean
	 * @return
	 */
	public static String parserObjectToJson(Object bean) {
		// A null bean gives null rather than the text "null".
		if (bean == null) {
			return null;
		}
		return JSON.toJSONString(bean);
	}


	/**
	 * 获取指定key 的json数据
	 * @param jsonString
	 * @param key
	 * @return
	 */
	public static String getContentFromJson(String jsonString, String key) {
		// Three outcomes: null when either argument is null, "" when the key holds no object, and
		// otherwise that object serialized back to text.
		String value = null;
		if(jsonString !=null && key != null) {
			JSONObject obj = JSON.parseObject(jsonString);
			JSONObject dataObj = obj.getJSONObject(key);
			if (dataObj == null) {
				value = "";
			} else {
				value = dataObj.toJSONString();
			}
		}
		return value;
	}





	// ------------------ 口语测评json解析
	public static OralInfo getOralInfoByTaskJson(String jsonString, OralInfo oralInfo) {
		// Walks data, then payload, then details. Each missing level returns the passed-in
		// oralInfo as filled so far, so callers always get their own object back. Null arguments
		// skip everything.
		if(null != jsonString && null != oralInfo){
			JSONObject dataObject = JSON.parseObject(jsonString);
			if (dataObject == null) {
				return oralInfo;
			}
			JSONObject object = dataObject.getJSONObject("data");
			if (object == null) {
				return oralInfo;
			}
			JSONObject payloadObject = object.getJSONObject("payload");
			if (payloadObject == null) {
				return oralInfo;
			}
			//------------payload------------------------------
			int phn = payloadObject.getIntValue("phn"); // 语音评测
			int tone = payloadObject.getIntValue("tone"); // 声调评测
			int integrity = payloadObject.getIntValue("integrity"); // 完整度评测
			int accuracy = payloadObject.getIntValue("accuracy"); // 准确度评测
			int fluency = payloadObject.getIntValue("fluency"); // 流利度评测
			oralInfo.setPhn(phn);
			oralInfo.setTone(tone);
			oralInfo.setIntegrity(integrity);
			oralInfo.setFluency(fluency);
			// Each details entry is either one word or one passage. Word entries carry
			// per-syllable phone data, and passages carry a snt_details sentence list.
			JSONArray jsonArray = payloadObject.getJSONArray("details");
			//------------details------------------------------单词数组
			if (jsonArray == null) {
				return oralInfo;
			}
			//------------每个details------------------------------单词对象
			if (jsonArray != null && jsonArray.size() > 0) {
				int size = jsonArray.size();
				List<OralWordInfo> wordList = new ArrayList<>();
				// Word entries are numbered by their position in details (i + 1). Sentence entries
				// share this running counter across all passages: two passages with 3 and 2
				// sentences are numbered 1–3, then 4–5.
				int sentenceIndex = 1;
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String text = jsonObject.getString("text");//单词内容所属链接句子
					// Empty text marks a single-word reading.
					if (TextUtils.isEmpty(text)) {// 读的是单个单词 不是课文
						OralWordInfo oralWordInfo = new OralWordInfo();
						oralWordInfo.setNo(i+1);
						oralWordInfo.setScore(jsonObject.getIntValue("score"));
						oralWordInfo.setPy_char(jsonObject.getString("char"));
						oralWordInfo.setChn_char(jsonObject.getString("chn_char"));
						List<OralWordPinyinInfo> phoneList = new ArrayList<>();
                        JSONArray phoneArray = jsonObject.getJSONArray("phone");
                        // The phone list is attached only when the array has elements; otherwise
                        // setPhone is never called for this word.
                        if (phoneArray != null && phoneArray.size() > 0) {
                            int phoneArraySize = phoneArray.size();
                            for (int j = 0; j < phoneArraySize; j++) {
                                OralWordPinyinInfo oralWordPinyinInfo = new OralWordPinyinInfo();
                                JSONObject phoneObj = phoneArray.getJSONObject(j);
                                String word = phoneObj.getString("char");
                                int score = phoneObj.getIntValue("score");
								oralWordPinyinInfo.setPy_char(word);
								oralWordPinyinInfo.setScore(score);
								phoneList.add(oralWordPinyinInfo);
                            }
                            oralWordInfo.setPhone(phoneList);
                        }
                        wordList.add(oralWordInfo);
					} else {// 读的课文
						// Each sentence becomes one OralWordInfo with a score and characters but
						// no phone list.
						JSONArray snt_details = jsonObject.getJSONArray("snt_details");
						if (snt_details != null && snt_details.size() > 0) {
							int sentenceSize = snt_details.size();
							for (int j = 0; j < sentenceSize; j++) {
								JSONObject senseceObject = snt_details.getJSONObject(j);
								OralWordInfo oralWordInfo = new OralWordInfo();
								oralWordInfo.setNo(sentenceIndex);
								oralWordInfo.setScore(senseceObject.getIntValue("score"));
								oralWordInfo.setPy_char(senseceObject.getString("char"));
								oralWordInfo.setChn_char(senseceObject.getString("chn_char"));
								wordList.add(oralWordInfo);
								sentenceIndex++;
							}
						}
					}
				}
				// Details are replaced only when the array is non-empty. An empty array leaves any
				// earlier details on oralInfo untouched.
				oralInfo.setDetails(wordList);
			}
		}
		return oralInfo;
	}



	/**
	 * Null input returns null. Otherwise the "result" object is mapped to ShengTongResultInfo,
	 * which is null when that key holds no object.
	 */
	public static ShengTongResultInfo getShengTongResultInfoByResultJson(String jsonString) {
		if(null == jsonString){
			return null;
		}
		return parserJsonToObject(jsonString, ShengTongResultInfo.class, "result");
	}


}
