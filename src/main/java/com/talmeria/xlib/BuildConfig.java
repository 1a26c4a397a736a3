package com.talmeria.xlib;

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.talmeria.xlib";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.talmeria.xlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cnAidexx";
  public static final String FLAVOR_Region = "cn";
  public static final String FLAVOR_Client = "aidexx";
  public static final int VERSION_CODE = 1020;
  public static final String VERSION_NAME = "1.1.0";
  public static final Boolean keepAlive = Boolean.valueOf(true);
}
