package com.valvinia.activity.mi.core;

import java.util.UUID;

/**
 * Message ids: unique across users and devices, since sender and receiver keep a message under the same id.
 */
public class MiMsgHelper {

    public static String nextID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
