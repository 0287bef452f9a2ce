package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's one-to-one message (the SDK is not served here): what the in-process
 * server hands to the handler of the user a message is addressed to.
 */
public class MIMCMessage extends MIMCPacket {
    private final String toAccount;

    MIMCMessage(String packetId, long timestamp, String fromAccount, String toAccount, byte[] payload) {
        super(packetId, timestamp, fromAccount, payload);
        this.toAccount = toAccount;
    }

    public String getToAccount() {
        return toAccount;
    }
}
