package com.norrivex.airport.empire.sim.tycoon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norrivex.airport.empire.sim.tycoon";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6700;
  public static final String VERSION_NAME = "0.6.7";
}
