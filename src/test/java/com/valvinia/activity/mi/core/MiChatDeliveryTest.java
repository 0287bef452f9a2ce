/*
 * Runs one-to-one and group chat end to end between the app's account B and a second MIMCUser A
 * that the test logs in itself. B is logged in through MiChatTestSupport and MiChatManager, and
 * B's side is read back from MiConversationDB or, in one test, from MiConversationFragment's list.
 * A's handler collects every server ack and incoming message into acksOfA and messagesOfA. The
 * assertions made right after each send call rely on delivery and acks having already happened by
 * the time the call returns. loginAppUser resets MIMCServer and the store, so A logs in only after
 * it.
 */
package com.valvinia.activity.mi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.mi.MiConversationFragment;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.app.LangduApplication;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Chat between two users through the IM stand-in: the app's user B (logged in by the app's MiChatManager) and a
 * second user A that the test logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LangduApplication.class)
public class MiChatDeliveryTest {
    /**
     * A is the test's own peer. The tests expect the app's user id 2 to be reachable as ACCOUNT_B,
     * and compare conversation targets and message senders against these exact strings.
     */
    private static final String ACCOUNT_A = "langsonghui_name_1";
    private static final String ACCOUNT_B = "langsonghui_name_2";

    /**
     * A's handler fills these. JUnit 4 builds a new test object for every test method, so they
     * start empty each time.
     */
    private final List<MIMCServerAck> acksOfA = new ArrayList<>();
    private final List<MIMCMessage> messagesOfA = new ArrayList<>();
    private MIMCUser userA;

    @Before
    public void setUp() throws Exception {
        // B logs in first with a non-empty token. This also drops the previous conversation store,
        // so each test starts with no conversations.
        MiChatTestSupport.loginAppUser(2, "token-of-b");
        userA = MIMCUser.newInstance(ACCOUNT_A, "token-of-a");
        // Group and timeout callbacks are ignored, because only acks and one-to-one messages to A
        // are checked.
        userA.registerMessageHandler(new MIMCMessageHandler() {
            @Override public void handleMessage(List<MIMCMessage> packets) { messagesOfA.addAll(packets); }
            @Override public void handleGroupMessage(List<MIMCGroupMessage> packets) { }
            @Override public void handleServerAck(MIMCServerAck serverAck) { acksOfA.add(serverAck); }
            @Override public void handleSendMessageTimeout(MIMCMessage message) { }
            @Override public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
        });
        assertTrue(userA.login());
    }

    @Test
    public void messageOfAReachesBsConversationListUnreadAndAGetsTheAck() {
        assertTrue(MiChatManager.getInstance().isOnline());
        MiChatMsg msg = new MiChatMsg();
        msg.setMsgVersion(1);
        msg.setMsgDate(System.currentTimeMillis());
        msg.setMsgType(1);
        msg.setMsgFromUserAccount(ACCOUNT_A);
        msg.setMsgFromUserName("A");
        msg.setMsgToUserAccount(ACCOUNT_B);
        msg.setMsgContent("你好".getBytes());

        // sendMessage returns the packet id that the ack is matched against further down.
        String packetId = userA.sendMessage(ACCOUNT_B, JSON.toJSONString(msg).getBytes(), "TEXT");

        List<MiConversation> list = MiConversationDB.getInstance().getMiConversationList();
        assertEquals(1, list.size());
        assertEquals(ACCOUNT_A, list.get(0).getTargetId());
        assertEquals(1, list.get(0).getUnReadMsgCnt());
        assertEquals("你好", new String(list.get(0).getMiMsg().getMsgContent()));
        // Only msgFromUserName was set, to A. B's side must therefore derive the conversation's
        // target name from the sender's name.
        assertEquals("A", list.get(0).getMiMsg().getTargetName());
        assertEquals(1, acksOfA.size());
        assertEquals(packetId, acksOfA.get(0).getPacketId());
        assertEquals(0, acksOfA.get(0).getCode());
    }

