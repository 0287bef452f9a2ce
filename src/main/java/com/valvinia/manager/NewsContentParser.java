/*
 * Splits article text into readable lines and image URLs. The single shared instance keeps the
 * results of the latest parseContentToRead call in two collections that the getters return
 * directly, so each parse clears what earlier callers hold. parseContentToReview keeps no state.
 */
package com.valvinia.manager;

import android.text.TextUtils;

import com.valvinia.util.LogUtils;
import com.valvinia.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻内容解析类
 *
 */
public class NewsContentParser{

	private static final String TAG = "NewsContentParser";
	//新闻内容--格式化后的字符串
	private List<String> mListContent = new ArrayList<String>();
	private Map<String, Integer> mListImage = new HashMap<String, Integer>();

	/**
	 * 正文内容
	 * @return
	 */
	public List<String> getListContent() {
		return mListContent;
	}

	/**
	 * 图片内容
	 * @return
	 */
	public Map<String, Integer> getListImage() {
		return mListImage;
	}
	
	private static NewsContentParser mInstance; 
	
	/**
	 *  获取实例
	 * @return
	 */
	public static NewsContentParser getInstance(){
		if(mInstance==null){
			mInstance = new NewsContentParser();
		}
		return mInstance;
	}	
	
	private NewsContentParser(){
		
	}
	
	
	/**
	 * Splits at 。, newline, ；, ; and ？, dropping those marks and trimming; lines that UrlUtils
	 * treats as URLs go to the image map with the index of their first occurrence in the text, the
	 * rest to the content list in order.
	 */
	public void parseContentToRead(String newContent){
		LogUtils.d(TAG, "parseContent()");
		if(TextUtils.isEmpty(newContent)){
			return;
		}
		//正文内容
		if(!TextUtils.isEmpty(newContent)&&mListContent!=null){
			mListContent.clear();
			mListImage.clear();
			String[] lines = newContent.split("。|\n|；|;|？");
			if(lines!=null&&lines.length>0){
				int index = 0;

				for(int i=0;i<lines.length;i++){
					String line = lines[i];
					if(!TextUtils.isEmpty(line)){
						line = line.trim();
						if(!TextUtils.isEmpty(line)){
							index = newContent.indexOf(line);
							if(UrlUtils.isHttpUrl(line)){
								mListImage.put(line, index);
							}else{
								mListContent.add(line);
							}
						}
					}
				}
				
			}else{
				mListContent.add(newContent);
			}
		}

	}
	
	/**
	 * 换行符进行分割--不拆分标点符号
	 * @param newContent
	 */
	public ArrayList<String> parseContentToReview(String newContent) {
		LogUtils.d(TAG, "parseContent()");
		ArrayList<String> listSentence = new ArrayList<String>();
		if(!TextUtils.isEmpty(newContent)){
			
			String[] lines = newContent.split("\n");
			if(lines!=null&&lines.length>0){
				for(int i=0;i<lines.length;i++){
					String line = lines[i];
					if(line!=null){
						listSentence.add(line.trim());
					}else{
						listSentence.add("");
					}
				}
			}else{
				listSentence.add(newContent);
			}
		}
		return listSentence;
	}
}
