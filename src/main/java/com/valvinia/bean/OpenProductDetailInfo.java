package com.valvinia.bean;

/**
 * 作品详情 状态数据 bean
 */
public class OpenProductDetailInfo {
    /**
     * Both flags read false until a value is assigned.
     */
    public boolean praiseIsPraised;//是否被点赞
    public boolean isFollow;//是否已关注 作者
}
