package app.dalreren.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "app.dalreren.com";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 266;
  public static final String VERSION_NAME = "2.6.6";
  public static final String OAK = "0a283b194b0573e3dcac03f34bb5128fa";
  public static final String UTSVersion = "34423734464437";
}
