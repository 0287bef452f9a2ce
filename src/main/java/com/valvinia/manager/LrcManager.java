/*
 * Turns plain title, author and body text into LRC lyric text with estimated timings, and reads
 * LRC text back into rows, plain text and a total duration. Generation runs
 * excuteCreateLrcAllByMarks, createLrcForSentence, createLrcForComma and createItemLrc in turn;
 * each appends lines to one shared StringBuilder and returns the running time in milliseconds,
 * which the caller must pass into the next call so the timestamps keep rising. getSaveString and
 * timeConvert convert between milliseconds and the [mm:ss.xx] tag, and results come back as
 * LrcManagerInfo.
 */
package com.valvinia.manager;

import android.text.TextUtils;
import android.util.Log;

import com.hw.lrcviewlib.LrcRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcManager {

	/**
	 * 文段内容分段类型
	 */
	public static class DuanwenType {
		/**
		 * 段落分段
		 */
		public static final int DUAN_WEN_TYPE_BY_DUANLUO = 1; 
		/**
		 * 句子分段
		 */
		public static final int DUAN_WEN_TYPE_BY_JUZI = 2; 
		/**
		 * 逗号分段
		 */
		public static final int DUAN_WEN_TYPE_BY_COMMA = 4; 
	}

	private static LrcManager mInstance;

	private static final long START_BEFORE = 1*1000;
	/**
	 * Added to the last timestamp to give totalTime: a last line at 12300 ms gives a total of
	 * 16300 ms.
	 */
	private static final long END_BEFORE = 4*1000;
	private static final long start_TIME_LENGTH = 180*1000l;
	private static final long SPACE_TIME_LENGTH_FOR_NORMAL = 550;//普通
	private static final long SPACE_TIME_LENGTH_FOR_TITLE_NORMAL = 580;//标题
	private static final long SPACE_TIME_LENGTH_FOR_AUTHOR = 680;//作者
	private static final long SPACE_TIME_LENGTH_FOR_TITLE_SHORT = 480;//标题
	private static final long SPACE_TIME_LENGTH_FOR_TITLE_LONG = 680;//标题
	private static final String TAG = "LrcManager";

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static LrcManager getInstance() {
		if (mInstance == null) {
			mInstance = new LrcManager();
		}
		return mInstance;
	}

	/**
	 * 检测两段文字是否有重复部分
	 */
	public boolean checkContentRepeat(String content1,String content2){
		if(!TextUtils.isEmpty(content1)&&!TextUtils.isEmpty(content2)){
			
			String[] lines1 = content1.split("。|；|？|！|\\.|;|\\?|!");
			String[] lines2 = content2.split("。|；|？|！|\\.|;|\\?|!");
			
			if(lines1!=null&&lines1.length>0&&lines2!=null&&lines2.length>0){
				int count = 0;
				for(int i=0;i<lines1.length;i++){
					String sentence = lines1[i];
					boolean hasThis = false;
					if(lines2.length>i&&checkItemRepeat(sentence,lines2[i])){
						hasThis = true;
					}else if(i-1>=0&&lines2.length>i -1&&checkItemRepeat(sentence,lines2[i-1])){
						hasThis = true;
					}else if(i+1<lines2.length&&checkItemRepeat(sentence,lines2[i+1])){
						hasThis = true;
					}
					if(hasThis){
						count++;
					}
				}
				if(lines1.length*0.66f<count){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Strips commas and the pattern's space characters, then checks containment either way; an
	 * empty piece, as split yields between two adjacent end marks such as in "甲。。乙", never
	 * matches.
	 */
	private boolean checkItemRepeat(String content1,String content2){
		if(!TextUtils.isEmpty(content1)&&!TextUtils.isEmpty(content2)){
			String text1 = content1.replaceAll("，|,| | ","");
			String text2 = content2.replaceAll("，|,| | ","");
			if(text1.contains(text2)||text2.contains(text1)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据文段内容生成所有歌词文本
	 * @param title
	 * @param author
	 * @param contentDuanwen
	 * @param type
	 * @return
	 */
	public LrcManagerInfo excuteCreateLrcAllByMarks(String title,String author,String contentDuanwen,int type){
		StringBuilder sb = new StringBuilder();
		sb.append("[ti:]\n[ar:]\n[al:]\n[by:]\n\n");
		long currentTime = 1;
		if (!TextUtils.isEmpty(title)) {
			currentTime = createItemLrc(sb,currentTime,title,true);
		}
		if (!TextUtils.isEmpty(author)) {
			currentTime = createItemLrc(sb,currentTime,author,true);
		}
		if (!TextUtils.isEmpty(contentDuanwen)) {
			//整段正文 --段落分隔 --每段逗号 
			String[] lines = contentDuanwen.split("\n");
			// split drops trailing empty strings, so a body made only of newlines gives no lines
			// and goes whole to createLrcForSentence instead.
			if(lines!=null && lines.length > 0){
				for(String line:lines){
					if(type==DuanwenType.DUAN_WEN_TYPE_BY_DUANLUO){
						//直接分段--不理会逗号句号
						currentTime = createItemLrc(sb,currentTime,line,true);
					}else{
						//句号都要分段--逗号需要不需要分段
						boolean assistBycomma = (type&DuanwenType.DUAN_WEN_TYPE_BY_COMMA)>0;
						currentTime = createLrcForSentence(sb,currentTime,line,assistBycomma);
					}
				}
			}else{
				boolean assistBycomma = (type&DuanwenType.DUAN_WEN_TYPE_BY_COMMA)>0;
				currentTime = createLrcForSentence(sb,currentTime,contentDuanwen,assistBycomma);
			}
		}
		// Empty content adds a fixed 550 ms, so the returned time lies 550 ms past this closing
		// tag.
		long totalPlayTime = createItemLrc(sb,currentTime,"",true);
		LrcManagerInfo info = new LrcManagerInfo();
		info.lrcText = sb.toString();
		info.totalTime = totalPlayTime+END_BEFORE;
		return info;
	}
	
	/**-----------------------------------------解析歌词文件----------------------------------------**/
	/**
	 * 解析整体歌词文本
	 * @param allText
	 * @return
	 */
	public List<LrcRow> parseAllLrcText(String allText){
		if(TextUtils.isEmpty(allText)){
			return null;
		}
		StringReader sr = new StringReader(allText);
		BufferedReader br = new BufferedReader(sr);
		String line = null;
		List<LrcRow> rows = new ArrayList<LrcRow>();
		try {
			do {
				line = br.readLine();
				if (line != null && line.trim().length() > 0) {
					List<LrcRow> rowsForLine = parseLrcLine(line);
					if (rowsForLine != null && rowsForLine.size()>0) {
						for(LrcRow everyRow:rowsForLine){
							rows.add(everyRow);
						}
					}
				}
			} while (line != null);
			if (rows.size() > 0) {
				Collections.sort(rows);
			}else{
				Log.d(TAG, "rows.size() ==0:");
			}
		} catch (Exception e) {
			Log.e(TAG, "歌词解析异常:"+e.getMessage());
			return null;
		}finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sr.close();
		}
		return rows;
	}
	
	/**
	 * Accepts only a line starting with '[' whose first ']' is at index 6 ([mm:ss]) or 9
	 * ([mm:ss.xx]). The text after the last ']' goes to every tag, so "[00:01.00][00:05.00]Hi"
	 * yields two rows at 1000 and 5000 ms; turning brackets into '-' lets one split separate the
	 * tags, and a bad time makes timeConvert throw so the line gives null.
	 */
	public List<LrcRow> parseLrcLine(String line) {
		try {
			Boolean tooLongTag = line.indexOf("[") == 0&& line.indexOf("]") == 9;
			Boolean rightTag = line.indexOf("[") == 0 &&line.indexOf("]") == 6;
			if (!(tooLongTag || rightTag)) {
				return null;
			}
			int lastIndexOfRightBracket = line.lastIndexOf("]") + 1;
			String content = line.substring(lastIndexOfRightBracket,line.length());
			String times = line.substring(0, lastIndexOfRightBracket).replace("[", "-")
					.replace("]", "-");
			String[] arrayTimes = times.split("-");
			List<LrcRow> rows = new ArrayList<LrcRow>();
			LrcRow lrcRowBegin = new LrcRow("", "00:00.01",timeConvert("00:00.01")); // 补始
			for (String temp : arrayTimes) {
				if (temp.trim().length() != 0) {
					rows.add(new LrcRow(content, temp, timeConvert(temp)));
				}
			}
			return rows;
		} catch (Exception e) {
			Log.e(TAG, "createRows exception:"+e.getMessage());
			return null;
		}
	}

	/**
	 * 根据解析出来的内容生成新字符串
	 * @param rows
	 * @return
	 */
	public LrcManagerInfo excuteCreateLrcAllByLrcRow(List<LrcRow> rows) {
		StringBuilder sb = new StringBuilder();
		sb.append("[ti:]\n[ar:]\n[al:]\n[by:]\n\n");
		long maxTime = 0;
		if (rows!=null&&rows.size()>0) {
			for (LrcRow itemRow : rows) {
				maxTime = itemRow.getCurrentRowTime();
				//直接时间转换
				sb.append(getSaveString(itemRow.getRowData(),maxTime)+"\n");
			}
		}
		LrcManagerInfo info = new LrcManagerInfo();
		info.lrcText = sb.toString();
		info.totalTime = maxTime+END_BEFORE;
		return info;
	}
	
	/**
	 * 根据整文段生成长串
	 * @param sb
	 * @param currentMillions
	 * @param contentDuanwen
	 * @param assistComma
	 * @return
	 */
	private long createLrcForSentence(StringBuilder sb,long currentMillions,String contentDuanwen,boolean assistComma){
		if(!TextUtils.isEmpty(contentDuanwen)){
			//根据句号 分句
			String[] sentences = contentDuanwen.split("。|；|？|！|\\.|;|\\?|!");
			if(sentences!=null&&sentences.length>0){
				//分句时进行句号截取
				Pattern pattern = Pattern.compile("。|；|？|！|\\.|;|\\?|!");
				Matcher matcher = pattern.matcher(contentDuanwen);
				for(int i=0;i<sentences.length;i++){
					String line = sentences[i];
					if(matcher.find()){
						line = line + matcher.group();
					}
					if(assistComma){
						currentMillions = createLrcForComma(sb,currentMillions,line);
					}else{
						//直接换行--按照逗号计算时间
						currentMillions = createItemLrc(sb,currentMillions,line,true);
					}
				}
			}else{
				//直接换行--按照逗号计算时间
				currentMillions = createItemLrc(sb,currentMillions,contentDuanwen,true);
			}
		}else{
			//直接换行--按照逗号计算时间
			currentMillions = createItemLrc(sb,currentMillions,contentDuanwen,true);
		}
		return currentMillions;
	}
	
	/**
	 * 根据单句生成长串
	 * @param sb
	 * @param currentMillions
	 * @param contentJuzi
	 * @return
	 */
	private long createLrcForComma(StringBuilder sb,long currentMillions,String contentJuzi){
		if(!TextUtils.isEmpty(contentJuzi)){
			String[] commas = contentJuzi.split("，|,");
			if(commas!=null&&commas.length>0){
				Pattern pattern = Pattern.compile("，|,");
				Matcher matcher = pattern.matcher(contentJuzi);
				for(int i=0;i<commas.length;i++){
					String line = commas[i];
					if(matcher.find()){
						line = line + matcher.group();
					}
					//每个逗号替换自带的逗号字符(并直接换行--并计时)
					currentMillions = createItemLrc(sb,currentMillions,line,!line.endsWith("，"));
				}
			}
		}
		return currentMillions;
	}
	
	/**
	 * 获取总时长
	 */
	public long getTotalTime(String content){
		if(TextUtils.isEmpty(content)){
			return 0;
		}
		return content.length()*500+250;
	}
	
	/**
	 * 生成单条item
	 * @param stringBuilder
	 * @param currentMillions
	 * @param content
	 * @param assistLongPauseTime
	 * @return
	 */
	public long createItemLrc(StringBuilder stringBuilder,long currentMillions,String content,boolean assistLongPauseTime) {
		if (stringBuilder!=null&&!TextUtils.isEmpty(content)) {
			content = content.trim();
			stringBuilder.append(getSaveString(content,currentMillions)+"\n");
			if(assistLongPauseTime){
				currentMillions = currentMillions+450*content.length()+250;
			}else{
				currentMillions = currentMillions+450*content.length()+200;
			}
			return currentMillions;
		}else{
			stringBuilder.append(getSaveString(content,currentMillions)+"\n");
			currentMillions = currentMillions+550;
			return currentMillions;
		}
	}
	
	/**
	 * 从整体歌词文件中获取歌词文件信息
	 * @param allLrcText
	 * @return
	 */
	public LrcManagerInfo getLrcManagerInfoFromLrc(String allLrcText){
		LrcManagerInfo info = new LrcManagerInfo();
		if(TextUtils.isEmpty(allLrcText)){
			return info;
		}
		//解析歌词内容
		List<LrcRow> rows = parseAllLrcText(allLrcText);
		StringBuilder sb = new StringBuilder();
		if (rows != null && rows.size()>0) {
			for(int i=0;i<rows.size();i++){
				LrcRow row = rows.get(i);
				if(row!=null){
					sb.append(row.getRowData()+"\n");
				}
			}
		}
		info.lrcText = allLrcText;
		info.contentText = sb.toString();
		long lrcRowLasttime = parseLastTime(allLrcText);
		info.totalTime = lrcRowLasttime+END_BEFORE;
		return info;
	}
	
	/**
	 * 解析整体歌词行
	 * @param lrcAllText
	 * @return
	 */
	public List<String> parse(String lrcAllText) {
		try {
			// 判断是否是多个时间点
			Boolean isTooLong = lrcAllText.indexOf("[") == 0
					&& lrcAllText.indexOf("]") == 9;
			Boolean isRight = lrcAllText.indexOf("[") == 0
					&& lrcAllText.indexOf("]") == 6;
			if (!(isTooLong || isRight)) {
				if (isRight) {
				}
			}
			String[] lrcAllTextArray = lrcAllText.split("\n");
			List<String> lrcTextList = new ArrayList<String>();
			for (String lrcRowDada : lrcAllTextArray) {
				if (lrcRowDada.trim().length() != 0) {
					int lastIndexOfRightBracket = lrcRowDada.lastIndexOf("]");
					String content = lrcRowDada.substring(lastIndexOfRightBracket + 1);
					if (content != null && content.trim().length() != 0) {
						lrcTextList.add(content);
					}
				}
			}
			return lrcTextList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从歌词行中获取最后一个时间 用于获取音频播放停止的时间
	 * 
	 * @return
	 */
	public long parseLastTime(String lrcRowDada) {
		try {
			// 判断是否是多个时间点
			Boolean isTooLong = lrcRowDada.indexOf("[") == 0&& lrcRowDada.indexOf("]") == 9;
			Boolean isRight = lrcRowDada.indexOf("[") == 0 && lrcRowDada.indexOf("]") == 6;
			if (!(isTooLong || isRight)) {
				if (isRight) {
				}
			}
			int lastIndexOfRightBracket = lrcRowDada.lastIndexOf("]");
			int lastIndexOfLeftBracket = lrcRowDada.lastIndexOf("[");
			System.out.println("-----lrcRowDada=" + lrcRowDada);
			System.out.println("-----lastIndexOfRightBracket="
					+ lastIndexOfRightBracket);
			System.out.println("-----lastIndexOfLeftBracket="
					+ lastIndexOfLeftBracket);
			String times = lrcRowDada.substring(lastIndexOfLeftBracket + 1,
					lastIndexOfRightBracket);
			long lasttime = timeConvert(times);
			return lasttime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 单个时间转换
	 * @param timeString
	 * @return
	 */
	public long timeConvert(String timeString) {// 将lrc时间转换成毫秒
		// "01:02.50" gives 60000 + 2000 + 500 = 62500, and "01:02" gives 62000. Non-numeric parts
		// throw NumberFormatException.
		String[] times = timeString.replace('.', ':').split(":");
		int min = 0;
		int sec = 0;
		int mill = 0;
		// The third field counts hundredths, so "00:01.5" gives 1050 ms rather than 1500.
		if (times.length == 3) {
			min = Integer.valueOf(times[0]) * 60 * 1000;
			sec = Integer.valueOf(times[1]) * 1000;
			mill = Integer.valueOf(times[2]) * 10;
		} else {
			min = Integer.valueOf(times[0]) * 60 * 1000;
			sec = Integer.valueOf(times[1]) * 1000;
		}
		return min + sec + mill;
	}
	
	/**
	 * 毫秒数转 格式化时间
	 * @param longTime
	 * @return
	 */
	public static String getSaveString(String content,long longTime){
		if(longTime==-1){
			return null;
		}else{
			int sec = (int)longTime/(60*1000);
			
			float realTime = (longTime%(60*1000))/1000f;
			
			String currentPlayTimeStr = String.format(Locale.US,"[%02d:%05.2f]%s",sec,realTime,content);
			return currentPlayTimeStr;
		}
	}
	
	/**
	 * 毫秒数转 格式化时间
	 * @param longTime
	 * @return
	 */
	public static String getSaveString(long longTime){
		if(longTime==-1){
			return null;
		}else{
			int sec = (int)longTime/(60*1000);
			
			float realTime = (longTime%(60*1000))/1000f;
			
			String currentPlayTimeStr = String.format(Locale.US,"[%02d:%05.2f]",sec,realTime);
			return currentPlayTimeStr;
		}
	}

	/**
	 * 判断一段文字是不是 用标点分隔的 换行文字段
	 * @param content
	 * @return
	 */
	public static boolean checkEndWithMarks(String content){
		if(!TextUtils.isEmpty(content)){
			Pattern pattern = Pattern.compile("(.*)\\pP");
			Matcher matcher = pattern.matcher(content);
			boolean isFind = false;
			if(matcher.matches()){
				isFind = true;
			}
			return isFind;
		}else{
			return false;
		}
	}
	
	/**
	 * contentText is set only by getLrcManagerInfoFromLrc; as a non-static inner class, each
	 * instance belongs to an LrcManager.
	 */
	public class LrcManagerInfo{
		/**
		 * 歌词文本
		 */
		public String lrcText;
		/**
		 * 歌词总时长 毫秒
		 */
		public long totalTime;
		/**
		 * 文段内容
		 */
		public String contentText;
	}
	
	public static void main(String[] args) {
	}
}
