package com.valvinia.activity.main.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.main.chat.add.friend.ChatUserAdapter;
import com.valvinia.activity.main.chat.add.friend.SearchForAddFriendActivity;
import com.valvinia.activity.main.chat.app.JGApplication;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.activity.mi.chat.MiChatActivity;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.mi.core.MiConversationDB;
import com.valvinia.activity.mi.core.UserManager;
import com.valvinia.app.LangduApplication;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ChatUserInfo;
import com.valvinia.net.StandIn;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServer;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Creating a chat group: the backend makes it in the IM service with the members picked, the creator's welcome
 * reaches a member, and the group is in the creator's conversations. Adding a friend: the search finds users by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LangduApplication.class)
public class CreateChatGroupTest {

    @After
    public void dropLateReplies() {
        // Runs after every test, whether it passed or failed.
        StandIn.dropLateReplies();
    }

    @Test
    public void newGroupGetsTheWelcomeToItsMembers() throws Exception {
        BackendStandIn backend = StandIn.start();
        StandIn.login("13800000001", "admin123");
        // UserManager is a singleton, so a user logged in by an earlier test may still be held
        // here.
        if (UserManager.getInstance().getMIMCUser() != null) {
            UserManager.getInstance().getMIMCUser().logout();
        }
        MIMCServer.reset();
        // The static mInstance field is set to null through reflection, dropping any instance left
        // by an earlier test; the check at the end expects exactly one conversation.
        Field db = MiConversationDB.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        // Runs only after the resets above, so it works from the cleared state.
        MiChatManager.getInstance().checkLogin();

        // the member, on another phone
        String member = MiChatManager.getInstance().getMsgAccountByUserId("2");
        List<MIMCGroupMessage> received = new ArrayList<>();
        MIMCUser memberUser = MIMCUser.newInstance(member, "token-of-2");
        memberUser.registerMessageHandler(new MIMCMessageHandler() {
            @Override public void handleMessage(List<MIMCMessage> packets) { }
            // Only group messages are collected; the welcome is sent to the group, not to the
            // member directly.
            @Override public void handleGroupMessage(List<MIMCGroupMessage> packets) { received.addAll(packets); }
            @Override public void handleServerAck(MIMCServerAck serverAck) { }
            @Override public void handleSendMessageTimeout(MIMCMessage message) { }
            @Override public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
        });
        memberUser.login();

        // Wrapped in an ArrayList because singletonList alone is fixed-size; the creation flow
        // later sets the field to null.
        JGApplication.selectedUser = new ArrayList<>(Collections.singletonList(2));
        SelectCreateGroupTypeActivity activity = Robolectric.buildActivity(SelectCreateGroupTypeActivity.class).setup().get();
        // Request code 3 carries the group image URL, served by the backend; codes 1 and 2 carry
        // the name and the introduction, and the name comes back in the welcome.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("PARAM_FILE_URL", backend.baseUrl() + "images/group.png"));
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("content", "诗词小组"));
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("content", "一起读诗的朋友们"));
        activity.findViewById(R.id.btn_createGroup).performClick();
        // the reply is handled to its end: the welcome sent, the screen closed
        StandIn.await(activity::isFinishing);

        // The payload is JSON bytes, decoded to a string and parsed into MiChatMsg; its content is
        // itself bytes, hence the second new String.
        MiChatMsg welcome = JSON.parseObject(new String(received.get(0).getPayload()), MiChatMsg.class);
        assertEquals("大家好，这是我新建立的一个群，欢迎大家的加入", new String(welcome.getMsgContent()));
        assertEquals("诗词小组", welcome.getMsgGroupName());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MiChatActivity.class.getName(), chat.getComponent().getClassName());
        assertNull(JGApplication.selectedUser);
        List<MiConversation> conversations = MiConversationDB.getInstance().getMiConversationList();
        assertEquals(1, conversations.size());
        assertTrue(conversations.get(0).isGroup());
        // The topic id of the received message is the group's id, and the conversation keeps its
        // target as a string, so the number is turned into text for the comparison.
        assertEquals("" + received.get(0).getTopicId(), conversations.get(0).getTargetId());
    }

    @Test
    public void theAddFriendSearchFindsAUserByName() {
        StandIn.start();
        StandIn.login("13800000001", "admin123");
        SearchForAddFriendActivity search = Robolectric.buildActivity(SearchForAddFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_searchUser)).setText("晨读");
        ChatUserAdapter found = (ChatUserAdapter) ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter();
        // Setting the text alone starts the search, with no button pressed; this polls until the
        // adapter holds exactly one user.
        StandIn.until(() -> found.getData().size() == 1);
        ChatUserInfo user = found.getData().get(0);
        assertEquals("晨读者", user.getChatUserNickName());
        // The found user's name is the IM account of user 2, the same value getMsgAccountByUserId
        // gives.
        assertEquals(MiChatManager.getInstance().getMsgAccountByUserId("2"), user.getChatUserUserName());
    }
}
