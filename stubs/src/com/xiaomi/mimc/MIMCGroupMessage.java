package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's group message (the SDK is not served here): what the in-process server
 * hands to the handler of every other member of the group (topic).
 */
public class MIMCGroupMessage extends MIMCPacket {
    private final long topicId;

    MIMCGroupMessage(String packetId, long timestamp, String fromAccount, long topicId, byte[] payload) {
        super(packetId, timestamp, fromAccount, payload);
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }
}
