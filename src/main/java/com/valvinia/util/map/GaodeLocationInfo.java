package com.valvinia.util.map;

public class GaodeLocationInfo {
    public String addressComponent;
    public String business;//分类名称
    public String city;//城市名称
    /**
     * -1 marks unset; the AMap callback in GaodeMapLocationManager fills neither this nor
     * errorCode.
     */
    public int cityCode=-1;//城市编码
    public String direction;//方向
    public String distance;//距离
    public int errorCode=-1;//错误码
    public String formatted_address;//全地址
    public String location_lat;//纬度
    public String location_lng;//经度
    public String province;//省份名称
    public String status;//状态
    public String street;//街道
    public String street_number;//门前地址

    public String district;//区名称
}
