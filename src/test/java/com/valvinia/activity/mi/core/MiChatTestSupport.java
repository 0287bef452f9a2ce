package com.valvinia.activity.mi.core;

import com.valvinia.app.AppAcountCache;
import com.xiaomi.mimc.MIMCServer;

import java.lang.reflect.Field;

/** Logs the app's account in to a fresh IM stand-in, with a fresh conversation store, before each test. */
final class MiChatTestSupport {
    private MiChatTestSupport() {
    }

    static void loginAppUser(int userId, String token) throws Exception {
        if (UserManager.getInstance().getMIMCUser() != null) {
            UserManager.getInstance().getMIMCUser().logout();
        }
        MIMCServer.reset();
        // the store of the previous test's application is dropped
        Field db = MiConversationDB.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        AppAcountCache.setLoginIsLogined(true);
        AppAcountCache.setLoginUserId(userId);
        AppAcountCache.setLoginToken(token);
        MiChatManager.getInstance().checkLogin();
    }
}
