package com.bw88.wallet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bw88.joker.wallet";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "2.0.13";
  public static final String FIREBASE_FUNCTIONS_EMULATOR_HOST = null;
  public static final int FIREBASE_FUNCTIONS_EMULATOR_PORT = 0;
  public static final String FIREBASE_FUNCTIONS_REGION = "asia-east2";
}
