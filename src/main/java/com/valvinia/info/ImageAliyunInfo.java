/*
 * Response holder: status code starting at -1, plus a list of words.
 */
package com.valvinia.info;

import java.util.List;

public class ImageAliyunInfo {
    public int code = -1;
    public List<ImageAliyunSubInfo> data;

    public static class ImageAliyunSubInfo {
        public String word;
    }
}
