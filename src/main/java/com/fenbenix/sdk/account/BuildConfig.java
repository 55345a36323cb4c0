package com.fenbenix.sdk.account;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fenbenix.sdk.account";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2018;
  public static final String VERSION_NAME = "2.0.1.8";
  public static final boolean LOG_DEBUG = false;
  public static final boolean XF_DISABLE = false;
  public static final String ACCOUNT_API = "https://ul.sdk-host.example/api/v1";
  public static final String ACCOUNT_DOMAIN = "ul.sdk-host.example";
}
