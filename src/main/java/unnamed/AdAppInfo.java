package unnamed;

/**
 * 一条广告推广的应用信息（应用名、开发者、包名、描述）和平台带来的附加信息，由 loader 在广告到达后填写。
 */
public class AdAppInfo {

    private String appName;
    private String corporation;
    private String packageName;
    private String description;
    private String extra;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void putExtra(String extra) {
        this.extra = extra;
    }
}
