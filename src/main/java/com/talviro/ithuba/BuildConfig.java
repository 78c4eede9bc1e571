package com.talviro.ithuba;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talviro.ithuba";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "3.2.6";
  // Fields from build type: release
  public static final String CASHIER_HOST = "https://cashier-backend.games-portal.example/";
  public static final String CONTENT_PORTAL_BASE_URL = "https://content.games-portal.example/";
  public static final String IGE_API_HOST = "https://ige.games-portal.example/";
  public static final String PORTAL_BASE_URL = "https://www.games-portal.example/";
  public static final String PORTAL_WEB_VIEW_URL = "https://www.games-portal.example/";
  public static final String RAM_API_HOST = "https://ram-backend.games-portal.example/";
  public static final String SGE_API_HOST = "https://sge.games-portal.example/";
  public static final String SLE_NEW_BASE_URL = "https://spe.games-portal.example/";
  public static final String WEAVER_API_HOST = "https://api.games-portal.example/";
  public static final String WRAPPER_API_HOST = "https://api.games-portal.example/";
}
