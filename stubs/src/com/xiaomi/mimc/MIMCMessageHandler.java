package com.xiaomi.mimc;

import java.util.List;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's message handler (the SDK is not served here): what a logged-in user is told
 * by the in-process server (see {@link MIMCServer}).
 */
public interface MIMCMessageHandler {
    /** One-to-one messages addressed to this user. */
    void handleMessage(List<MIMCMessage> packets);

    /** Messages sent to a group (topic) this user is a member of, by another member. */
    void handleGroupMessage(List<MIMCGroupMessage> packets);

    /** The server took (code 0) or refused one of this user's messages. */
    void handleServerAck(MIMCServerAck serverAck);

    /** A one-to-one message could not be sent (the user was offline). */
    void handleSendMessageTimeout(MIMCMessage message);

    /** A group message could not be sent (the user was offline). */
    void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);
}
