package com.jaltatix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jaltatix.i365ptt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i365PTT";
  public static final int VERSION_CODE = 902;
  public static final String VERSION_NAME = "9.0.2";
  public static final Integer VersionType = 327;
  public static final Integer ChildVersionType = 0;
  public static final Boolean IsCN = true;
}
