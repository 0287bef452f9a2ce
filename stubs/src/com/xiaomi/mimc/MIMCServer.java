package com.xiaomi.mimc;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Xiaomi MIMC IM service (the SDK and its servers are not served here): a small server inside this
 * process. Users log in with the app's token ({@link MIMCUser}); each one-to-one or group message is stored, handed to
 * the message handler of every logged-in user it is addressed to (kept for users not logged in, and handed over at
 * their next login), and acknowledged to the sender. Groups (topics) hold the members given to them, by a user
 * ({@link MIMCUser#createGroup}) or by the backend stand-in's chat-group endpoints ({@link #createTopic},
 * {@link #joinTopic}). The query answers are JSON texts, as the real service's REST answers are:
 * <pre>
 * {"code":200,"message":"success","data":...}   code 200 = done, 400 = refused (message tells why)
 * history:  data = {"messages":[{"sequence","fromAccount","toAccount","topicId","payload"(Base64),"bizType","ts"}]}
 * groups:   data = [{"topicId","topicName","ownerAccount","extra","members":[account...]}]
 * contacts: data = [{"name"(account or topic id),"userType"("USER" or "TOPIC"),"lastMessage":{as in history}}]
 * </pre>
 */
public final class MIMCServer {

    static final class Stored {
        final String packetId;
        final long sequence;
        final long timestamp;
        final String from;
        final String to;       // one-to-one only
        final long topicId;    // group only
        final byte[] payload;
        final String bizType;

        Stored(String packetId, long sequence, long timestamp, String from, String to, long topicId, byte[] payload, String bizType) {
            this.packetId = packetId;
            this.sequence = sequence;
            this.timestamp = timestamp;
            this.from = from;
            this.to = to;
            this.topicId = topicId;
            this.payload = payload;
            this.bizType = bizType;
        }
    }

    static final class Topic {
        final long id;
        final String name;
        final String owner;
        final String extra;
        final Set<String> members = new LinkedHashSet<>();

        Topic(long id, String name, String owner, String extra) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.extra = extra;
        }
    }

    private static final List<MIMCUser> online = new ArrayList<>();
    private static final List<Stored> history = new ArrayList<>();
    private static final Map<String, List<Stored>> pending = new LinkedHashMap<>();
    private static final Map<Long, Topic> topics = new LinkedHashMap<>();
    private static final Map<String, Set<String>> blacklists = new LinkedHashMap<>();
    private static long nextSequence = 1;
    private static long nextTopicId = 10001;

    private MIMCServer() {
    }

    /**
     * Makes a group (topic) with the given members (the owner is one of them). Called by the backend stand-in when
     * the app creates a chat group.
     *
     * @return the topic id, the group id the app then sends to
     */
    public static synchronized long createTopic(String ownerAccount, String name, List<String> members, String extra) {
        Topic topic = new Topic(nextTopicId++, name, ownerAccount, extra);
        if (ownerAccount != null) {
            topic.members.add(ownerAccount);
        }
        if (members != null) {
            topic.members.addAll(members);
        }
        topics.put(topic.id, topic);
        return topic.id;
    }

    /**
     * Adds a member to a group; false when there is no such group.
     */
    public static synchronized boolean joinTopic(long topicId, String account) {
        Topic topic = topics.get(topicId);
        if (topic == null) {
            return false;
        }
        topic.members.add(account);
        return true;
    }

    /**
     * Forgets every user, message and group (a fresh server).
     */
    public static synchronized void reset() {
        online.clear();
        history.clear();
        pending.clear();
        topics.clear();
        blacklists.clear();
    }

    // ------------------------------------------------ used by MIMCUser

    static synchronized void login(MIMCUser user) {
        online.remove(user);
        online.add(user);
        List<Stored> waiting = pending.remove(user.getAppAccount());
        if (waiting != null) {
            for (Stored s : waiting) {
                deliverTo(user, s);
            }
        }
    }

    static synchronized void logout(MIMCUser user) {
        online.remove(user);
    }

    static synchronized Stored store(String from, String to, long topicId, byte[] payload, String bizType) {
        long seq = nextSequence++;
        Stored s = new Stored(from + "-" + seq + "-" + System.nanoTime(), seq, System.currentTimeMillis(), from, to, topicId, payload, bizType);
        history.add(s);
        return s;
    }

    /**
     * Delivers a one-to-one message; the answer is the ack code (0 done, 1 refused: blacklisted).
     */
    static synchronized int deliver(Stored s) {
        Set<String> black = blacklists.get(s.to);
        if (black != null && black.contains(s.from)) {
            history.remove(s);
            return 1;
        }
        handOver(s.to, s);
        return 0;
    }

    /**
     * Delivers a group message to every other member; the answer is the ack code (0 done, 2 refused: no such group
     * or the sender is no member).
     */
    static synchronized int deliverToTopic(Stored s) {
        Topic topic = topics.get(s.topicId);
        if (topic == null || !topic.members.contains(s.from)) {
            history.remove(s);
            return 2;
        }
        for (String member : topic.members) {
            if (!member.equals(s.from)) {
                handOver(member, s);
            }
        }
        return 0;
    }

    private static void handOver(String account, Stored s) {
        boolean delivered = false;
        for (MIMCUser user : new ArrayList<>(online)) {
            if (user.getAppAccount().equals(account)) {
                deliverTo(user, s);
                delivered = true;
            }
        }
        if (!delivered) {
            List<Stored> list = pending.get(account);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(account, list);
            }
            list.add(s);
        }
    }

    private static void deliverTo(MIMCUser user, Stored s) {
        if (s.topicId > 0) {
            user.receiveGroup(new MIMCGroupMessage(s.packetId, s.timestamp, s.from, s.topicId, s.payload));
        } else {
            user.receive(new MIMCMessage(s.packetId, s.timestamp, s.from, s.to, s.payload));
        }
    }

    static synchronized void addBlacklist(String owner, String account) {
        Set<String> set = blacklists.get(owner);
        if (set == null) {
            set = new HashSet<>();
            blacklists.put(owner, set);
        }
        set.add(account);
    }

    static synchronized String createTopicJson(String owner, String name, String extra, List<String> members) {
        long id = createTopic(owner, name, members, extra);
        return answer(200, "success", topicJson(topics.get(id)));
    }

    static synchronized String quitTopicJson(String account, long topicId) {
        Topic topic = topics.get(topicId);
        if (topic == null || !topic.members.remove(account)) {
            return answer(400, "not a member", null);
        }
        return answer(200, "success", null);
    }

    static synchronized String topicsOfJson(String account) {
        JSONArray array = new JSONArray();
        for (Topic topic : topics.values()) {
            if (topic.members.contains(account)) {
                array.put(topicJson(topic));
            }
        }
        return answer(200, "success", array);
    }

    static synchronized String historyJson(String account1, String account2, long topicId, long startTs, long endTs) {
        JSONArray messages = new JSONArray();
        for (Stored s : history) {
            if (s.timestamp < startTs || s.timestamp > endTs) {
                continue;
            }
            boolean match = topicId > 0 ? s.topicId == topicId
                    : s.topicId <= 0 && ((s.from.equals(account1) && s.to.equals(account2)) || (s.from.equals(account2) && s.to.equals(account1)));
            if (match) {
                messages.put(storedJson(s));
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("messages", messages);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer(200, "success", data);
    }

    /**
     * The user's conversations: the last message with each other user and in each of the user's groups, newest first.
     */
    static synchronized String contactsJson(String account) {
        Map<String, Stored> last = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        for (Stored s : history) {
            String name;
            String type;
            if (s.topicId > 0) {
                Topic topic = topics.get(s.topicId);
                if (topic == null || !topic.members.contains(account)) {
                    continue;
                }
                name = String.valueOf(s.topicId);
                type = "TOPIC";
            } else if (s.from.equals(account)) {
                name = s.to;
                type = "USER";
            } else if (s.to.equals(account)) {
                name = s.from;
                type = "USER";
            } else {
                continue;
            }
            last.remove(name);
            last.put(name, s);
            types.put(name, type);
        }
        List<String> names = new ArrayList<>(last.keySet());
        JSONArray array = new JSONArray();
        try {
            for (int i = names.size() - 1; i >= 0; i--) {
                JSONObject o = new JSONObject();
                o.put("name", names.get(i));
                o.put("userType", types.get(names.get(i)));
                o.put("lastMessage", storedJson(last.get(names.get(i))));
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer(200, "success", array);
    }

    private static JSONObject storedJson(Stored s) {
        JSONObject o = new JSONObject();
        try {
            o.put("sequence", String.valueOf(s.sequence));
            o.put("fromAccount", s.from);
            o.put("toAccount", s.to);
            o.put("topicId", String.valueOf(s.topicId));
            o.put("payload", Base64.encodeToString(s.payload, Base64.NO_WRAP));
            o.put("bizType", s.bizType);
            o.put("ts", String.valueOf(s.timestamp));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject topicJson(Topic topic) {
        JSONObject o = new JSONObject();
        try {
            o.put("topicId", String.valueOf(topic.id));
            o.put("topicName", topic.name);
            o.put("ownerAccount", topic.owner);
            o.put("extra", topic.extra);
            o.put("members", new JSONArray(topic.members));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static String answer(int code, String message, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("message", message);
            if (data != null) {
                o.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