    @Test
    public void messageOfAShowsInBsMessagesTabWithTheUnreadBadge() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MiConversationFragment fragment = new MiConversationFragment();
        // commitNow attaches the fragment synchronously, so its RecyclerView and adapter exist
        // before A's message arrives.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The payload is hand-written JSON with only type, content and sender name, and msgContent
        // is a string rather than raw text. The row check below fixes the text it must yield on
        // B's side.
        userA.sendMessage(ACCOUNT_B, "{\"msgType\":1,\"msgContent\":\"5aSn5a625aW9\",\"msgFromUserName\":\"A\"}".getBytes(), "TEXT");
        // Idling the main looper runs the updates posted to the UI thread, so the adapter holds
        // the new conversation before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.mRecyclerView;
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The list is measured and laid out at an exact 1080x1920 size so that row 0 gets a bound
        // view holder before findViewHolderForAdapterPosition asks for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A", ((TextView) row.findViewById(R.id.conv_item_name)).getText().toString());
        assertEquals("大家好", ((TextView) row.findViewById(R.id.msg_item_content)).getText().toString());
        // One unread message means the badge must be visible and read 1.
        TextView badge = row.findViewById(R.id.new_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void textOfBReachesAAndIsKeptSentOnceAcknowledged() {
        MiChatManager.getInstance().sendMsgAccountAdd(ACCOUNT_A, "A", "head-a", "晚上好");

        assertEquals(1, messagesOfA.size());
        MiChatMsg received = JSON.parseObject(new String(messagesOfA.get(0).getPayload()), MiChatMsg.class);
        assertEquals("晚上好", new String(received.getMsgContent()));
        assertEquals(ACCOUNT_B, received.getMsgFromUserAccount());
        List<MiChatMsg> kept = MiConversationDB.getInstance().getMiChatMsgList(ACCOUNT_A);
        assertEquals(1, kept.size());
        assertEquals(UserManager.MSG_STATUS_SENT, kept.get(0).getMsgStatus());
        // B's own message opens the conversation without an unread count
        assertEquals(0, MiConversationDB.getInstance().getMiConversationList().get(0).getUnReadMsgCnt());
    }

    @Test
    public void blacklistedSenderIsRefused() {
        UserManager.getInstance().addBlack(ACCOUNT_A);
        userA.sendMessage(ACCOUNT_B, "hi".getBytes(), "TEXT");
        assertEquals(1, acksOfA.size());
        assertFalse(acksOfA.get(0).getCode() == 0);
        assertTrue(MiConversationDB.getInstance().getMiConversationList().isEmpty());
    }

    @Test
    public void loginWithoutTokenStaysOfflineAndKeepsTheMessageFailed() throws Exception {
        MiChatTestSupport.loginAppUser(2, "");
        assertFalse(MiChatManager.getInstance().isOnline());
        MiChatManager.getInstance().sendMsgAccountAdd(ACCOUNT_A, "A", "head-a", "在吗");
        assertTrue(messagesOfA.isEmpty());
        List<MiChatMsg> kept = MiConversationDB.getInstance().getMiChatMsgList(ACCOUNT_A);
        assertEquals(1, kept.size());
        assertEquals(UserManager.MSG_STATUS_FAIL, kept.get(0).getMsgStatus());
    }

    @Test
    public void groupMessageReachesTheOtherMembersWithHistoryPulledBack() {
        // Creates a group owned by A with B as its only other member. The returned id, written as
        // a decimal string, becomes the conversation's target id.
        long groupId = com.xiaomi.mimc.MIMCServer.createTopic(ACCOUNT_A, "诗社", java.util.Arrays.asList(ACCOUNT_B), null);
        userA.sendGroupMessage(groupId, "{\"msgType\":1,\"msgContent\":\"5aSn5a625aW9\",\"msgGroupName\":\"诗社\"}".getBytes(), "TEXT");

        List<MiConversation> list = MiConversationDB.getInstance().getMiConversationList();
        assertEquals(1, list.size());
        assertTrue(list.get(0).isGroup());
        assertEquals("" + groupId, list.get(0).getTargetId());
        assertEquals("大家好", new String(list.get(0).getMiMsg().getMsgContent()));
        assertEquals(1, list.get(0).getUnReadMsgCnt());

        // B's reply goes out through sendsendGroupMsgAdd. The store then holds A's message and B's
        // reply in that order, and the reply has been given a message id and marked sent.
        MiChatManager.getInstance().sendsendGroupMsgAdd(groupId, "诗社", null, "欢迎");
        List<MiChatMsg> kept = MiConversationDB.getInstance().getMiChatMsgList("" + groupId);
        assertEquals(2, kept.size());
        assertNotNull(kept.get(1).getMsgId());
        assertEquals(UserManager.MSG_STATUS_SENT, kept.get(1).getMsgStatus());
    }
}
