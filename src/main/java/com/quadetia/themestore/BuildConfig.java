package com.quadetia.themestore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.setup.launcher3";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "dingkaiConfig";
  public static final String FLAVOR_one = "dingkai";
  public static final String FLAVOR_two = "config";
  public static final int VERSION_CODE = 2980;
  public static final String VERSION_NAME = "2.9.8";
}
