package dev.supreme.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dev.supreme.player";

  public static final String VERSION_NAME = "0.3.86";
  public static final String API_BASE_URL = "https://media-hub.example/api/v1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sideload";
  public static final boolean IN_APP_UPDATE = true;
  public static final int VERSION_CODE = 89;
}
