package com.welrovan.billing.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean URI_COMMUNICATION = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BACKEND_BASE = "https://apichain.billing-vendor.example";
  public static final String HOST_WS = "https://api.billing-vendor.example";
  public static final String MMP_BASE_HOST = "https://mmp.store-vendor.example/api/v1";
  public static final String PAYFLOW_HOST = "https://payflowsdk.store-vendor.example/api";
  public static final int MIN_SDK_VERSION = 21;
  public static final String WALLET_APP_BROWSER_URL = "https://wallet.wallet-vendor.example/";
  public static final String STORE_LINK_BASE_HOST = "https://store-link-mapper.store-vendor.example";
  public static final String WELROVAN_WALLET_IAB_BIND_ACTION = "com.appcoins.wallet.iab.action.BIND";
  public static final String WELROVAN_GAMES_IAB_BIND_ACTION = "com.welrovan.android.aptoidegames.iab.action.BIND";
  public static final String GAMESHUB_IAB_BIND_ACTION = "com.dti.folderlauncher.iab.action.BIND";
  public static final String GAMESHUB_IAB_BIND_ACTION_ALTERNATIVE = "com.dti.folderlauncher.iab.action.BIND";
  public static final String WELROVAN_PACKAGE_NAME = "cm.welrovan.pt";
  public static final String WELROVAN_WALLET_PACKAGE_NAME = "com.appcoins.wallet";
  public static final String WELROVAN_GAMES_PACKAGE_NAME = "com.welrovan.android.aptoidegames";
  public static final String GAMESHUB_PACKAGE_NAME = "com.dti.folderlauncher";
  public static final String GAMESHUB_PACKAGE_NAME_ALTERNATIVE = "com.dti.folderlauncher";
  public static final String LIBRARY_PACKAGE_NAME = "com.welrovan.billing.sdk";
}
