package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in endpoints of the text aids. The writing robot asks an outside AI engine that can't be
 * had here: the robot keeps each question and answers with a line made from it (a stand-in, no
 * engine). OCR runs Debian's tesseract (Simplified Chinese) on the picture at the URL the app
 * sends; without tesseract it refuses.
 */
final class TextAiEndpoints {
  static final String ROBOT_ANSWER = "（写作机器人的替身回答）围绕“%s”，先写你看到的，再写你想到的，最后写你感到的。";

  private TextAiEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("chatuser/chatWithBaidu", req -> {
      String question = req.str("chatUserQuestion");
      if (question == null || question.trim().isEmpty()) {
        return Reply.fail("3901", "问题不能为空");
      }
      String answer = String.format(ROBOT_ANSWER, question.trim());
      JsonObject chat = new JsonObject();
      chat.addProperty("chatUserQuestion", question);
      chat.addProperty("chatUserAnswer", answer);
      chat.addProperty("chatUserUserNameFrom", req.str("chatUserUserNameFrom"));
      chat.addProperty("chatUserUserNameTo", req.str("chatUserUserNameTo"));
      chat.addProperty("chatUserDate", System.currentTimeMillis());
      req.store.insert("robotChats", "chatUserId", chat);
      JsonObject payload = new JsonObject();
      payload.addProperty("chatUserAnswer", answer);
      return Reply.ok(payload);
    });
    b.on("ai/getOcrResult", req -> {
      String text = ocr(req.str("aiOcrUrl"));
      if (text == null) {
        return Reply.fail("3902", "文字识别暂不可用");
      }
      JsonObject payload = new JsonObject();
      payload.addProperty("aiOcrResult", text);
      return Reply.ok(payload);
    });
  }

  /** The text tesseract reads in the picture at the URL; null if it can't be had or read. */
  private static String ocr(String url) {
    File picture = null;
    try (InputStream in = new URL(url).openStream()) {
      picture = File.createTempFile("ocr", ".img");
      Files.write(picture.toPath(), in.readAllBytes());
      ProcessBuilder run = new ProcessBuilder("tesseract", picture.getPath(), "stdout", "-l", "chi_sim")
          .redirectError(ProcessBuilder.Redirect.DISCARD);
      // one thread: its OpenMP threads wait on each other for seconds on a busy machine
      run.environment().put("OMP_THREAD_LIMIT", "1");
      Process tesseract = run.start();
      String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      return tesseract.waitFor() == 0 ? text.trim() : null;
    } catch (IOException | InterruptedException | RuntimeException e) {
      BackendStandIn.log("OCR: " + e);
      return null;
    } finally {
      if (picture != null) {
        picture.delete();
      }
    }
  }
}
