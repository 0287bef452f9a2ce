package com.valvinia.backend;

import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of the text aids. The writing robot and the OCR service ask outside AI
 * engines that can't be had here: the robot keeps each question and answers one fixed line that
 * says so; OCR refuses.
 */
final class TextAiEndpoints {
  static final String ROBOT_ANSWER = "智能创作暂不可用，请自己写下你的内容。";

  private TextAiEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("chatuser/chatWithBaidu", req -> {
      String question = req.str("chatUserQuestion");
      if (question == null || question.trim().isEmpty()) {
        return Reply.fail("3901", "问题不能为空");
      }
      JsonObject chat = new JsonObject();
      chat.addProperty("chatUserQuestion", question);
      chat.addProperty("chatUserAnswer", ROBOT_ANSWER);
      chat.addProperty("chatUserUserNameFrom", req.str("chatUserUserNameFrom"));
      chat.addProperty("chatUserUserNameTo", req.str("chatUserUserNameTo"));
      chat.addProperty("chatUserDate", System.currentTimeMillis());
      req.store.insert("robotChats", "chatUserId", chat);
      JsonObject payload = new JsonObject();
      payload.addProperty("chatUserAnswer", ROBOT_ANSWER);
      return Reply.ok(payload);
    });
    b.on("ai/getOcrResult", req -> Reply.fail("3902", "文字识别暂不可用"));
  }
}
