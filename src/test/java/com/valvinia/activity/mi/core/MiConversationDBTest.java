/*
 * Checks MiConversationDB on its own, with no second chat user involved. Messages go in through
 * addMsg, savetMiChatMsgList and the delete calls, and the list order, each conversation's last
 * message and its unread count are read back. The test object subscribes to EventBus, so every
 * MiChatUnreadEvent the store posts overwrites totalUnread, which holds the unread total across
 * all conversations. setUp logs the app user in before calling getInstance, so db is the fresh
 * store and not the previous test's one.
 */
package com.valvinia.activity.mi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.activity.mi.event.MiChatUnreadEvent;
import com.valvinia.app.LangduApplication;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The conversations kept on the device: their order and unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LangduApplication.class)
public class MiConversationDBTest {
    private static final String ME = "langsonghui_name_2";
    private static final String X = "langsonghui_name_7";
    private static final String Y = "langsonghui_name_8";

    private MiConversationDB db;
    /**
     * Stays -1 until an event arrives, so a check of the total fails if the store posted no event.
     */
    private int totalUnread = -1;

    @Subscribe
    public void onMiChatUnreadEvent(MiChatUnreadEvent event) {
        totalUnread = event.getUnreadNum();
    }

    @Before
    public void setUp() throws Exception {
        MiChatTestSupport.loginAppUser(2, "token");
        db = MiConversationDB.getInstance();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops events from later tests from reaching this finished test object.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only id, sender, receiver, date and text are set. ME as receiver makes the message a
     * received one, and ME as sender makes it one of my own.
     */
    private static MiChatMsg msg(String id, String from, String to, long date, String text) {
        MiChatMsg m = new MiChatMsg();
        m.setMsgId(id);
        m.setMsgType(1);
        m.setMsgFromUserAccount(from);
        m.setMsgToUserAccount(to);
        m.setMsgDate(date);
        m.setMsgContent(text.getBytes());
        return m;
    }

    private List<MiConversation> list() {
        return db.getMiConversationList();
    }

    @Test
    public void conversationWithTheNewestMessageComesFirst() {
        // Y's message is newer (2000 against 1000), so Y is listed first, then X.
        db.addMsg(msg("1", X, ME, 1000, "x1"));
        db.addMsg(msg("2", Y, ME, 2000, "y1"));
        assertEquals(Arrays.asList(Y, X), Arrays.asList(list().get(0).getTargetId(), list().get(1).getTargetId()));

        // My own later message to X, at 3000, moves X back to the top and becomes X's last
        // message.
        db.addMsg(msg("3", ME, X, 3000, "to x"));
        assertEquals(X, list().get(0).getTargetId());
        assertEquals("to x", new String(list().get(0).getMiMsg().getMsgContent()));
    }

    @Test
    public void receivedMessagesCountUnreadUntilTheConversationIsRead() {
        // X receives a and b, the repeat of id 2 is not counted again, and my own message adds
        // nothing. That leaves X at 2 unread. Y's message at 4000 puts Y first with 1, so X sits
        // at index 1 and the total is 3.
        db.addMsg(msg("1", X, ME, 1000, "a"));
        db.addMsg(msg("2", X, ME, 2000, "b"));
        db.addMsg(msg("2", X, ME, 2000, "b"));      // the same message again
        db.addMsg(msg("3", ME, X, 3000, "mine"));   // my own message
        db.addMsg(msg("4", Y, ME, 4000, "c"));
        assertEquals(2, list().get(1).getUnReadMsgCnt());
        assertEquals(3, totalUnread);

        // setAllReaded is given X's last message and clears X only, leaving Y's 1 as the total.
        db.setAllReaded(list().get(1).getMiMsg());
        assertEquals(0, list().get(1).getUnReadMsgCnt());
        assertEquals(1, totalUnread);
    }

    @Test
    public void messagesOfTheOpenConversationArriveRead() {
        db.addMsg(msg("1", X, ME, 1000, "a"));
        // Opening X clears the unread count it already had, and later messages from X arrive
        // already read.
        db.setCurrentChattingAccount(X);
        assertEquals(0, list().get(0).getUnReadMsgCnt());
        db.addMsg(msg("2", X, ME, 2000, "b"));
        assertEquals(0, list().get(0).getUnReadMsgCnt());

        // An empty current account means no conversation is open, so X counts unread again.
        db.setCurrentChattingAccount("");
        db.addMsg(msg("3", X, ME, 3000, "c"));
        assertEquals(1, list().get(0).getUnReadMsgCnt());
    }

    @Test
    public void olderHistoryKeepsTheLastMessageAndListsOldestFirst() {
        // History added with savetMiChatMsgList is older, so the 3000 message stays the last one
        // and the unread count stays the 1 from addMsg. The message list is returned oldest first:
        // ids 1, 2, 3.
        db.addMsg(msg("3", X, ME, 3000, "latest"));
        db.savetMiChatMsgList(X, Arrays.asList(msg("1", X, ME, 1000, "old"), msg("2", ME, X, 2000, "older reply")));
        assertEquals("latest", new String(list().get(0).getMiMsg().getMsgContent()));
        assertEquals(1, list().get(0).getUnReadMsgCnt());
        List<MiChatMsg> msgs = db.getMiChatMsgList(X);
        assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(msgs.get(0).getMsgId(), msgs.get(1).getMsgId(), msgs.get(2).getMsgId()));
    }

    @Test
    public void deletingTheLastMessageShowsThePreviousOneAndAnEmptyConversationGoes() {
        MiChatMsg first = msg("1", X, ME, 1000, "first");
        MiChatMsg second = msg("2", X, ME, 2000, "second");
        db.addMsg(first);
        db.addMsg(second);
        db.addMsg(msg("3", Y, ME, 3000, "y"));

        // Removing X's newest message makes first (1000) its last message. X stays at index 1,
        // behind Y at 3000.
        db.deleteMiChatMsg(X, second);
        assertEquals("first", new String(list().get(1).getMiMsg().getMsgContent()));
        // Removing X's only remaining message removes the conversation.
        db.deleteMiChatMsg(X, first);
        assertEquals(1, list().size());

        // Deleting Y's conversation empties the list, and the last posted total must be 0.
        db.deleteConversitionSendEvent(Y);
        assertTrue(list().isEmpty());
        assertEquals(0, totalUnread);
    }
}
