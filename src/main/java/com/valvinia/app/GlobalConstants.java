/*
 * Holds app-wide constants: URLs of bundled asset pages, a shortcut action and key, icon URLs, and
 * intent action names. It also holds request codes, message type codes and a few mutable static
 * fields shared across the process.
 */
package com.valvinia.app;

import java.util.ArrayList;

public class GlobalConstants {
  public static final String MAIN_PAGE_INDEX_URL = "file:///android_asset/index.html";
  public static final String MAIN_PAGE_NEW_URL = "file:///android_asset/blank.html";

  public static final String SHORT_CUT_FOR_STAR_FISH =
      "com.youinputmeread.MainHomeActivity.action.Shortcut";
  public static final String ADD_READ_URL =
      "https://files.example/icons/add_logo.png";

  public static final String CAMERA_READ_URL =
      "https://files.example/icons/camera_logo.png";

  public static final String BAIDU_LOGO_URL =
      "https://files.example/icons/baidu_logo.png";

  public static final String CHAT_LOGO_URL =
      "https://files.example/icons/chat_logo.png";

  public static final String SHORT_CUT_KEY_NAME_URL = "SHORT_CUT_KEY_NAME_URL";

  public static class AppMainActions {
    /**
     * These two equal Android's standard Intent.ACTION_VIEW and Intent.ACTION_SEND strings; the
     * remaining actions are app-defined.
     */
    public static final String ACTION_NAME_VIEW = "android.intent.action.VIEW";
    public static final String ACTION_NAME_SEND = "android.intent.action.SEND";
    public static final String ACTION_NAME_GO_CHAT = "ACTION_NAME_GO_CHAT";
    public static final String ACTION_NAME_GO_WX_COPY = "ACTION_NAME_GO_WX_COPY";

    public static final String MAIN_HOST_GO_FANYI = "MAIN_HOST_GO_FANYI";
    public static final String MAIN_HOST_GO_ARTITLE = "MAIN_HOST_GO_ARTITLE";
    public static final String MAIN_HOST_ADD = "main_host_add";
    public static final String MAIN_HOST_GO_TOP_NEWS = "MAIN_HOST_GO_TOP_NEWS";
    public static final String MAIN_HOST_GO_FOREIGN_LANGUAGE = "MAIN_HOST_GO_FOREIGN_LANGUAGE";
  }

  /**
   * Mutable static state shared across the process. These fields stay null and false until
   * assigned and are lost when the process ends.
   */
  public static String mChatRobotQuestion;

  public static boolean mIsWXCopyReadON;
  public static boolean mNeedReadWXCopyNow;
  public static boolean mIsAppCopyNow;

  /**
   * Request codes 30 to 32 sit apart from the message type codes 1 to 9 and the robot codes 11 to
   * 17, so the three groups never overlap.
   */
  public static class JGApplication {

    public static final int REQUEST_CODE_AT_MEMBER = 30;
    public static final int REQUEST_CODE_TOUSU = 31;
    public static final int REQUEST_CODE_PRODUCT_LIST = 32;
    //图片
    public static final int IMAGE_MESSAGE = 1;
    public static final int TAKE_PHOTO_MESSAGE = 2;

    //定位
    public static final int TAKE_LOCATION = 3;
    //文件
    public static final int FILE_MESSAGE = 4;
    //拍摄视频
    public static final int TACK_VIDEO = 5;
    //拍摄声音
    public static final int TACK_VOICE = 6;
    //个人名片
    public static final int BUSINESS_CARD = 7;
    //我的作品
    public static final int MY_PRODUCT = 8;
    //指向文章列表
    public static final int MY_ARTICLE = 9;

    /**
     * 机器人功能相关
     */
    public static final int ROBOT_TELL_JOKES = 11;
    public static final int ROBOT_TELL_STORY = 12;
    public static final int ROBOT_BEIJING_TIME = 13;//北京时间
    public static final int ROBOT_ANCIENT_POETRY = 14;//古诗
    public static final int ROBOT_GET_MY_LOCATION = 15;//获取我的位置
    public static final int ROBOT_XINLI_TEST = 16;    //心理测试
    public static final int ROBOT_WEATHER_FORECAST = 17;    //天气预报

    /**
     * Null until some caller assigns a list; every reader sees the same list.
     */
    public static ArrayList<Integer> selectedUser;
  }
}
