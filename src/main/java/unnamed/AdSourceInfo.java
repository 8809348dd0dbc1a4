package unnamed;

/**
 * 一个加载器的广告源信息：平台、广告源 id、广告类型、广告位 id、样式，以及加载到的广告的主副文字。
 */
public class AdSourceInfo {

    private final String platform;
    private final String sourceId;
    private final String adType;
    private final String adId;
    private final int style;
    private String primaryText;
    private String secondaryText;

    public AdSourceInfo(String platform, String sourceId, int adType, String adId, int style) {
        this.platform = platform;
        this.sourceId = sourceId;
        this.adType = String.valueOf(adType);
        this.adId = adId;
        this.style = style;
    }

    /** 广告平台 */
    public String getSourceType() {
        return platform;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdId() {
        return adId;
    }

    public int getStyle() {
        return style;
    }

    /** 加载到的广告的标题，没有时为 null */
    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    /** 加载到的广告的描述，没有时为 null */
    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String toDescription() {
        return platform + "_" + sourceId + "_" + adId + "(" + adType + ")";
    }

    public String describe() {
        return toDescription();
    }

    public String getDescription() {
        return toDescription();
    }

    public String getName() {
        return toDescription();
    }

    @Override
    public String toString() {
        return toDescription();
    }
}
