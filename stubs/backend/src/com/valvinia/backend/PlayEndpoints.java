package com.valvinia.backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in endpoints a listener uses on a playing work and its comments: like (or unlike) a work,
 * an oral record or a comment, ask for a work's AI grade, and get the code a shared poster carries. Each caller has one praise row per
 * target; the count on a liked work, oral record or comment follows it. (Follows are in {@link PeopleEndpoints}, comments in
 * {@link CommentEndpoints}.)
 */
final class PlayEndpoints {
  static final int PRAISE_PRODUCT = 1;
  static final int PRAISE_COMMENT = 2;
  static final int PRAISE_ORAL = 16;

  private PlayEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("praise/addOrUpdatePraise", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      int userId = Store.i(caller, "id");
      int target = req.integer("praiseFromId", 0);
      int type = req.integer("PraiseType", PRAISE_PRODUCT);
      boolean on = req.integer("praiseStatus", 1) == 1;
      List<JsonObject> old = req.store.where("praises", p -> Store.i(p, "praiseUserId") == userId
          && Store.i(p, "praiseFromId") == target && Store.i(p, "praiseType") == type);
      boolean wasOn = !old.isEmpty() && Store.i(old.get(0), "praiseStatus") == 1;
      JsonObject row = old.isEmpty() ? new JsonObject() : old.get(0);
      row.addProperty("praiseUserId", userId);
      row.addProperty("praiseFromId", target);
      row.addProperty("praiseType", type);
      row.addProperty("praiseTargetUserId", req.integer("praiseTargetUserId", 0));
      row.addProperty("praiseStatus", on ? 1 : 2);
      row.addProperty("praiseData", System.currentTimeMillis());
      if (old.isEmpty()) {
        req.store.insert("praises", "praiseId", row);
      }
      if (on != wasOn) {
        JsonObject liked = type == PRAISE_COMMENT ? req.store.find("comments", "commentId", target)
            : type == PRAISE_PRODUCT ? req.store.find("products", "productId", target)
            : type == PRAISE_ORAL ? req.store.find("orals", "oralId", target) : null;
        if (liked != null) {
          Store.bump(liked, type == PRAISE_COMMENT ? "commentPraiseTimes" : type == PRAISE_ORAL ? "oralTimesLiked"
              : "productPraiseTimes", on ? 1 : -1);
        }
      }
      return Reply.ok(new JsonObject());
    });

    // The mini-program code a poster carries: a QR code of the scene asked for ("detail,<id>")
    // stands in for WeChat's code, as Base64 of a JPEG.
    b.on("weichat/getUnlimited", req -> {
      JsonObject payload = new JsonObject();
      payload.addProperty("WXBaseInfo", Base64.getEncoder().encodeToString(codePicture(String.valueOf(req.str("scene")))));
      return Reply.ok(payload);
    });

    // AI grade of a work: the oral made of it is linked and the work shows "grading" (4) until
    // the task is finished (OralScoreEndpoints.settle) and it shows "graded" (8) with its score.
    b.on("product/startMarkGrade", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject product = req.store.find("products", "productId", req.integer("productId", 0));
      JsonObject oral = req.store.find("orals", "oralId", req.integer("oralId", 0));
      if (product == null || oral == null) {
        return Reply.fail("3101", "作品不存在");
      }
      oral.addProperty("oralProductId", Store.i(product, "productId"));
      product.addProperty("productOralId", Store.i(oral, "oralId"));
      product.addProperty("productOralStatus", Store.i(product, "productOralStatus") | 4);
      oral.addProperty("oralTaskDate", System.currentTimeMillis());
      return Reply.ok(OralEndpoints.one("oralInfo", oral));
    });
  }

  private static byte[] codePicture(String scene) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      BitMatrix code = new QRCodeWriter().encode(scene, BarcodeFormat.QR_CODE, 280, 280);
      BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
      for (int x = 0; x < code.getWidth(); x++) {
        for (int y = 0; y < code.getHeight(); y++) {
          image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
      }
      ImageIO.write(image, "jpg", out);
    } catch (IOException | WriterException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }
}
