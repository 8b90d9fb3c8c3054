package gwy.lorratix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gwy.lorratix.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 301;
  public static final String VERSION_NAME = "5.0.1";
  // Fields from build type: release
  public static final boolean ENV_DEBUG = false;
}
