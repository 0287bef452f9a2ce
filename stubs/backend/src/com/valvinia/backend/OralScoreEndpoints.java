package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Stand-in endpoints of oral practice that write: a user's own text to read (sample), a reading
 * of it (oral), and AI scoring. Scoring tries are counted here as the app's prompts describe them
 * (a few trial tries in all for non-members, a daily number for members); no scoring engine runs
 * behind this stand-in, so a started task is never finished and the app's polling gives up.
 */
final class OralScoreEndpoints {
  static final int TRIAL_TRIES = 3;
  static final int MEMBER_DAILY_TRIES = 20;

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
      return Reply.ok(OralEndpoints.one("oralInfo", oral));
    });
    b.on("oral/getOralByTaskId", req -> {
      String task = req.str("oralTaskId");
      for (JsonObject oral : req.store.table("orals")) {
        if (task != null && task.equals(Store.s(oral, "oralTaskId"))) {
          return Reply.ok(OralEndpoints.one("oralInfo", oral));
        }
      }
      return Reply.fail("3603", "打分任务不存在");
    });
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
