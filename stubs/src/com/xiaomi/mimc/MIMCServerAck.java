package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's server acknowledgement (the SDK is not served here): the in-process server
 * gives one to the sender for each message it took, code 0 once delivered, another code when refused.
 */
public class MIMCServerAck {
    private final String packetId;
    private final long timestamp;
    private final int code;

    MIMCServerAck(String packetId, long timestamp, int code) {
        this.packetId = packetId;
        this.timestamp = timestamp;
        this.code = code;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }
}
