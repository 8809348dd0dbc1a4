package unnamed;

/**
 * What the SDK holds about the current user: the user tag (its id), the device id the SDK was told
 * (its channel tag) and the user flag.
 */
public class UserHolder {
    private String userTag;
    private String notifiedTag;
    private String userFlag;

    public void setUserTag(String tag) {
        this.userTag = tag;
    }

    public void setNotifiedTag(String tag) {
        this.notifiedTag = tag;
    }

    public void setUserFlag(String flag) {
        this.userFlag = flag;
    }

    public String getUserId() {
        return userTag;
    }

    public String getChannel() {
        return notifiedTag;
    }

    public String getOaid() {
        return DeviceInfoUtils.getOaid();
    }
}
