// Stand-in for the Baidu ASR helper's file util: names the file a recognition records into,
// in the process's temporary folder (the app's cache folder on Android).
package com.baidu.aip.asrwakeup3.uiasr.setting;

import java.io.File;
import java.util.UUID;

public class BaiduasrFileUtil {
    public static String getAudioSavePath() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "asr");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getAudioFileNameIdByRandom() {
        return UUID.randomUUID().toString().replace("-", "") + ".pcm";
    }
}
