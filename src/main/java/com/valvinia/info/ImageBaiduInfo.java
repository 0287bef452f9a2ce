/*
 * Response holder: error number defaulting to -1, a message and text entries.
 */
package com.valvinia.info;

import java.util.List;

public class ImageBaiduInfo {
    public int errno = -1;
    public List<ImageBaiduSubInfo> words_result;
    public String msg;

    public static class ImageBaiduSubInfo {
        public String words;
    }

}
