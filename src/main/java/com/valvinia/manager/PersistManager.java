/*
 * Keeps persistent usage counters through PersistTool. Every getter reads the saved count,
 * defaulting to 1, saves that count plus one and returns the value it read, so the first call
 * returns 1 and the next 2. The day variants append the day number since the epoch to the key,
 * which gives a fresh counter for each UTC day while older days keep their own keys.
 */
package com.valvinia.manager;

import com.valvinia.util.PersistTool;

public class PersistManager {

    private static final String TAG = "PersistManager";
    
    private static final String KEY_READ_TEXT_TIMES = "KEY_READ_TEXT_TIMES";
    
    private static final String KEY_READ_WX_TIMES = "KEY_READ_WX_TIMES";
    
    private static final String KEY_READ_CHAT_TIMES = "KEY_READ_CHAT_TIMES";
    
    private static final String KEY_READ_NOVEL_TIMES = "KEY_READ_NOVEL_TIMES";
    
    private static final String KEY_READ_BAIDU_ORC_TIMES = "KEY_READ_BAIDU_ORC_TIMES";
    
    private static final String KEY_MP3_TO_TEXT_TIMES = "KEY_MP3_TO_TEXT_TIMES";
    
    private static final String KEY_READ_DOC_TIMES = "KEY_READ_DOC_TIMES";
    
    private static final String KEY_RECORD_TIMES= "KEY_RECORD_TIMES";
    
    private static final String KEY_SHARE_TIMES= "KEY_SHARE_TIMES";
    
    private static final String KEY_DONW_TIMES= "KEY_DONW_TIMES";
    
    private static final String KEY_RECORD_SEND_TIMES= "KEY_RECORD_SEND_TIMES";
    
    
    /**
     * The day number is whole 86,400,000 ms units since the epoch, so at 172,800,000 ms the key
     * "demo" becomes "demo2" and the count starts again at 1.
     */
    public static int getAddDay1Times(String key){
    	long today = System.currentTimeMillis()/(1000*60*60*24);
    	key = key+today;
    	int times = PersistTool.getInt(key, 1);
    	PersistTool.saveInt(key, (times+1));
    	return times;
    }
    
    /**
     * Same counting on the caller's key as given, with no day suffix, so it keeps counting across
     * days.
     */
    public static int getAddTimes(String key){
    	int times = PersistTool.getInt(key, 1);
    	PersistTool.saveInt(key, (times+1));
    	return times;
    }
    
    /**
     * Each fixed-key getter from here follows the same read, save-plus-one, return pattern on its
     * own constant.
     */
    public static int getReadTextAdd1Times(){
    	int times = PersistTool.getInt(KEY_READ_TEXT_TIMES, 1);
    	PersistTool.saveInt(KEY_READ_TEXT_TIMES, (times+1));
    	return times;
    }
    
    public static int getReadWXAdd1Times(){
    	int times = PersistTool.getInt(KEY_READ_WX_TIMES, 1);
    	PersistTool.saveInt(KEY_READ_WX_TIMES, (times+1));
    	return times;
    }
    
    public static int getReadChatAdd1Times(){
    	int times = PersistTool.getInt(KEY_READ_CHAT_TIMES, 1);
    	PersistTool.saveInt(KEY_READ_CHAT_TIMES, (times+1));
    	return times;
    }
    
    public static int getReadNovelAdd1Times(){
    	int times = PersistTool.getInt(KEY_READ_NOVEL_TIMES, 1);
    	PersistTool.saveInt(KEY_READ_NOVEL_TIMES, (times+1));
    	return times;
    }
    
    public static int getReadBaiduOCRAdd1Times(){
    	int times = PersistTool.getInt(KEY_READ_BAIDU_ORC_TIMES, 1);
    	PersistTool.saveInt(KEY_READ_BAIDU_ORC_TIMES, (times+1));
    	return times;
    }
    
    public static int getMp3ToTextAdd1Times(){
    	int times = PersistTool.getInt(KEY_MP3_TO_TEXT_TIMES, 1);
    	PersistTool.saveInt(KEY_MP3_TO_TEXT_TIMES, (times+1));
    	return times;
    }
    
    public static int getReadDocAdd1Times(){
    	int times = PersistTool.getInt(KEY_READ_DOC_TIMES, 1);
    	PersistTool.saveInt(KEY_READ_DOC_TIMES, (times+1));
    	return times;
    }
    
    public static int getRecordTimes(){
    	int times = PersistTool.getInt(KEY_RECORD_TIMES, 1);
    	PersistTool.saveInt(KEY_RECORD_TIMES, (times+1));
    	return times;
    }
    
    public static int getShareAdd1Times(){
    	int times = PersistTool.getInt(KEY_SHARE_TIMES, 1);
    	PersistTool.saveInt(KEY_SHARE_TIMES, (times+1));
    	return times;
    }
    
    public static int getDownTimes(){
    	int times = PersistTool.getInt(KEY_DONW_TIMES, 1);
    	PersistTool.saveInt(KEY_DONW_TIMES, (times+1));
    	return times;
    }
    
    /**
     * Per-day counter on KEY_RECORD_SEND_TIMES, built the same way as getAddDay1Times, so each UTC
     * day starts again at 1.
     */
    public static int getRecordSendDay1Times(){
    	long today = System.currentTimeMillis()/(1000*60*60*24);
    	int times = PersistTool.getInt(KEY_RECORD_SEND_TIMES+today, 1);
    	PersistTool.saveInt(KEY_RECORD_SEND_TIMES+today, (times+1));
    	return times;
    }
    
}
