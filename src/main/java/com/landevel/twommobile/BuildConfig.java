package com.landevel.twommobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landevel.twommobile";
  public static final String BUILD_TYPE = "fina1";
  public static final String FLAVOR = "StandardTCFTGoogleMobile";
  public static final int VERSION_CODE = 1070;
  public static final String VERSION_NAME = "1.6.9";
  public static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
  public static final String FLAVOR_compression = "TCFT";
  public static final String FLAVOR_distribution = "Standard";
  public static final String FLAVOR_special = "Mobile";
  public static final String FLAVOR_type = "Google";
  public static final boolean IS_STANDARD = true;
}
