package com.xiaomi.mimc;

/**
 * Stand-in for what the Xiaomi MIMC IM SDK's one-to-one and group messages share (the SDK is not served here):
 * the id, time, sender and payload the in-process server hands on.
 */
public abstract class MIMCPacket {
    private final String packetId;
    private final long timestamp;
    private final String fromAccount;
    private final byte[] payload;

    MIMCPacket(String packetId, long timestamp, String fromAccount, byte[] payload) {
        this.packetId = packetId;
        this.timestamp = timestamp;
        this.fromAccount = fromAccount;
        this.payload = payload;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public byte[] getPayload() {
        return payload;
    }
}
