package com.valvinia.activity.mi.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.activity.mi.event.MiChatMsgEvent;
import com.valvinia.activity.mi.event.MiChatMsgListEvent;
import com.valvinia.activity.mi.event.MiChatUnreadEvent;
import com.valvinia.activity.mi.event.MiConversationEvent;
import com.valvinia.app.LangduApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The conversations and messages kept on the device (SQLite), for the logged-in MIMC account. A conversation is
 * keyed by its target (the other user's account, or the group id as text, see MiChatMsg.getTargetAccount) and holds
 * its newest message and an unread count: each message received from someone else counts one, unless its
 * conversation is the one on screen (setCurrentChattingAccount); opening it (setAllReaded) clears it. Each change is
 * told to the screens through EventBus: MiChatMsgEvent for a new message, MiChatMsgListEvent for a pulled history,
 * MiConversationEvent for the list and MiChatUnreadEvent with the total unread count.
 */
public class MiConversationDB {
    private static final String DB_NAME = "mi_conversation.db";
    private static final int DB_VERSION = 1;
    private static final String T_MSG = "mi_msg";
    private static final String T_CONV = "mi_conversation";

    private static MiConversationDB mInstance;

    private final SQLiteOpenHelper mHelper;
    private String mCurrentChattingAccount = "";

    public static synchronized MiConversationDB getInstance() {
        if (mInstance == null) {
            mInstance = new MiConversationDB(LangduApplication.getInstance());
        }
        return mInstance;
    }

    private MiConversationDB(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + T_MSG + " (owner TEXT NOT NULL, msg_id TEXT NOT NULL, target TEXT NOT NULL,"
                        + " msg_date INTEGER NOT NULL, json TEXT NOT NULL, PRIMARY KEY (owner, msg_id))");
                db.execSQL("CREATE TABLE " + T_CONV + " (owner TEXT NOT NULL, target TEXT NOT NULL, user_type TEXT NOT NULL,"
                        + " last_msg_id TEXT, last_date INTEGER NOT NULL, unread INTEGER NOT NULL, json TEXT,"
                        + " PRIMARY KEY (owner, target))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static String owner() {
        return UserManager.getInstance().getMyAccount();
    }

    // ------------------------------------------------ writes

    /**
     * Keeps a sent or received message; a message already kept (same id) changes nothing.
     */
    public void addMsg(MiChatMsg msg) {
        boolean isNew;
        synchronized (this) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            isNew = insertMsg(db, msg);
            if (isNew) {
                boolean unread = !msg.isSend() && !msg.getTargetAccount().equals(mCurrentChattingAccount);
                putConversation(db, msg, unread ? 1 : 0, 0);
            }
        }
        if (isNew) {
            MiChatMsgEvent event = new MiChatMsgEvent();
            event.setMiChatMsg(msg);
            EventBus.getDefault().post(event);
            postConversationChanged();
        }
    }

    /**
     * Writes a message's new state (status, file info) over the kept one.
     */
    public void updateMiChatMsg(MiChatMsg msg) {
        synchronized (this) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            String json = JSON.toJSONString(msg);
            ContentValues values = new ContentValues();
            values.put("json", json);
            db.update(T_MSG, values, "owner = ? AND msg_id = ?", new String[]{owner(), msg.getMsgId()});
            db.update(T_CONV, values, "owner = ? AND last_msg_id = ?", new String[]{owner(), msg.getMsgId()});
        }
    }

    /**
     * Removes one message of the conversation with account; the conversation then shows its newest remaining
     * message, and goes when none remains.
     */
    public void deleteMiChatMsg(String account, MiChatMsg msg) {
        synchronized (this) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            db.delete(T_MSG, "owner = ? AND msg_id = ?", new String[]{owner(), msg.getMsgId()});
            List<MiChatMsg> rest = getMiChatMsgList(account);
            if (rest.isEmpty()) {
                db.delete(T_CONV, "owner = ? AND target = ?", new String[]{owner(), account});
            } else {
                MiChatMsg last = rest.get(rest.size() - 1);
                ContentValues values = new ContentValues();
                values.put("last_msg_id", last.getMsgId());
                values.put("last_date", last.getMsgDate());
                values.put("json", JSON.toJSONString(last));
                db.update(T_CONV, values, "owner = ? AND target = ?", new String[]{owner(), account});
            }
        }
        postConversationChanged();
    }

    /**
     * Removes the conversation with account and all its messages, and tells the screens.
     */
    public void deleteConversitionSendEvent(String account) {
        synchronized (this) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            db.delete(T_MSG, "owner = ? AND target = ?", new String[]{owner(), account});
            db.delete(T_CONV, "owner = ? AND target = ?", new String[]{owner(), account});
        }
        postConversationChanged();
    }

    /**
     * Clears the unread count of the conversation the message belongs to.
     */
    public void setAllReaded(MiChatMsg msg) {
        clearUnread(msg.getTargetAccount());
        postConversationChanged();
    }

    /**
     * The conversation on screen ("" for none): its messages arrive read.
     */
    public void setCurrentChattingAccount(String account) {
        mCurrentChattingAccount = account == null ? "" : account;
        if (!TextUtils.isEmpty(mCurrentChattingAccount) && clearUnread(mCurrentChattingAccount)) {
            postConversationChanged();
        }
    }

    /**
     * Merges the service's conversation list: messages not kept yet are kept (as read, the service does not say
     * otherwise), and a conversation shows the newer of its kept and its listed last message.
     */
    public void queryConnectionSave(List<MiConversation> list) {
        synchronized (this) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            for (MiConversation conversation : list) {
                MiChatMsg msg = conversation.getMiMsg();
                if (msg != null && insertMsg(db, msg)) {
                    putConversation(db, msg, 0, Math.max(0, conversation.getUnReadMsgCnt()));
                }
            }
        }
        postConversationChanged();
    }

    /**
     * Keeps a pulled history (as read) and hands the whole conversation with account to the chat screen.
     */
    public void savetMiChatMsgList(String account, List<MiChatMsg> list) {
        synchronized (this) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            for (MiChatMsg msg : list) {
                if (insertMsg(db, msg)) {
                    putConversation(db, msg, 0, 0);
                }
            }
        }
        MiChatMsgListEvent event = new MiChatMsgListEvent();
        event.setList(getMiChatMsgList(account));
        EventBus.getDefault().post(event);
        postConversationChanged();
    }

    // ------------------------------------------------ reads

    /**
     * The conversations, the one with the newest message first.
     */
    public List<MiConversation> getMiConversationList() {
        List<MiConversation> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor c = db.query(T_CONV, new String[]{"target", "user_type", "last_date", "unread", "json"},
                "owner = ?", new String[]{owner()}, null, null, "last_date DESC")) {
            while (c.moveToNext()) {
                MiConversation conversation = new MiConversation();
                conversation.setId(c.getString(0));
                conversation.setTargetId(c.getString(0));
                conversation.setName(c.getString(0));
                conversation.setUserType(c.getString(1));
                conversation.setLastMsgDate(c.getLong(2));
                conversation.setTimestamp(c.getLong(2));
                conversation.setUnReadMsgCnt(c.getInt(3));
                MiChatMsg msg = c.isNull(4) ? null : JSON.parseObject(c.getString(4), MiChatMsg.class);
                conversation.setMiMsg(msg);
                if (msg != null) {
                    conversation.setTitle(msg.isGroup() ? msg.getMsgGroupName() : msg.getTargetName());
                    if (msg.getMsgContent() != null) {
                        conversation.setLatestText(new String(msg.getMsgContent()));
                    }
                }
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * The messages of the conversation with account, oldest first.
     */
    public List<MiChatMsg> getMiChatMsgList(String account) {
        List<MiChatMsg> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor c = db.query(T_MSG, new String[]{"json"}, "owner = ? AND target = ?", new String[]{owner(), account},
                null, null, "msg_date ASC, rowid ASC")) {
            while (c.moveToNext()) {
                list.add(JSON.parseObject(c.getString(0), MiChatMsg.class));
            }
        }
        return list;
    }

    /**
     * The unread count of all conversations.
     */
    public int getUnreadNum() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT TOTAL(unread) FROM " + T_CONV + " WHERE owner = ?", new String[]{owner()})) {
            return c.moveToFirst() ? (int) c.getLong(0) : 0;
        }
    }

    // ------------------------------------------------ helpers

    private boolean insertMsg(SQLiteDatabase db, MiChatMsg msg) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("msg_id", msg.getMsgId());
        values.put("target", msg.getTargetAccount());
        values.put("msg_date", msg.getMsgDate());
        values.put("json", JSON.toJSONString(msg));
        return db.insertWithOnConflict(T_MSG, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * Adds unreadAdd to the conversation of msg and makes msg its last message when it is not older; a new
     * conversation starts with newUnread more.
     */
    private void putConversation(SQLiteDatabase db, MiChatMsg msg, int unreadAdd, int newUnread) {
        String target = msg.getTargetAccount();
        long lastDate = -1;
        int unread = 0;
        try (Cursor c = db.query(T_CONV, new String[]{"last_date", "unread"}, "owner = ? AND target = ?",
                new String[]{owner(), target}, null, null, null)) {
            if (c.moveToFirst()) {
                lastDate = c.getLong(0);
                unread = c.getInt(1);
            }
        }
        ContentValues values = new ContentValues();
        values.put("unread", (lastDate < 0 ? newUnread : unread) + unreadAdd);
        if (msg.getMsgDate() >= lastDate) {
            values.put("last_msg_id", msg.getMsgId());
            values.put("last_date", msg.getMsgDate());
            values.put("json", JSON.toJSONString(msg));
        }
        if (lastDate < 0) {
            values.put("owner", owner());
            values.put("target", target);
            values.put("user_type", msg.isGroup() ? "TOPIC" : "USER");
            db.insert(T_CONV, null, values);
        } else {
            db.update(T_CONV, values, "owner = ? AND target = ?", new String[]{owner(), target});
        }
    }

    private synchronized boolean clearUnread(String account) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        return mHelper.getWritableDatabase().update(T_CONV, values, "owner = ? AND target = ? AND unread > 0",
                new String[]{owner(), account}) > 0;
    }

    private void postConversationChanged() {
        MiConversationEvent event = new MiConversationEvent();
        event.setList(getMiConversationList());
        EventBus.getDefault().post(event);
        MiChatUnreadEvent unreadEvent = new MiChatUnreadEvent();
        unreadEvent.setUnreadNum(getUnreadNum());
        EventBus.getDefault().post(unreadEvent);
    }
}
