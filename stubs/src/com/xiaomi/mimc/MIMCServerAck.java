package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's server acknowledgement (the SDK is not served here): the in-process server
 * gives one to the sender for each message it took, code 0 once delivered, another code (with desc) when refused.
 */
public class MIMCServerAck {
    private final String packetId;
    private final long sequence;
    private final long timestamp;
    private final int code;
    private final String desc;

    MIMCServerAck(String packetId, long sequence, long timestamp, int code, String desc) {
        this.packetId = packetId;
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.code = code;
        this.desc = desc;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getSequence() {
        return sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
