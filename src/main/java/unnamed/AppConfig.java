package unnamed;

public final class AppConfig {
  public static final boolean debugEnabled =false;

  public static final String buildType = "release";

  public static final int versionCode = 30930;
  public static final String sourcePackageName = "com.yao.guang.adsource.kuaishousource";
  public static final String versionName = "3.9.3.0";
}
