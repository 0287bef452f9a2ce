/*
 * Static JSON helpers built on Gson for beans, lists and maps, and on org.json for single-key
 * lookups and comment parsing. The comment-list parsers read the "commentList" array and map each
 * element through a private builder. These builders copy fields one by one with opt getters, so
 * absent fields take 0, 0L or "". The list, lookup and map helpers catch parse failures, print
 * them, and return an empty list, null or 0. parserByGson and the single-comment parsers let
 * exceptions reach the caller.
 */
package com.valvinia.manager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valvinia.activity.play.dialog.UserCommentInfo;
import com.valvinia.bean.ProductCommentUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked deprecated; every member is a static helper with no shared state.
 */
@Deprecated
public class JsonParserManager {

    /**
     * 解析json　返回实体bean
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T parserByGson(String json, Class<T> clazz) {
        // Gson throws JsonSyntaxException for malformed text, and this method does not catch it.
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    public static <T> T parserByGson(Object object, Class<T> clazz) {
        // Converts between types by a JSON round trip: the object is serialized and then read back
        // as clazz, so only fields with matching names carry over. For example, a map holding id 5
        // becomes a bean whose id is 5.
        return new Gson().fromJson(new Gson().toJson(object), clazz);
    }

    public static String getJson(Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        return json;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        try {
            List<T> list = new ArrayList<T>();
            // The text must be a JSON array; each element is deserialized into clazz separately. A
            // JsonSyntaxException returns null instead of a partial list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(new Gson().fromJson(elem, clazz));
            }
            return list;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson2(String json, TypeToken<T> typeToken) {
        T t = null;
        try {
            Gson gson = new Gson();
            // The TypeToken keeps generic arguments such as List<Foo> that a plain Class cannot
            // express. Any exception leaves t null.
            t = gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> fromList(String json, List<T> t) {
        Gson gson = new Gson();
        t = gson.fromJson(json, new TypeToken<List<T>>() {
        }.getType());
        return t;
    }


    // 通用json 对象获取操作
    public static String getContentFromJson(String response, String name) {
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString gives "" for an absent key, so null comes back only when response itself
            // fails to parse.
            content = jsonObject.optString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


    public static void getContents(String jsonObject) {
        try {
            JSONObject rootObject = new JSONObject(jsonObject);
            JSONObject data = rootObject.optJSONObject("data");
            JSONObject consumeData = data.optJSONObject("");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 通用json 对象获取操作
    public static int getIntFromJson(String response, String name) {
        int content = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Stays 0 when parsing fails or the key is absent or not numeric.
            content = jsonObject.optInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }















    //---------------UserCommentInfo  User 评论对象操作------------
    public static List<UserCommentInfo> parserUserCommentInfoList(String jsonString) {
        // Always returns a list, never null. If parsing fails partway, the items already added are
        // kept.
        List<UserCommentInfo> list = new ArrayList<UserCommentInfo>();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray commentArray = object.optJSONArray("commentList");
            if(null != commentArray && commentArray.length() >0){
                int commentSize = commentArray.length();
                for (int j = 0; j < commentSize; j++) {
                    JSONObject commentJsonObj = commentArray.optJSONObject(j);
                    // optJSONObject gives null for a non-object element. The builder then returns
                    // a UserCommentInfo with all fields at their defaults.
                    UserCommentInfo userCommentInfo = parserUserCommentInfo(commentJsonObj);
                    list.add(userCommentInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public static List<ProductCommentUserInfo> parserCommentProductInfoList(String jsonString) {
        // Same walk as parserUserCommentInfoList, but each element is built with product fields as
        // well.
        List<ProductCommentUserInfo> list = new ArrayList<ProductCommentUserInfo>();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray commentArray = object.optJSONArray("commentList");
            if(null != commentArray && commentArray.length() >0){
                int commentSize = commentArray.length();
                for (int j = 0; j < commentSize; j++) {
                    JSONObject commentJsonObj = commentArray.optJSONObject(j);
                    ProductCommentUserInfo productCommentUserInfo = parserCommentProductInfo(commentJsonObj);
                    list.add(productCommentUserInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }



    public static UserCommentInfo parserUserCommentInfoo(String jsonString) throws JSONException {
        // The whole string is one comment object; a JSONException reaches the caller.
        JSONObject jsonObject = new JSONObject(jsonString);
        UserCommentInfo userCommentInfo =parserUserCommentInfo(jsonObject);
        return userCommentInfo;
    }


    public static UserCommentInfo parserUserCommentOneInfo(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // A missing commentInfo key yields a UserCommentInfo whose fields are all defaults.
        JSONObject commentObject = jsonObject.optJSONObject("commentInfo");
        return parserUserCommentInfo(commentObject);
    }


    private static UserCommentInfo parserUserCommentInfo(JSONObject commentObject) {
        // Each opt getter falls back to 0, 0L or "" for absent fields. If an exception stops the
        // copying, the fields set so far are kept and the object is still returned.
        UserCommentInfo uinfo = new UserCommentInfo();
        try {
            // 评论本体
            uinfo.setId(commentObject.optInt("id"));
            uinfo.setCommentId(commentObject.optInt("commentId"));
            uinfo.setCommentReplayTimes(commentObject.optInt("commentReplayTimes"));
            uinfo.setCommentPraiseTimes(commentObject.optInt("commentPraiseTimes"));
            uinfo.setUserHeadImage(commentObject.optString("userHeadImage"));
            uinfo.setUserName(commentObject.optString("userName"));
            uinfo.setCommentData(commentObject.optLong("commentData"));
            uinfo.setCommentContent(commentObject.optString("commentContent"));
            uinfo.setCommentContentHtml(commentObject.optString("commentContentHtml"));
            uinfo.setCommentFatherContent(commentObject.optString("commentFatherContent"));
            uinfo.setCommentFatherContentHtml(commentObject.optString("commentFatherContentHtml"));
            uinfo.setCommentFatherId(commentObject.optInt("commentFatherId"));
            uinfo.setCommentUserId(commentObject.optInt("commentUserId"));
            uinfo.setCommentType(commentObject.optInt("commentType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uinfo;
    }



    private static ProductCommentUserInfo parserCommentProductInfo(JSONObject commentObject) {
        // Reads comment fields and product fields from the same flat object; the fallbacks match
        // parserUserCommentInfo.
        ProductCommentUserInfo uinfo = new ProductCommentUserInfo();
        try {
            // 评论本体
            uinfo.setCommentId(commentObject.optInt("commentId"));
            uinfo.setCommentReplayTimes(commentObject.optInt("commentReplayTimes"));
            uinfo.setCommentPraiseTimes(commentObject.optInt("commentPraiseTimes"));
            uinfo.setCommentData(commentObject.optLong("commentData"));
            uinfo.setCommentContent(commentObject.optString("commentContent"));
            uinfo.setCommentFatherContent(commentObject.optString("commentFatherContent"));
            uinfo.setCommentFatherId(commentObject.optInt("commentFatherId"));
            uinfo.setCommentUserId(commentObject.optInt("commentUserId"));
            uinfo.setCommentType(commentObject.optInt("commentType"));

            // 作品本体
            uinfo.setProductId(commentObject.optInt("productId"));
            uinfo.setProductType(commentObject.optInt("productType"));
            uinfo.setProductStatus(commentObject.optInt("productStatus"));
            uinfo.setProductPlayTimes(commentObject.optInt("productPlayTimes"));
            uinfo.setProductCommentTimes(commentObject.optInt("productCommentTimes"));
            uinfo.setProductPraiseTimes(commentObject.optInt("productPraiseTimes"));
            uinfo.setProductArticleId(commentObject.optInt("productArticleId"));
            uinfo.setProductUserId(commentObject.optInt("productUserId"));
            uinfo.setProductMusicId(commentObject.optInt("productMusicId"));
            uinfo.setProductArticleTitle(commentObject.optString("productArticleTitle"));
            uinfo.setProductDate(commentObject.optLong("productDate"));
            uinfo.setProductTimeLength(commentObject.optLong("productTimeLength"));
            uinfo.setProductFileUrl(commentObject.optString("productFileUrl"));
            uinfo.setProductFilePath(commentObject.optString("productFilePath"));
            uinfo.setProductArticleAuthor(commentObject.optString("productArticleAuthor"));
            uinfo.setProductArticleLrcUrl(commentObject.optString("productArticleLrcUrl"));
            uinfo.setProductBgImage(commentObject.optString("productBgImage"));
            uinfo.setProductMusicName(commentObject.optString("productMusicName"));
            uinfo.setProductIconUrl(commentObject.optString("productIconUrl"));
            uinfo.setProductUserName(commentObject.optString("productUserName"));
            uinfo.setProductArticleContent(commentObject.optString("productArticleContent"));
            uinfo.setProductArticleLrcText(commentObject.optString("productArticleLrcText"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uinfo;
    }

    public static HashMap<String, Object> parseJsonToMap(String json) {
        Gson gson = new Gson();
        HashMap<String, Object> map = null;
        // The TypeToken gives Gson the full HashMap<String, Object> type. Gson stores JSON numbers
        // in such a map as Double, and a parse failure leaves map null.
        Type mapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        try {
            map =  gson.fromJson(json,mapType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
