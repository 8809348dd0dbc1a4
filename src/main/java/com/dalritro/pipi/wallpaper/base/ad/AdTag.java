package com.dalritro.pipi.wallpaper.base.ad;

/**
 * 广告位：广告位编号、描述与广告类型
 * (11xxx 开屏, 20xxx/22xxx 插屏, 33xxx/55xxx 信息流, 44xxx 激励视频)
 */
public enum AdTag {
    AD_11001("11001", "splash", AdType.FULL),
    AD_11003("11003", "splash", AdType.FULL),
    AD_11006("11006", "splash", AdType.FULL),
    AD_20002("20002", "interstitial", AdType.INSERT),
    AD_20004("20004", "interstitial", AdType.INSERT),
    AD_22012("22012", "interstitial", AdType.INSERT),
    AD_22016("22016", "interstitial", AdType.INSERT),
    AD_22017("22017", "interstitial", AdType.INSERT),
    AD_22018("22018", "interstitial", AdType.INSERT),
    AD_22020("22020", "interstitial", AdType.INSERT),
    AD_33016("33016", "feed", AdType.FLOW),
    AD_33017("33017", "feed", AdType.FLOW),
    AD_33018("33018", "feed", AdType.FLOW),
    AD_33019("33019", "feed", AdType.FLOW),
    AD_33020("33020", "feed", AdType.FLOW),
    AD_33021("33021", "feed", AdType.FLOW),
    AD_33022("33022", "feed", AdType.FLOW),
    AD_33023("33023", "feed", AdType.FLOW),
    AD_33024("33024", "feed", AdType.FLOW),
    AD_33025("33025", "feed", AdType.FLOW),
    AD_33026("33026", "feed", AdType.FLOW),
    AD_33027("33027", "feed", AdType.FLOW),
    AD_33028("33028", "feed", AdType.FLOW),
    AD_33029("33029", "feed", AdType.FLOW),
    AD_33030("33030", "feed", AdType.FLOW),
    AD_33031("33031", "feed", AdType.FLOW),
    AD_33032("33032", "feed", AdType.FLOW),
    AD_33033("33033", "feed", AdType.FLOW),
    AD_33034("33034", "feed", AdType.FLOW),
    AD_44019("44019", "rewarded video", AdType.MOTIVATIONAL),
    AD_44020("44020", "rewarded video", AdType.MOTIVATIONAL),
    AD_44021("44021", "rewarded video", AdType.MOTIVATIONAL),
    AD_44022("44022", "rewarded video", AdType.MOTIVATIONAL),
    AD_44023("44023", "rewarded video", AdType.MOTIVATIONAL),
    AD_44024("44024", "rewarded video", AdType.MOTIVATIONAL),
    AD_44025("44025", "rewarded video", AdType.MOTIVATIONAL),
    AD_44027("44027", "rewarded video", AdType.MOTIVATIONAL),
    AD_44029("44029", "rewarded video", AdType.MOTIVATIONAL),
    AD_44030("44030", "rewarded video", AdType.MOTIVATIONAL),
    AD_44031("44031", "rewarded video", AdType.MOTIVATIONAL),
    AD_44032("44032", "rewarded video", AdType.MOTIVATIONAL),
    AD_44033("44033", "rewarded video", AdType.MOTIVATIONAL),
    AD_44034("44034", "rewarded video", AdType.MOTIVATIONAL),
    AD_44035("44035", "rewarded video", AdType.MOTIVATIONAL),
    AD_55002("55002", "feed", AdType.FLOW);

    private final String adCode;
    private final String adDes;
    private final AdType adType;

    AdTag(String adCode, String adDes, AdType adType) {
        this.adCode = adCode;
        this.adDes = adDes;
        this.adType = adType;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdDes() {
        return adDes;
    }

    public AdType getAdType() {
        return adType;
    }
}
