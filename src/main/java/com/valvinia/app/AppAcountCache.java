/*
 * Keeps the signed-in user's session in persistent key-value storage through PersistTool, plus a
 * lazily parsed UserInfo object. login() writes the token, name, id, raw user JSON and a password
 * flag, rebuilds the cached object, then notifies UserNetController's observers. logout() clears
 * those entries and notifies mEaseObservableLogout. Most profile getters read the cached UserInfo
 * and re-parse the stored JSON when the cache is null. They return a fixed default such as "", "0"
 * or 0 when there is no user. The phone and head URL setters edit the cached object and write it
 * back as JSON, so the stored JSON stays the source for later parses.
 */
package com.valvinia.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.EaseObservable;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UserConstants;

import java.util.HashMap;
import java.util.Map;

public class AppAcountCache {
  private static final String TAG = "AppAcountCache";

  /**
   * Builds a new map on each call, so the Token header reflects whatever token is stored at that
   * moment and picks up a login() or logout() without any caching.
   */
  public static Map<String, String> getWebHeaders() {

    Map<String, String> headers = new HashMap<>();
    headers.put("Request-From", getRequestFrom());
    headers.put("Api-Version", getAppApiVersion());
    headers.put("Token", getLoginToken());
    headers.put("Content-Type", getContentType());
    return headers;
  }

  /**
   * Clears the stored session, then notifies logout observers last so they read the cleared
   * values. Phone and head URL are cleared only if a cached user object exists. The user id stays:
   * switch account signs out first and its sign-in still sends the manager's id.
   */
  public static void logout() {
    AppAcountCache.setLoginIsLogined(false);
    AppAcountCache.setLoginUserName(null);
    AppAcountCache.setLoginToken(null);
    AppAcountCache.setLoginPhone(null);
    AppAcountCache.setLoginHeadUrl(null);
    AppAcountCache.setLoginUserIntergral(null);
    AppAcountCache.setLoginUserJson(null);
    mUserInfo = null;
    mEaseObservableLogout.notifyObservers();
    LogUtils.e(TAG, "logout()");
  }

  /**
   * A null user is ignored. A user whose status equals the black status is signed out and shown a
   * toast instead of being stored. Otherwise the fields are persisted first, then initUserInfo()
   * parses the freshly stored JSON. Observers are notified only after that, so they see the new
   * profile.
   */
  public static void login(UserInfo serverUser, String serverUserString) {
    LogUtils.e(TAG, "login()");
    if (serverUser == null) {
      return;
    }
    if (serverUser.getUserStatus() == UserConstants.UserStatus.USER_STATUS_BLACK) {
      AppAcountCache.logout();
      ToastUtil.show("你的账号违规，已经被限制登录。有疑问请联系客服。");
    } else {

      AppAcountCache.setLoginIsLogined(true);
      AppAcountCache.setLoginToken(serverUser.getUserToken());
      AppAcountCache.setLoginUserName(serverUser.getUserName());
      AppAcountCache.setLoginUserId(serverUser.getId());
      AppAcountCache.setLoginUserJson(serverUserString);
      // True only when the password field is non-empty and is a substring of "seted". For example,
      // "seted" or "set" gives true, while any other value such as a hash gives false.
      AppAcountCache.setLoginIsSetPassword(
          serverUser == null || TextUtils.isEmpty(serverUser.getUserPassword())
              ? false
              : "seted".contains(
                  serverUser.getUserPassword()));
      initUserInfo();
      UserNetController.mEaseObservable.notifyObservers();
    }
  }

  /**
   * Parses only when the stored JSON is non-empty; otherwise mUserInfo keeps whatever value it
   * already had.
   */
  private static void initUserInfo() {
    if (!TextUtils.isEmpty(getLoginUserJson())) {

      mUserInfo = JsonParserManager.parserByGson(getLoginUserJson(), UserInfo.class);
    }
  }

  private static final String LOGIN_USER_ALL_JSON = "LOGIN_USER_ALL_JSON";

  public static String getLoginUserJson() {
    return PersistTool.getString(LOGIN_USER_ALL_JSON, "");
  }

  /**
   * In-memory copy of the stored user JSON; null until first parsed, and reset to null by
   * logout().
   */
  private static UserInfo mUserInfo = null;

  /**
   * While the stored JSON is empty, each call re-reads storage and still returns null, so callers
   * must handle null.
   */
  public static UserInfo getUserInfo() {
    if (mUserInfo == null) {
      initUserInfo();
    }
    return mUserInfo;
  }

