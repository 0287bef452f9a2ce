/*
 * Pulls the recognized text out of an OCR JSON reply. It reads each object in the words_result
 * array and joins the non-empty words fields with newlines.
 */
package com.valvinia.manager.baiduimage;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduImageJsonParser {
    /**
     * 解析识别结果中 words_result 数组的 words 字段，以换行拼接返回
     *
     * @param resultStr
     * @return
     */
    public static String parserJson(String resultStr){
        StringBuilder builder = new StringBuilder();
        // Null, empty or very short input, such as "{}", returns "" without parsing.
        if(TextUtils.isEmpty(resultStr)||resultStr.length()<=2){
            return builder.toString();
        }
        try{
            JSONObject resultJson = new JSONObject(resultStr);
            JSONArray jsArray =  resultJson.optJSONArray("words_result");
            if(jsArray!=null&&jsArray.length()>0){
                for (int index=0;index<jsArray.length();index++){
                    JSONObject obj = jsArray.optJSONObject(index);
                    if(obj!=null){
                        String result = obj.optString("words");
                        // Empty or missing words are skipped. For example, "a", "" and "b" give
                        // "a\nb", with no blank line.
                        if(!TextUtils.isEmpty(result)){
                            // The separator is added only after earlier words, so the output
                            // never starts with "\n".
                            if(builder.length()!=0){
                                builder.append("\n");
                            }
                            builder.append(result);
                        }
                    }
                }
            }
        }catch(Exception e){
            // The exception is discarded. If the outer JSON fails to parse, the result is "".
            e.toString();
        }
        return builder.toString();
    }
}
