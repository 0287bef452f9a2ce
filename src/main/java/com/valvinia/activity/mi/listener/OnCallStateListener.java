package com.valvinia.activity.mi.listener;

import com.xiaomi.mimc.data.RtsDataType;

/**
 * Every callback names its call by callId, so implementers tracking several calls key state on it;
 * onAnswered arrives only for calls this side launched.
 */
public interface OnCallStateListener {

    /**
     * 有呼叫到达
     * 当其他人给你打电话的时候，会回调这个接口
     *
     * @param fromAccount 发起此次呼叫的账号
     * @param toAccount   接收此次呼叫的账号
     * @param callId      此次呼叫的标识
     * @param bizCookie   和此次呼叫一起传递过来的业务相关信息
     */
    void onLaunched(String fromAccount, String toAccount, long callId, byte[] bizCookie);

    /**
     * 呼叫被对方接受时的回调函数，这个在主动呼叫的时候才会回调
     *
     * @param callId 此次呼叫的标识
     * @param accept 对方是否接受通话
     * @param desc   描述信息
     */
    void onAnswered(long callId, boolean accept, String desc);

    /**
     * 呼叫结束
     *
     * @param callId 此次呼叫的标识
     * @param desc   结束描述
     */
    void onClosed(long callId, String desc);

    /**
     * 收到音视频数据
     *
     * @param callId   此次呼叫的标识
     * @param dataType 数据类型
     * @param data     数据
     */
    void handleData(long callId, RtsDataType dataType, byte[] data);
}
