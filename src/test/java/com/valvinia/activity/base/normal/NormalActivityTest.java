/*
 * Runs screens inside NormalActivity, which hosts the screen class named by the CLASS_PATH extra.
 * login writes a user into AppAcountCache. The first test changes that user while the profile
 * screen is away, then checks that the identity screen reads the cache again once the result comes
 * back through the host. The other tests cover back press and a class name that does not exist.
 */
package com.valvinia.activity.base.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvinia.R;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.userauth.UserAuthStep1Activity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A screen run inside NormalActivity opens another for a result and gets that result back: the
 * identity check re-reads the profile once the profile screen returns.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalActivityTest {

    private static void login(String name) {
        UserInfo user = new UserInfo();
        user.id = 7;
        user.userName = name;
        // "seted" is the marker the cache reads as a password that has been set.
        user.userPassword = "seted";
        AppAcountCache.login(user, new Gson().toJson(user));
    }

    @Test
    public void passesTheResultBackToItsScreen() {
        login("Tom");
        Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, UserAuthStep1Activity.class.getName());
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class, start).setup();
        NormalActivity host = controller.get();
        assertTrue(host.getProxyActivity() instanceof UserAuthStep1Activity);
        TextView name = host.findViewById(R.id.tv_name);
        // A name without Chinese does not count yet.
        assertFalse("Tom".contentEquals(name.getText()));

        host.findViewById(R.id.rl_user_name).performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        // The profile screen is also hosted in NormalActivity, so the started intent names it
        // through CLASS_PATH.
        assertEquals(MyselfInfoActivity.class.getName(), profile.getStringExtra(ProxyActivityManager.CLASS_PATH));

        // The cached user changes before the result arrives, so 张三 can only show if the screen
        // reads the cache again.
        login("张三");
        // The result goes to the host activity, which has to pass it on to the hosted screen for
        // the name to change.
        shadowOf(host).receiveResult(profile, Activity.RESULT_OK, null);
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void backPressFinishesWhenTheScreenAllowsIt() {
        Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, UserAuthStep1Activity.class.getName());
        NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void finishesWhenTheNamedScreenDoesNotExist() {
        Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, "com.valvinia.NoSuchScreen");
        // An unknown class name leaves the host finishing instead of throwing.
        NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
        assertTrue(host.isFinishing());
    }
}
