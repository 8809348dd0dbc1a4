package unnamed;

public final class AppConfig extends ConfigResult {
  public static final boolean debugEnabled =false;

  public static final String buildType = "release";

  public static final int versionCode = 30930;
  public static final String sourcePackageName = "com.yao.guang.adsource.kuaishousource";
  public static final String versionName = "3.9.3.0";

  // the full config that the SDK server answers (ConfigManager): its user settings and the codes it lets report
  public UserSettings userSettings;
  public java.util.List<String> allowedCodes;

  private int type;
  private String key = "";
  private String secret = "";
  private String channel = "";
  private String version = "";

  public int getType() { return type; }
  public String getKey() { return key; }
  public String getSecret() { return secret; }
  public String getChannel() { return channel; }
  public String getVersion() { return version; }

  /** A screen got the window focus (WindowFocusHandler.onFocus, as the main screen calls it). */
  public static void onWindowFocused(android.app.Activity activity) { WindowFocusHandler.INSTANCE.onFocus(activity); }

  /** Builds the app configuration handed to AppConfig2.init at start. */
  public static final class Builder {
    private final AppConfig config = new AppConfig();

    public Builder setType(int type) { config.type = type; return this; }
    public Builder setKey(String key) { config.key = key; return this; }
    public Builder setSecret(String secret) { config.secret = secret; return this; }
    public Builder setChannel(String channel) { config.channel = channel; return this; }
    public Builder setVersion(String version) { config.version = version; return this; }
    public AppConfig build() { return config; }
  }
}
