/*
 * Generic response wrapper that Gson fills from the JSON keys retCode, retMsg, retTime and data;
 * the type of data is set by T.
 */
package com.valvinia.bean;

import com.google.gson.annotations.SerializedName;

public class AppBean<T> {
    @SerializedName("retCode")
    public String retCode;
    @SerializedName("retMsg")
    public String retMsg;
    @SerializedName("retTime")
    public String retTime;
    @SerializedName("data")
    public T data;


    @Override
    public String toString() {
        // Labels retMsg as retMessage and data as result, and leaves retTime out of the text.
        return "AppBean{" +
                "retCode='" + retCode + '\'' +
                ", retMessage='" + retMsg + '\'' +
                ", result=" + data +
                '}';
    }
}
