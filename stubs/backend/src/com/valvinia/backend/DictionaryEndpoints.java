package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;

/**
 * Stand-in dictionary endpoints: code/name lists (types 11, 12, 15, 21, 22, 24, 26 ...) and one
 * settings record per type (41 app update, 44 ad settings, 45 VIP coupon, 51 mini app). Requests
 * and data are plain JSON here. A record's dictionaryContent is kept as a JSON object, except for
 * type 41, which MainDataTool reads as text (CMStringFormat.decode of it): that one stays the
 * JSON text it was written as.
 */
final class DictionaryEndpoints {
  static final int TYPE_APP_UPDATE = 41;

  private DictionaryEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("dictionary/getDictionaryListByTypeStatus", req -> {
      int type = req.integer("dictionaryType", 0);
      return list(ofType(req.store, type));
    });
    b.on("dictionary/getDictionaryOnesByTypes", req -> {
      JsonArray list = new JsonArray();
      for (JsonElement type : req.array("dictionaryTypes")) {
        List<JsonObject> rows = ofType(req.store, type.getAsInt());
        if (!rows.isEmpty()) {
          list.add(rows.get(0).deepCopy());
        }
      }
      JsonObject data = new JsonObject();
      data.add("dictionaryList", list);
      return Reply.plain(data);
    });
    b.on("dictionary/addDictionaryInfo", req -> {
      JsonObject row = req.p.deepCopy();
      for (String common : new String[] {"appLoginToken", "appLoginUserId", "appRequestFrom",
          "appApiVersion", "appTimeStamp"}) {
        row.remove(common);
      }
      if (row.has("dictionaryContent")) {
        row.add("dictionaryContent",
            content(Store.i(row, "dictionaryType"), req.str("dictionaryContent")));
      }
      row.addProperty("dictionaryDate", System.currentTimeMillis());
      req.store.insert("dictionary", "dictionaryId", row);
      return list(ofType(req.store, Store.i(row, "dictionaryType")));
    });
    b.on("dictionary/AddOrUpdateDictionaryContentByType", req -> {
      int type = req.integer("dictionaryType", 0);
      List<JsonObject> rows = ofType(req.store, type);
      JsonObject row;
      if (rows.isEmpty()) {
        row = new JsonObject();
        row.addProperty("dictionaryType", type);
        row.addProperty("dictionaryStatus", req.integer("dictionaryStatus", 0));
        req.store.insert("dictionary", "dictionaryId", row);
      } else {
        row = rows.get(0);
      }
      row.add("dictionaryContent", content(type, req.str("dictionaryContent")));
      row.addProperty("dictionaryDate", System.currentTimeMillis());
      JsonObject data = new JsonObject();
      data.add("dictionaryInfo", row.deepCopy());
      return Reply.plain(data);
    });
  }

  private static List<JsonObject> ofType(Store store, int type) {
    List<JsonObject> rows = store.where("dictionary",
        d -> Store.i(d, "dictionaryType") == type && Store.i(d, "dictionaryStatus") == 0);
    rows.sort(Comparator.comparingInt(d -> Store.i(d, "dictionarySort")));
    return rows;
  }

  private static Reply list(List<JsonObject> rows) {
    JsonArray list = new JsonArray();
    for (JsonObject row : rows) {
      list.add(row.deepCopy());
    }
    JsonObject data = new JsonObject();
    data.add("dictionaryList", list);
    return Reply.plain(data);
  }

  /** Settings arrive as JSON text and are kept (and sent) as the JSON they hold; 41 as text. */
  private static JsonElement content(int type, String text) {
    if (text == null) {
      return new JsonObject();
    }
    if (type == TYPE_APP_UPDATE) {
      return new com.google.gson.JsonPrimitive(text);
    }
    try {
      return JsonParser.parseString(text);
    } catch (RuntimeException notJson) {
      return new com.google.gson.JsonPrimitive(text);
    }
  }
}
