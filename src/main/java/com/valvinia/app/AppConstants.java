/*
 * Collects shared string keys: one for the playback speed with its default value, and keys naming
 * an article's fields.
 */
package com.valvinia.app;

public class AppConstants {
  public static final String CURRENT_SPEED="CURRENT_SPEED2";
  /**
   * Evaluates to 1.5 * 100 / 3 = 50.0f.
   */
  public static final float CURRENT_SPEED_DEFAULT_VALUE=1.5f * 100 / 3;
  public static final String CURRENT_ARTICLE_INFO_ID = "CURRENT_ARTICLE_INFO_ID";

    public static final String ARTICLE_ID = "articleId";
    public static final String ARTICLE_TYPE = "articleType";
    public static final String ARTICLE_TITLE = "articleTitle";
    public static final String ARTICLE_LOGO_URL = "articleLogoUrl";
    public static final String ARTICLE_CONTENT = "articleContent";
    public static final String ARTICLE_AUTHOR = "articleAuthor";
    public static final String ARTICLE_URL = "articleUrl";
    public static final String ARTICLE_CREATE_DATA = "articleCreateData";
}
