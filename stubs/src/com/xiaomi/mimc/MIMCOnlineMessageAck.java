package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's ack of an online-only message (the SDK is not served here). The app only
 * names the type in a callback; the stand-in sends no online-only messages, so none is ever made.
 */
public class MIMCOnlineMessageAck {
}
