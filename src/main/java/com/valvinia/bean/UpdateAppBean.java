/*
 * Holds a server reply about app updates: a result code, the minimum supported version, the latest
 * version and a flag for the update service.
 */
package com.valvinia.bean;

public class UpdateAppBean<T> {

    /**
     * Starts at -1, so an object never filled from a reply keeps -1 rather than 0.
     */
    public int retCode=-1;
    public int min_version_code;     //支持的最小版本
    public int version_num;              //最新的版本号
    public String version_name;         //最新的版本名称
    public boolean app_update_on;    //当前版本是否打开更新服务
    public String apk_url;
    public String update_log;
    public String app_file_size;


}
