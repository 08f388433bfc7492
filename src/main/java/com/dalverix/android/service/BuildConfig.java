package com.dalverix.android.service;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalverix.android.service";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brand";
  public static final boolean IS_GOOGLE_PLAY = false;
  public static final String HTTP_HOST_UAT = "http://203.0.113.10:60080/gateway/";
  public static final String HTTP_HOST_RELEASE = "http://mobile.example:11150/gateway/";
  public static final String HTTP_HOST_DEBUG = "http://192.168.1.212:8054/gateway/";
  public static final String MC_HTTP_HOST_DEBUG = "http://203.0.113.20:8866/";
  public static final String MC_HTTP_HOST_RELEASE = "http://203.0.113.20:8866/";
}
