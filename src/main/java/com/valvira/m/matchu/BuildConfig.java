package com.valvira.m.matchu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvira.m.matchu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ahd";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "3.5.2";
  public static final String WSHOSTNAME = "http://v2.app-service.example/";
  public static final String WEBHOSTNAME = "http://m.app-service.example/";
  public static final String WEBSUFFIX = "";
  public static final String IMHOSTNAME = "203.0.113.10";
  public static final String MULHOSTNAME = "http://img.app-service.example/";
  public static final boolean LOG_DEBUG = true;
}
