package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints for what a user makes with or picks for a reading: a new script laid out as
 * timed lyrics (3043 when another script has the title), background music added (pending review,
 * status 1) or taken down, and own pictures added or deleted (status 6) and library pictures
 * counted as used.
 */
final class MediaEndpoints {
  /** The title line's time, and each character's, in ms, as the seed scripts are timed. */
  private static final long TITLE_MS = 3000;
  private static final long CHAR_MS = 400;

  private MediaEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("article/composeArticleLrc", req -> {
      String title = req.has("articleTitle") ? req.str("articleTitle").trim() : "";
      int articleId = req.integer("articleId", 0);
      if (!req.store.where("articles", a -> title.equals(Store.s(a, "articleTitle"))
          && Store.i(a, "articleId") != articleId && Store.i(a, "articleStatus") != 5).isEmpty()) {
        return Reply.fail("3043", "已有同名文稿");
      }
      List<String> lines = new ArrayList<>();
      lines.add(title);
      for (String line : (req.has("articleContent") ? req.str("articleContent") : "").split("\n")) {
        if (!line.trim().isEmpty()) {
          lines.add(line.trim());
        }
      }
      StringBuilder lrc = new StringBuilder();
      long time = 0;
      for (int i = 0; i < lines.size(); i++) {
        lrc.append(i == 0 ? "" : "\n").append(String.format("[%02d:%02d.%02d]", time / 60000, time / 1000 % 60,
            time % 1000 / 10)).append(lines.get(i));
        time += i == 0 ? TITLE_MS : lines.get(i).length() * CHAR_MS;
      }
      JsonObject payload = new JsonObject();
      payload.addProperty("articleLrcText", lrc.toString());
      payload.addProperty("articleLrcLength", time);
      return Reply.ok(payload);
    });
    b.on("music/addOneMusic", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject music = new JsonObject();
      for (String k : new String[] {"musicName", "musicAuthor", "musicOriginUrl", "musicIconUrl", "musicIntroduce"}) {
        music.addProperty(k, req.has(k) ? req.str(k) : "");
      }
      music.addProperty("musicFileUrl", Store.s(music, "musicOriginUrl"));
      music.addProperty("musicType", req.integer("musicType", 1));
      music.addProperty("musicTimeLength", req.longValue("musicTimeLength", 0L));
      music.addProperty("musicStatus", 1);
      music.addProperty("musicUserId", Store.i(caller, "id"));
      music.addProperty("musicUsedTimes", 0);
      req.store.insert("music", "musicId", music);
      return Reply.ok(OralEndpoints.one("MusicInfo", music));
    });
    b.on("music/updateMusicStatus", req -> {
      if (req.caller() == null) {
        return Reply.notSignedIn();
      }
      JsonObject music = req.store.find("music", "musicId", req.integer("musicId", 0));
      if (music == null) {
        return Reply.fail("3201", "配乐不存在");
      }
      music.addProperty("musicStatus", req.integer("musicStatus", Store.i(music, "musicStatus")));
      return Reply.ok(new JsonObject());
    });
    b.on("image/addOneImage", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject image = new JsonObject();
      image.addProperty("imageUrl", req.has("imageUrl") ? req.str("imageUrl") : "");
      image.addProperty("originUrl", Store.s(image, "imageUrl"));
      image.addProperty("imageKeyWord", req.has("imageKeyWord") ? req.str("imageKeyWord") : "");
      image.addProperty("imageFrom", req.integer("imageFrom", 1));
      image.addProperty("imageUserId", Store.i(caller, "id"));
      image.addProperty("imageOpenStatus", 0);
      image.addProperty("imageStatus", 1);
      image.addProperty("imageUsedTimes", 0);
      req.store.insert("images", "imageId", image);
      return Reply.ok(OralEndpoints.one("imageInfo", image));
    });
    b.on("image/deleteImageByUser", req -> {
      int caller = req.callerId();
      JsonObject image = req.store.find("images", "imageId", req.integer("imageId", 0));
      if (caller == 0 || image == null || Store.i(image, "imageUserId") != caller) {
        return Reply.fail("3301", "图片不存在");
      }
      image.addProperty("imageStatus", req.integer("imageStatus", 6));
      return Reply.ok(new JsonObject());
    });
    b.on("image/updateImageUsedTimeAdd1", req -> {
      JsonObject image = req.store.find("images", "imageId", req.integer("imageId", 0));
      if (image != null) {
        Store.bump(image, "imageUsedTimes", 1);
      }
      return Reply.ok(new JsonObject());
    });
  }
}
