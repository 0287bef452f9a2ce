/*
 * Creating a group asks MIMCServer for a topic with the caller's account as owner and the given
 * members, then stores a row under that topic id whose member string puts the owner first: owner 7
 * with members a,b gives "langsonghui_name_7,a,b". Joining fails with 2001 unless the row exists
 * and MIMCServer accepts the account, and it appends the account only if it is not already listed.
 * Replies carry a copy of the group row.
 */
package com.valvinia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.mimc.MIMCServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints of chat groups: create (the group is made in the IM stand-in, MIMCServer, with the creator and
 * the members given, and its group id is the IM group's; it carries the member limit, MAX_MEMBERS), search by name,
 * and join; and of chat users: search by name (the users, as ChatUserInfo). A member is named by the IM account of a
 * user id ("langsonghui_name_" + id, as MiChatManager.getMsgAccountByUserId makes it).
 */
final class ChatGroupEndpoints {
  private static final String ACCOUNT_PREFIX = "langsonghui_name_";
  private static final int MAX_MEMBERS = 500;

  private ChatGroupEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("chatgroup/createMiChatGroup", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      String owner = ACCOUNT_PREFIX + caller.get("id").getAsInt();
      List<String> members = new ArrayList<>();
      for (JsonElement m : req.array("chatGroupMembersUsername")) {
        members.add(m.getAsString());
      }
      JsonObject extra = new JsonObject();
      extra.addProperty("head", req.str("chatGroupAvatar"));
      extra.addProperty("desc", req.str("chatGroupDesc"));
      long gid = MIMCServer.createTopic(owner, req.str("chatGroupName"), members, extra.toString());

      JsonObject group = new JsonObject();
      group.addProperty("chatGroupGid", gid);
      group.addProperty("chatGroupName", req.str("chatGroupName"));
      group.addProperty("chatGroupType", req.integer("chatGroupType", 2));
      group.addProperty("chatGroupStatus", 1);
      group.addProperty("chatGroupDesc", req.str("chatGroupDesc"));
      group.addProperty("chatGroupAvatar", req.str("chatGroupAvatar"));
      group.addProperty("chatGroupOwnerUsername", owner);
      group.addProperty("chatGroupOwnerLoginId", caller.get("id").getAsInt());
      members.add(0, owner);
      group.addProperty("chatGroupMembersUsername", String.join(",", members));
      group.addProperty("chatGroupMaxmembercount", MAX_MEMBERS);
      group.addProperty("chatGroupCtime", String.valueOf(System.currentTimeMillis()));
      req.store.insert("chatGroups", "chatGroupId", group);
      return groupReply(group);
    });

    b.on("chatgroup/searchChatGroupByKeyWord", req -> {
      String key = req.str("searchKeyWord");
      List<JsonObject> rows = req.store.where("chatGroups",
          g -> key == null || key.isEmpty() || String.valueOf(Store.s(g, "chatGroupName")).contains(key));
      JsonObject payload = new JsonObject();
      payload.add("chatGroupList", Store.page(Store.newestFirst(rows, "chatGroupCtime"), req.offset(), req.limit()));
      return Reply.ok(payload);
    });

    b.on("chatuser/searchChatUserByKeyWord", req -> {
      String key = req.str("searchKeyWord");
      List<JsonObject> users = new ArrayList<>();
      for (JsonObject u : req.store.where("users", u -> Store.i(u, "userStatus") != 110
          && key != null && !key.isEmpty() && String.valueOf(Store.s(u, "userName")).contains(key))) {
        JsonObject user = new JsonObject();
        user.addProperty("chatUserId", Store.i(u, "id"));
        user.addProperty("chatUserLoginId", Store.i(u, "id"));
        user.addProperty("chatUserUserName", ACCOUNT_PREFIX + Store.i(u, "id"));
        user.addProperty("chatUserNickName", Store.s(u, "userName"));
        user.addProperty("chatUserAvatar", Store.s(u, "userHeadImage"));
        user.addProperty("chatUserSignature", Store.s(u, "userSign"));
        users.add(user);
      }
      JsonObject payload = new JsonObject();
      payload.add("chatUserList", Store.page(users, req.offset(), req.limit()));
      return Reply.ok(payload);
    });

    b.on("chatgroup/forceJoinGroup", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      long gid = req.longValue("chatGroupGid", 0);
      List<JsonObject> found = req.store.where("chatGroups", g -> Store.l(g, "chatGroupGid") == gid);
      String account = ACCOUNT_PREFIX + caller.get("id").getAsInt();
      if (found.isEmpty() || !MIMCServer.joinTopic(gid, account)) {
        return Reply.fail("2001", "群不存在");
      }
      JsonObject group = found.get(0);
      String members = Store.s(group, "chatGroupMembersUsername");
      if (members == null || !("," + members + ",").contains("," + account + ",")) {
        group.addProperty("chatGroupMembersUsername", members == null || members.isEmpty() ? account : members + "," + account);
      }
      return groupReply(group);
    });
  }

  private static Reply groupReply(JsonObject group) {
    JsonObject payload = new JsonObject();
    payload.add("chatGroupInfo", group.deepCopy());
    return Reply.ok(payload);
  }
}
