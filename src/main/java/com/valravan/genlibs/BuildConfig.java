package com.valravan.genlibs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valravan.genlibs";
  public static final String BUILD_TYPE = "fina1";
  public static final String FLAVOR = "GooglePlayPVR";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String FLAVOR_distribution = "GooglePlay";
  public static final String FLAVOR_compression = "PVR";
}
