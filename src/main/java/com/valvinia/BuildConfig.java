package com.valvinia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvinia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "a_yingyongbao";
  public static final int VERSION_CODE = 153;
  public static final String VERSION_NAME = "5.3.3";
}
