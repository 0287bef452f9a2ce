/*
 * Response holder: error code defaulting to -1, an error message and text items.
 */
package com.valvinia.info;

import java.util.List;

public class ImageQQInfo {
    public int errorcode = -1;
    public List<ImageQQSubInfo> items;
    public String errormsg;

    public static class ImageQQSubInfo {
        public String itemstring;
    }
}
