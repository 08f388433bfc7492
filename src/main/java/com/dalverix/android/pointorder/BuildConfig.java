package com.dalverix.android.pointorder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.dalverix.android.pointorder";
  public static final String BUILD_TYPE = "release";
  public static final String HTTP_HOST_RELEASE = "http://api.example:11150/zdtd/";
  public static final String HTTP_HOST_DEBUG = "http://192.168.1.212:8054/zdtd/";
  public static final String HTTP_HOST_UAT = "http://203.0.113.10:60080/zdtd/";
  public static final String MC_HTTP_HOST_RELEASE = "http://203.0.113.20:8866/";
  public static final String MC_HTTP_HOST_DEBUG = "http://203.0.113.20:8866/";
  public static final boolean IS_GOOGLE_PLAY = false;
  // Field from product flavor: zhida
  public static final String FLAVOR = "zhida";
}
