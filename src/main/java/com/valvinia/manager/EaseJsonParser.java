package com.valvinia.manager;

import com.google.gson.JsonParseException;
import com.valvinia.info.ImageBaiduInfo;
import com.valvinia.util.LogUtils;

/** Parses the replies of outside services into the app's beans. */
public class EaseJsonParser {
  private static final String TAG = "EaseJsonParser";

  private EaseJsonParser() {}

  /**
   * The OCR reply {errno, msg, words_result:[{words}]}; errno stays -1 when the reply lacks it.
   * Null when the text is not such a JSON object.
   */
  public static ImageBaiduInfo parseImageBaiduInfo(String json) {
    try {
      return JsonParserManager.parserByGson(json, ImageBaiduInfo.class);
    } catch (JsonParseException | IllegalStateException e) {
      LogUtils.e(TAG, "parseImageBaiduInfo " + e);
      return null;
    }
  }
}