  /**
   * Stores the complete user JSON despite the parameter name; this is what initUserInfo() parses.
   * Writing here does not refresh mUserInfo.
   */
  public static void setLoginUserJson(String id) {
    PersistTool.saveString(LOGIN_USER_ALL_JSON, id);
  }

  private static final String LOGIN_USER_NAME = "LOGIN_USER_NAME";

  public static String getLoginUserName() {
    return PersistTool.getString(LOGIN_USER_NAME, "");
  }

  /**
   * Converts the count to text by string concatenation; returns "0" when there is no cached user.
   */
  public static String getLoginUserFansNum() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserFansNum() + "";
    }
    return "0";
  }

  public static String getLoginUserIndroduce() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserSign();
    }
    return "";
  }

  public static String getLoginUserFollowNum() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserFollowNum() + "";
    }
    return "0";
  }

  public static int getLoginUserProductNum() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserProductNum();
    }
    return 0;
  }

  public static int getUserType() {
    UserInfo userInfo = getUserInfo();
    if (userInfo != null) {
      return userInfo.getUserType();
    }
    return 0;
  }

  public static int getLoginUserProductNumTotal() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserProductNumTotal();
    }
    return 0;
  }

  private static final String LOGIN_USER_ID = "LOGIN_USER_ID";
  /**
   * Read straight from storage rather than from UserInfo, with 0 when absent.
   */
  public static int getLoginUserId() {

    return PersistTool.getInt(LOGIN_USER_ID, 0);
  }

  public static void setLoginUserId(int id) {
    LogUtils.e(TAG, "setLoginUserId() id=" + id);
    PersistTool.saveInt(LOGIN_USER_ID, id);
  }

  /**
   * Stored under the key string "LOGIN_IS_LOGINED_NEW3", which differs from the constant's name.
   * getLoginIsLogined() returns false when nothing is stored under it.
   */
  private static final String LOGIN_IS_LOGINED = "LOGIN_IS_LOGINED_NEW3";

  public static void setLoginIsLogined(boolean isLogined) {
    PersistTool.saveBoolean(LOGIN_IS_LOGINED, isLogined);
  }

  /**
   * 登陆状态
   * @return boolean
   */
  public static boolean getLoginIsLogined() {
    return PersistTool.getBoolean(LOGIN_IS_LOGINED, false);
  }

  /**
   * Written only by login(); logout() leaves this flag unchanged.
   */
  private static final String LOGIN_IS_SET_PASSWORD = "LOGIN_IS_SET_PASSWORD";

  public static void setLoginIsSetPassword(boolean isSetPassword) {
    PersistTool.saveBoolean(LOGIN_IS_SET_PASSWORD, isSetPassword);
  }

  public static boolean getLoginIsSetPassword() {
    return PersistTool.getBoolean(LOGIN_IS_SET_PASSWORD, false);
  }

  private static final String LOGIN_USER_INTERGRAL = "LOGIN_USER_INTERGRAL";

  public static void setLoginUserIntergral(String intergral) {

    PersistTool.saveString(LOGIN_USER_INTERGRAL, intergral);
  }

  /**
   * Defaults to null, unlike the other string getters. It reads the separately stored value, not
   * the UserInfo integral field that getLoginUserIntegral() returns.
   */
  public static String getLoginUserIntergral() {
    return PersistTool.getString(LOGIN_USER_INTERGRAL, null);
  }

  public static String getLoginHeadUrl() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserHeadImage();
    }

    return "";
  }

  /**
   * Has an effect only when a user is cached. The object is changed and re-serialized with Gson
   * into the stored JSON, so a later re-parse keeps the new URL. With no cached user, nothing is
   * written.
   */
  public static void setLoginHeadUrl(String userHeadUrl) {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      serverUser.setUserHeadImage(userHeadUrl);
      setLoginUserJson(new Gson().toJson(serverUser));
    }
  }

  public static String getLoginPhone() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserPhone();
    }

    return "";
  }

  public static String getAuthInfos() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserAuthInfos();
    }

    return "";
  }

  /**
   * 用户的认证状态
   */
  public static int getAuthStatus() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserAuthStatus();
    }

    return 0;
  }

  public static int getUserStatus() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserStatus();
    }
    return 0;
  }

  public static int getUserPermissions() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserPermissions();
    }
    return 0;
  }

  /**
   * A stored value of exactly 1 grants every request. Otherwise the result is true as soon as one
   * required mask shares a bit with the stored value. Example: stored 6 (binary 110) with required
   * 4 gives 4 & 6 = 4 > 0, so true; required 1 gives 0, so the loop moves on. Calling with no
   * arguments gives false.
   */
  public static boolean hasThePermission(int... requirePermissions) {
    boolean has = false;
    int permissions = getUserPermissions();
    if (permissions == 1) {
      has = true;
      return has;
    } else {
      for (int permission : requirePermissions) {
        if ((permission & permissions) > 0) {
          has = true;
        } else {
          has = false;
        }
        if (has) {
          break;
        }
      }
      return has;
    }
  }

  /**
   * Same write-back as setLoginHeadUrl(); logout() calls this with null just before clearing the
   * JSON.
   */
  public static void setLoginPhone(String phone) {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      serverUser.setUserPhone(phone);
      setLoginUserJson(new Gson().toJson(serverUser));
    }
  }

  public static String getLoginUserPraiseNum() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserPraiseNum() + "";
    }
    return "0";
  }

  public static String getLoginUserAge() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      LogUtils.e(TAG, "getLoginUserAge=" + serverUser.getUserAge());
      return serverUser.getUserAge() + "";
    }
    return "";
  }

  public static String getUserLocation() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      LogUtils.e(TAG, "getUserLocation=" + serverUser.getUserLocation());
      return serverUser.getUserLocation();
    }
    return "";
  }

  public static String getLoginUserIntegral() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserIntegral();
    }
    return "";
  }

  public static String getLoginUserSex() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserSex() + "";
    }
    // Defaults to "1" when no user is cached, not to an empty string.
    return "1";
  }

  public static String getLoginUserWxid() {
    UserInfo serverUser = getUserInfo();
    if (serverUser != null) {
      return serverUser.getUserWxId() + "";
    }
    return "";
  }


  private static void setLoginUserName(String name) {
    PersistTool.saveString(LOGIN_USER_NAME, name);
  }

  private static final String LOGIN_TOKEN = "LOGIN_TOKEN";
  private static final String LOGIN_USER_TYPE = "LOGIN_USER_TYPE";

  /**
   * Persists the value as a string under LOGIN_USER_TYPE; getUserType() reads UserInfo instead of
   * this key.
   */
  public static void setUserType(String name) {
    PersistTool.saveString(LOGIN_USER_TYPE, name);
  }

  /**
   * Shared by all callers; logout() notifies it after clearing the session.
   */
  public static EaseObservable mEaseObservableLogout = new EaseObservable();

  /**
   * Synchronized on the class. Logs only the calling thread and whether the token is empty, never
   * the token itself.
   */
  public synchronized static String getLoginToken() {
    String loginToken = PersistTool.getString(LOGIN_TOKEN, "");
    LogUtils.d(
        TAG, Thread.currentThread().getName() + "getLoginToken isEmpty=" + TextUtils.isEmpty(loginToken));
    return loginToken;
  }

  public static void setLoginToken(String token) {
    LogUtils.d(
        TAG, Thread.currentThread().getName() + "setLoginToken isEmpty=" + TextUtils.isEmpty(token));
    PersistTool.saveString(LOGIN_TOKEN, token);
  }

  public static long getUserVipDate() {
    UserInfo userInfo = getUserInfo();
    if (userInfo != null) {
      return userInfo.getUserVipDate();
    }
    return 0;
  }

  public static int getUserVipType() {
    UserInfo userInfo = getUserInfo();
    if (userInfo != null) {
      return userInfo.getUserVipType();
    }
    return 0;
  }

  public static int getUserProductNumTotal() {
    UserInfo userInfo = getUserInfo();
    if (userInfo != null) {
      return userInfo.getUserProductNumTotal();
    }
    return 0;
  }

  /**
   * True when the stored permissions equal 1 or share a bit with the super permission constant, as
   * decided by hasThePermission().
   */
  public static boolean isAppManager() {
    return AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_SUPER);
  }

  /**
   * The VIP date is compared with System.currentTimeMillis(), so it is read as epoch milliseconds.
   * A type of 1024 counts as VIP regardless of the date.
   */
  public static boolean isVip() {
    return AppAcountCache.getUserVipDate() > System.currentTimeMillis()
        || getUserVipType() == 1024;
  }

  /**
   * Fixed values that getWebHeaders() sends as the Api-Version, Content-Type and Request-From
   * headers.
   */
  public static String getAppApiVersion() {
    return "1";
  }

  public static String getContentType() {
    return "application/json";
  }

  public static String getRequestFrom() {
    return "Android";
  }

}
