package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.zip.CRC32;

/**
 * Stand-in endpoints of oral practice that write: a user's own text to read (sample), a reading
 * of it (oral), and AI scoring. Scoring tries are counted here as the app's prompts describe them
 * (a few trial tries in all for non-members, a daily number for members). The scoring engine can't
 * be had: a started task is finished {@link #TASK_MS} later, when it is next asked about, with
 * scores computed from the uploaded recording against the text's characters (the same recording
 * and text give the same scores), in the fields the app's score screens read.
 */
final class OralScoreEndpoints {
  static final int TRIAL_TRIES = 3;
  static final int MEMBER_DAILY_TRIES = 20;
  static final long TASK_MS = 2000;
  /** What is scored: "phn" (pronunciation) gives each character's score and the overall. */
  private static final String[] ASPECTS = {"phn", "tone", "fluency", "integrity", "rhythm"};

  private OralScoreEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("sample/addOneSample", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      String content = req.str("sampleContent");
      if (content == null || content.trim().isEmpty()) {
        return Reply.fail("3502", "内容不能为空");
      }
      content = content.trim();
      JsonObject sample = new JsonObject();
      sample.addProperty("sampleType", content.length() == 1 ? 1 : content.length() <= 40 ? 2 : 4);
      sample.addProperty("sampleStatus", 2);
      sample.addProperty("sampleUserId", Store.i(caller, "id"));
      sample.addProperty("sampleContent", content);
      for (String k : new String[] {"sampleSubType", "sampleTimesUsed", "sampleTimesLiked", "sampleTimesCollect"}) {
        sample.addProperty(k, 0);
      }
      sample.addProperty("sampleDateCreate", System.currentTimeMillis());
      sample.addProperty("sampleDateUpdate", System.currentTimeMillis());
      req.store.insert("samples", "sampleId", sample);
      return Reply.ok(OralEndpoints.one("sampleInfo", sample));
    });
    b.on("oral/addOneOral", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject oral = new JsonObject();
      oral.addProperty("oralType", req.integer("oralType", 4));
      oral.addProperty("oralSampleId", req.integer("oralSampleId", 0));
      oral.addProperty("oralSampleType", req.integer("oralSampleType", 0));
      oral.addProperty("oralRefText", req.str("oralRefText"));
      oral.addProperty("oralFileLink", req.str("oralFileLink"));
      oral.addProperty("oralStatus", 2);
      oral.addProperty("oralUserId", Store.i(caller, "id"));
      for (String k : new String[] {"oralOverall", "oralTimesPlay", "oralTimesLiked", "oralTimesComment",
          "oralTimesCollect", "oralDateResult"}) {
        oral.addProperty(k, 0);
      }
      oral.addProperty("oralDateCreate", System.currentTimeMillis());
      req.store.insert("orals", "oralId", oral);
      Store.bump(req.store.find("samples", "sampleId", Store.i(oral, "oralSampleId")), "sampleTimesUsed", 1);
      return Reply.ok(OralEndpoints.one("oralInfo", oral));
    });
    b.on("oral/getOralMadeGradeTimes", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject payload = new JsonObject();
      payload.addProperty("orderOutTradeTargetType", VipEndpoints.isVip(caller) ? Store.i(caller, "userVipType") : 0);
      payload.addProperty("oralGradeTimes", triesLeft(caller));
      return Reply.ok(payload);
    });
    b.on("oral/runOralTask", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject oral = req.store.find("orals", "oralId", req.integer("oralId", 0));
      if (oral == null) {
        return Reply.fail("3601", "评测不存在");
      }
      if (triesLeft(caller) < 1) {
        return Reply.fail("3602", "打分次数已用完");
      }
      if (VipEndpoints.isVip(caller)) {
        String today = LocalDate.now().toString();
        if (!today.equals(Store.s(caller, "oralGradeDay"))) {
          caller.addProperty("oralGradeDay", today);
          caller.addProperty("oralGradeTimesToday", 0);
        }
        Store.bump(caller, "oralGradeTimesToday", 1);
      } else {
        Store.bump(caller, "oralGradeTimesTrial", 1);
      }
      oral.addProperty("oralTaskId", "task-" + Store.i(oral, "oralId") + "-" + System.currentTimeMillis());
      oral.addProperty("oralTaskDate", System.currentTimeMillis());
      return Reply.ok(OralEndpoints.one("oralInfo", oral));
    });
    b.on("oral/getOralByTaskId", req -> {
      String task = req.str("oralTaskId");
      for (JsonObject oral : req.store.table("orals")) {
        if (task != null && task.equals(Store.s(oral, "oralTaskId"))) {
          settle(req.store, oral);
          return Reply.ok(OralEndpoints.one("oralInfo", oral));
        }
      }
      return Reply.fail("3603", "打分任务不存在");
    });
  }

  /**
   * Finishes the oral's started task once it is due: oralStatus gains 8, oralOverall, oralOther1
   * (the remark) and oralResult (the per-character scores with their 声母 and 韵母, read as
   * "data.payload" by the practice page, and the sentences with their spans in the recording, read
   * as "result" by a work's report) are set, and a work graded through it gets its score.
   */
  static void settle(Store store, JsonObject oral) {
    if (oral == null || !oral.has("oralTaskDate") || System.currentTimeMillis() - Store.l(oral, "oralTaskDate") < TASK_MS) {
      return;
    }
    String text = Store.s(oral, "oralRefText") == null ? "" : Store.s(oral, "oralRefText");
    byte[] sound = UploadEndpoints.file(Store.s(oral, "oralFileLink"));
    if (sound == null) {
      sound = String.valueOf(Store.s(oral, "oralFileLink")).getBytes(StandardCharsets.UTF_8);
    }
    int count = Math.max(1, (int) text.codePoints().filter(Character::isLetterOrDigit).count());
    long millis = millis(sound);
    int[] totals = new int[ASPECTS.length];
    int index = 0;
    JsonArray details = new JsonArray();
    JsonArray sentences = new JsonArray();
    for (String part : text.trim().split("(?<=[。！？!?\n])")) {
      JsonArray words = new JsonArray();
      int sum = 0;
      int first = index;
      for (int c : part.codePoints().filter(Character::isLetterOrDigit).toArray()) {
        String ch = new String(Character.toChars(c));
        int score = 0;
        for (int a = ASPECTS.length - 1; a >= 0; a--) {
          score = score(sound, index, count, ch + ASPECTS[a]);
          totals[a] += score;
        }
        JsonObject detail = pair("chn_char", ch, "score", score);
        String pinyin = pinyin(c);
        if (pinyin != null) {
          // its 声母 (none in a syllable such as "ai") and 韵母, each scored
          String syllable = pinyin.replaceAll("[0-9]", "");
          String initial = syllable.replaceAll("^(zh|ch|sh|[bpmfdtnlgkhjqxrzcsyw])?.*", "$1");
          JsonArray phones = new JsonArray();
          for (String phone : new String[] {initial, syllable.substring(initial.length())}) {
            if (!phone.isEmpty()) {
              phones.add(pair("char", phone, "score", score(sound, index, count, ch + phone)));
            }
          }
          detail.addProperty("char", pinyin);
          detail.add("phone", phones);
        }
        index++;
        sum += score;
        details.add(detail);
        words.add(pair("word", ch, "overall", score));
      }
      if (words.size() > 0) {
        JsonObject sentence = pair("sentence", part.trim(), "overall", sum / words.size());
        // its characters' share of the recording, in the 10 ms the report plays by
        sentence.addProperty("start", first * millis / count / 10);
        sentence.addProperty("end", index * millis / count / 10);
        sentence.add("details", words);
        sentences.add(sentence);
      }
    }
    JsonObject payload = new JsonObject();
    for (int a = 0; a < ASPECTS.length; a++) {
      payload.addProperty(ASPECTS[a], totals[a] / count);
    }
    int overall = Store.i(payload, "phn");
    payload.add("details", details);
    JsonObject result = new JsonObject();
    result.addProperty("overall", overall);
    result.addProperty("pronunciation", overall);
    for (String k : new String[] {"tone", "fluency", "integrity", "rhythm"}) {
      result.add(k, payload.get(k));
    }
    result.add("sentences", sentences);
    JsonObject data = new JsonObject();
    data.add("payload", payload);
    JsonObject json = new JsonObject();
    json.add("data", data);
    json.add("result", result);
    oral.addProperty("oralStatus", Store.i(oral, "oralStatus") | 8);
    oral.addProperty("oralOverall", overall);
    oral.addProperty("oralResult", json.toString());
    oral.addProperty("oralOther1", overall >= 90 ? "字正腔圆，朗读流利" : overall >= 80 ? "读得不错，个别字音再注意" : "多听范读，注意字音和声调");
    oral.addProperty("oralDateResult", System.currentTimeMillis());
    oral.remove("oralTaskDate");
    JsonObject product = store.find("products", "productId", Store.i(oral, "oralProductId"));
    if (product != null && Store.i(product, "productOralId") == Store.i(oral, "oralId")) {
      product.addProperty("productOralStatus", (Store.i(product, "productOralStatus") & ~4) | 8);
      product.addProperty("productOralOverall", overall);
    }
  }

  /** 60 to 100: from the character's share of the recording, the character and what is scored. */
  private static int score(byte[] sound, int index, int count, String what) {
    int from = index * sound.length / count;
    CRC32 crc = new CRC32();
    crc.update(sound, from, (index + 1) * sound.length / count - from);
    crc.update(what.getBytes(StandardCharsets.UTF_8));
    return 60 + (int) (crc.getValue() % 41);
  }

  /** The character's first reading with its tone's number ("ming2"); null for no Chinese character. */
  private static String pinyin(int c) {
    HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
    format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
    format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
    format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
    try {
      String[] readings = Character.isBmpCodePoint(c) ? PinyinHelper.toHanyuPinyinStringArray((char) c, format) : null;
      return readings == null || readings.length == 0 ? null : readings[0];
    } catch (BadHanyuPinyinOutputFormatCombination e) {
      return null;
    }
  }

  /** The recording's length in ms, from its MP3 frames; 0 for one that holds none. */
  private static long millis(byte[] sound) {
    Bitstream frames = new Bitstream(new ByteArrayInputStream(sound));
    float millis = 0;
    try {
      for (Header frame = frames.readFrame(); frame != null; frame = frames.readFrame()) {
        millis += frame.ms_per_frame();
        frames.closeFrame();
      }
    } catch (BitstreamException e) {
      // what follows is no MP3 frame
    }
    return (long) millis;
  }

  private static JsonObject pair(String key, String text, String scoreKey, int score) {
    JsonObject o = new JsonObject();
    o.addProperty(key, text);
    o.addProperty(scoreKey, score);
    return o;
  }

  /** Members: what is left of today's tries; others: what is left of the trial. */
  static int triesLeft(JsonObject user) {
    if (VipEndpoints.isVip(user)) {
      boolean today = LocalDate.now().toString().equals(Store.s(user, "oralGradeDay"));
      return MEMBER_DAILY_TRIES - (today ? Store.i(user, "oralGradeTimesToday") : 0);
    }
    return Math.max(0, TRIAL_TRIES - Store.i(user, "oralGradeTimesTrial"));
  }
}
