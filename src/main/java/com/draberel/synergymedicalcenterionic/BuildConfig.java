package com.draberel.synergymedicalcenterionic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draberel.synergymedicalcenterionic";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 244950;
  public static final String VERSION_NAME = "2.44.950";
}
